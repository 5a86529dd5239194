/*
 * Drives the takeout rows of the orders tab and checks both the screens and the backend server's
 * tables. Each test starts logged in, opens the tab and waits for its three rows in `setUp`, then
 * acts on one row through `row(list, i)` using the index map given in the class comment. Tests
 * that change data (delete, cancel, rate, urge, complain) read the server afterwards. One test
 * swaps an endpoint's answer with `server.on` to see how the details screen copes with a non-JSON
 * reply.
 */
package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.openOrdersTab;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static com.dorrivex.baihui.activity.indent.Orders.order;
import static com.dorrivex.baihui.activity.indent.Orders.row;
import static com.dorrivex.baihui.activity.indent.Orders.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A takeout order's status and urging, delete and cancel, rating, details or payment.
 * Rows, newest first: 0 = order 3 (unpaid), 1 = order 2 (paid, waiting), 2 = order 1 (finished).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TakeoutOrderTest {

	/**
	 * Holds the server's data; later tests look up orders by number with `order(server, sn)`.
	 */
	private BackendServer server;
	/**
	 * The activity hosting the orders tab; screens started from a row are taken from it with
	 * `openStarted(main)` or `getNextStartedActivity`.
	 */
	private Activity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
		IndentFragment tab = openOrdersTab();
		main = tab.getActivity();
		// `rows(view, n)` waits until the pull-to-refresh list shows n order rows and returns it;
		// every test indexes this list.
		list = rows(tab.pull_1.getRefreshableView(), 3);
	}

	@Test
	public void statusTimelineAndUrging() throws Exception {
		// Row 2 is the finished order 1; its status button opens its timeline.
		row(list, 2).findViewById(R.id.tv_find_status).performClick();
		OrderActivity status = openStarted(main);
		ListView timeline = (ListView) status.findViewById(R.id.lv_listview);
		// Both conditions are needed: the timeline loads asynchronously, and four rows run from
		// the submitted state to the delivered state.
		until(() -> timeline.getAdapter() != null && timeline.getChildCount() == 4);
		assertEquals("单号:1483200001", text(timeline.getChildAt(0), R.id.tv_book_number));
		assertEquals("订单已提交", text(timeline.getChildAt(0), R.id.tv_name_state));
		assertEquals("订单已送达", text(timeline.getChildAt(3), R.id.tv_name2_state));
		// The title bar icon on the status screen opens the urging screen.
		status.findViewById(R.id.image_titlebar_menu).performClick();
		ReminderActivity reminder = openStarted(status);
		reminder.findViewById(R.id.tv_wangshangcuidan).performClick();
		until(reminder::isFinishing);
		assertEquals("催单成功", ShadowToast.getTextOfLatestToast());
		// Urging appends a fifth status row, at index 4, to the order's `order_status` list, whose
		// `project` names the action.
		assertEquals("用户催单", server.select("order_status", "order_sn", "1483200001").getJSONObject(4).getString("project"));
	}

	@Test
	public void deleteAndCancel() throws Exception {
		// an order still under way can't be deleted
		row(list, 1).findViewById(R.id.tv_delete).performClick();
		untilToast("不可删除的订单");
		// Header and footer views are subtracted so that only order rows are counted; the refused
		// delete left all 3.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// a finished one can
		row(list, 2).findViewById(R.id.tv_delete).performClick();
		// Waits for the list to shrink to 2 rows after the delete reply; the server no longer has
		// order 1 at all.
		rows(list, 2);
		assertNull(order(server, "1483200001"));
		// the unpaid one is cancelled (the row goes, the stand-in keeps it cancelled)
		row(list, 0).findViewById(R.id.tv_cancel).performClick();
		// Cancelling removes the row from the list, yet the server keeps the order and only sets
		// `cancle_status` to 1.
		rows(list, 1);
		assertEquals(1, order(server, "1483400003").getInt("cancle_status"));
	}

	@Test
	public void rating() throws Exception {
		// only a finished order is rated
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_evaluate).getVisibility());
		row(list, 2).findViewById(R.id.tv_evaluate).performClick();
		EvaluateActivity evaluate = openStarted(main);
		evaluate.findViewById(R.id.bt_tijiao).performClick();
		// The checks run before any request and in a fixed order: the delivery-service rating
		// first, then, once all three bars are set, the text.
		assertEquals("请先给送餐服务评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.send_ratingbar)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.food_ratingbar)).setRating(5);
		((RatingBar) evaluate.findViewById(R.id.all_ratingbar)).setRating(3);
		evaluate.findViewById(R.id.bt_tijiao).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(evaluate, R.id.et_text, "送得快，味道好");
		evaluate.findViewById(R.id.bt_tijiao).performClick();
		until(evaluate::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Bar to column: `all` to `whole` (3), `food` to `tatest` (5), `send` to `serve` (4);
		// `type` 1 marks a takeout comment, for shop 2.
		JSONObject comment = server.select("comments", "content", "送得快，味道好").getJSONObject(0);
		assertEquals(1, comment.getInt("type"));
		assertEquals(2, comment.getInt("shop_id"));
		assertEquals(3, comment.getInt("whole"));
		assertEquals(5, comment.getInt("tatest"));
		assertEquals(4, comment.getInt("serve"));
		// `eva_status` 1 records on the order itself that it has been rated.
		assertEquals(1, order(server, "1483200001").getInt("eva_status"));
	}

	@Test
	public void detailsWhenPaidPaymentWhenNot() throws Exception {
		row(list, 1).findViewById(R.id.tv_details).performClick();
		OrderDetailsActivity details = openStarted(main);
		// The details screen receives the order id as a string extra, "2" for row 1.
		assertEquals("2", details.getIntent().getStringExtra("id"));
		until(() -> text(details, R.id.order_number_text).length() > 0);
		assertEquals("订单：1483300002", text(details, R.id.order_number_text));
		assertEquals("￥5", text(details, R.id.peisongfei_text));
		assertEquals("￥1", text(details, R.id.canhefei_text));
		assertEquals("送餐地址：天河路100号 1201室", text(details, R.id.address_text));
		assertEquals("联系人：张三", text(details, R.id.contart_man_text));
		// The total is shown as a decimal number: 24 becomes "24.0".
		assertEquals("总结：24.0", text(details, R.id.all_money_text));
		ListView goods = (ListView) details.findViewById(R.id.book_listview);
		assertEquals("艇仔粥", text(adapterRow(goods, 0), R.id.name_text));
		// the unpaid one opens the payment screen for that order
		row(list, 0).findViewById(R.id.tv_details).performClick();
		// For the unpaid row the same button starts the payment screen instead of the details, so
		// the intent is inspected rather than built.
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayModeActivity2.class.getName(), pay.getComponent().getClassName());
		assertEquals("order", pay.getStringExtra("form"));
		assertEquals("3", pay.getStringExtra("id"));
		assertEquals("1483400003", pay.getStringExtra("order_sn"));
		// Opening payment leaves the orders screen running.
		assertFalse(main.isFinishing());
	}

	/** Details answered by a page that is no JSON (an error page) stay empty, the screen stays up. */
	@Test
	public void detailsAnsweredByAnErrorPage() throws Exception {
		AtomicBoolean answered = new AtomicBoolean();
		// Replaces the server's answer for this path; the flag shows the request has been handled.
		server.on("/store/getOrderInfo/", data -> {
			answered.set(true);
			// The reply body comes from `toString`, so overriding it sends an HTML page where JSON
			// is expected.
			return new JSONObject() {
				@Override
				public String toString() {
					return "<html>502 Bad Gateway</html>";
				}
			};
		});
		row(list, 1).findViewById(R.id.tv_details).performClick();
		OrderDetailsActivity details = openStarted(main);
		until(answered::get);
		// `answered` flips when the server handles the request, before the client has read the
		// reply; the sleep gives the reply time to arrive, and `idle` then runs whatever it posted
		// to the main looper.
		Thread.sleep(300);
		idle();
		// The failed parse leaves the order number empty rather than closing the screen or filling
		// it.
		assertEquals("", text(details, R.id.order_number_text));
	}

	/** From the details, 投诉商家 about that order's shop. */
	@Test
	public void complaintAboutTheOrdersShop() throws Exception {
		row(list, 1).findViewById(R.id.tv_details).performClick();
		OrderDetailsActivity details = openStarted(main);
		// Waits for the details to load, so the complaint is tied to this order's shop.
		until(() -> text(details, R.id.order_number_text).length() > 0);
		details.findViewById(R.id.complaint_rl).performClick();
		ComplaintStoreActivity complaint = openStarted(details);
		complaint.findViewById(R.id.bt_user_login).performClick();
		// The content is checked first, then the phone format: 5 digits are refused and an
		// 11-digit number passes.
		assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
		type(complaint, R.id.content_edit, "送错了菜");
		type(complaint, R.id.phone_number_edit, "12345");
		complaint.findViewById(R.id.bt_user_login).performClick();
		assertEquals("请输入正确的手机格式", ShadowToast.getTextOfLatestToast());
		type(complaint, R.id.phone_number_edit, "13800138000");
		complaint.findViewById(R.id.bt_user_login).performClick();
		until(complaint::isFinishing);
		assertEquals("报错成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.find("complaints", "content", "送错了菜");
		// Order 2 belongs to shop 1, so the complaint row carries shop_id 1 together with the
		// typed phone.
		assertEquals(1, row.getInt("shop_id"));
		assertEquals("13800138000", row.getString("phone"));
	}
}
