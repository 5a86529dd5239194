package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.dishesInCart;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.select;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.choose;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.lastOrder;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.OrderActivity;
import com.dorrivex.baihui.activity.indent.PayModeActivity3;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 选好了 opens the payment with the cart's goods and the stand-in's fees; the address, a voucher,
 * the delivery time, a remark and the invoice are chosen; paid in cash, the order is stored with all of it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
	}

	@Test
	public void chooseEverythingAndPayInCash() throws Exception {
		PayModeActivity2 pay = choose();
		// the cart, the store's fees, no cut for cash: 35 + 1 + 5
		ListView goods = (ListView) pay.findViewById(R.id.nsv_listview);
		// Three rows though the order sends two goods: the 油条 extra has a row of its own here but
		// is stored inside the congee's relish.
		assertEquals(3, goods.getAdapter().getCount());
		// The unit price with the count, 12 × 2 = 24元 for the pair.
		assertEquals("x 2   ￥12.0元", text(row(goods, "艇仔粥"), R.id.tv_money));
		// row() throws when no shown row holds the text, so these two lines assert that the rows
		// are there.
		row(goods, "皮蛋瘦肉粥(小份)");
		row(goods, "油条(调料)");
		assertEquals("￥1.0元", text(pay, R.id.tv_box_fee));
		assertEquals("￥5.0元", text(pay, R.id.tv_errand));
		assertEquals("共￥41.0元", text(pay, R.id.tv_sum));
		assertEquals("￥0.0元", text(pay, R.id.tv_lijain));
		// the default address, then the other one from the list
		assertEquals("张三", text(pay, R.id.tv_name));
		pay.findViewById(R.id.rl_layout).performClick();
		Activity addresses = openStarted(pay);
		ListView list = (ListView) addresses.findViewById(R.id.lv_address_listview);
		// Both addresses must be laid out before clicking position 1, which picks the second one,
		// 李四.
		until(() -> list.getChildCount() == 2);
		shadowOf(list).performItemClick(1);
		back(addresses, pay);
		assertEquals("李四", text(pay, R.id.tv_name));
		assertEquals("女", text(pay, R.id.tv_sex));
		// the usable vouchers (not the used nor the expired one); 10元 is taken off
		AbsListView vouchers = (AbsListView) pay.findViewById(R.id.mgv_gridview);
		until(() -> vouchers.getChildCount() == 2);
		((CheckBox) row(vouchers, "10元代金卷").findViewById(R.id.cb_daijinjuan)).setChecked(true);
		// 41 - 10 = 31.
		assertEquals("共￥31.0元", text(pay, R.id.tv_sum));
		// a delivery time from the dialog
		pay.findViewById(R.id.rl_meal_time).performClick();
		// Lets the dialog show before getLatestDialog picks it up.
		idle();
		Dialog times = ShadowDialog.getLatestDialog();
		ListView slots = (ListView) times.findViewById(R.id.lv_time_content);
		CheckBox early = (CheckBox) row(slots, "12:15").findViewById(R.id.cb_select);
		early.setChecked(true);
		((CheckBox) row(slots, "12:30").findViewById(R.id.cb_select)).setChecked(true);
		// one slot at a time: 12:15 is unchecked, so unchecking it keeps 12:30
		early.setChecked(false);
		// Confirm copies the one slot still checked to tv_songcan_time.
		times.findViewById(R.id.tv_confirm).performClick();
		assertEquals("12:30", text(pay, R.id.tv_songcan_time));
		// a remark
		pay.findViewById(R.id.rl_songcanbeizhu).performClick();
		Activity remark = openStarted(pay);
		type(remark, R.id.rt_beizhu, "少放辣");
		// The title bar menu saves the remark, and back carries it to the pay screen as the
		// result.
		remark.findViewById(R.id.text_titlebar_menu).performClick();
		back(remark, pay);
		assertEquals("少放辣", text(pay, R.id.tv_beizhu));
		((CheckBox) pay.findViewById(R.id.tv_invoice)).setChecked(true);
		((CheckBox) pay.findViewById(R.id.cb_candao_pay)).setChecked(true);

		// cash: the order is taken, the status screen opens with it and the cart is emptied
		pay.findViewById(R.id.tv_pay).performClick();
		// Cash goes straight to the status screen, with no payment step in between.
		OrderActivity status = openStarted(pay);
		JSONObject order = lastOrder(server);
		// The status screen gets the stored order's id and order_sn.
		assertEquals(order.getInt("id"), status.getIntent().getIntExtra("id", 0));
		assertEquals(order.getString("order_sn"), status.getIntent().getStringExtra("order_sn"));
		assertTrue(pay.isFinishing());
		assertEquals(0, dishesInCart());
		assertEquals(1, order.getInt("userid"));
		// 1 for cash; Alipay and WeChat store 3 and 4 (see OnlinePayTest).
		assertEquals(1, order.getInt("payfunction"));
		// A cash order is taken unpaid.
		assertEquals(0, order.getInt("pay_status"));
		// The shown total with the voucher off: 41 - 10, and cash has no cut.
		assertEquals(31.0, order.getDouble("total"), 0);
		assertEquals(2, order.getInt("location"));
		// The address and the house number, joined by a space.
		assertEquals("解放路12号 1单元101", order.getString("address"));
		assertEquals(1, order.getInt("voucher"));
		// Voucher 1 is marked used once the order is stored, even though the order is still
		// unpaid.
		assertEquals(1, server.find("vouchers", "id", 1).getInt("status"));
		assertEquals("12:30", order.getString("send_time"));
		assertEquals("少放辣", order.getString("remark"));
		assertEquals(1, order.getInt("is_invoice"));
		// the goods with their extras
		assertEquals(2, order.getJSONArray("goods").length());
		// Index 1 is the congee; the goods keep the cart's order, with 艇仔粥 first.
		JSONObject congee = order.getJSONArray("goods").getJSONObject(1);
		assertEquals(1, congee.getInt("id"));
		assertEquals(1, congee.getInt("type"));
		// The 油条 extra travels as one comma-joined string.
		assertEquals("1,油条,1,3.0", congee.getString("relish"));
		// 8 for the 小份 plus 3 for the 油条.
		assertEquals(11.0, congee.getDouble("total"), 0);
		// 12 × 2 for the 艇仔粥.
		assertEquals(24.0, order.getJSONArray("goods").getJSONObject(0).getDouble("total"), 0);
	}

	/** The newer pay screen, opened for an order of the store: the cart's goods and the order's fees, paid in cash. */
	@Test
	public void theNewerPayScreenTakesTheCartAndTheOrdersFees() throws Exception {
		// Only fills the cart; the screen below gets nothing but the order's id and order_sn.
		choose();
		Intent intent = new Intent().putExtra("id", 2).putExtra("order_sn", "1483300002");
		PayModeActivity3 pay = Robolectric.buildActivity(PayModeActivity3.class, intent).setup().get();
		// The fees come from a request, so wait for the total.
		until(() -> text(pay, R.id.tv_sum).equals("共￥41.0元"));
		assertEquals("￥1.0元", text(pay, R.id.tv_box_fee));
		assertEquals("￥5.0元", text(pay, R.id.tv_errand));
		((CheckBox) pay.findViewById(R.id.cb_candao_pay)).setChecked(true);
		// The count before paying lets the wait below end on the new row.
		int orders = select(server, "orders", "shop_id", 1).length();
		pay.findViewById(R.id.tv_pay).performClick();
		until(() -> select(server, "orders", "shop_id", 1).length() == orders + 1);
		JSONObject order = lastOrder(server);
		assertEquals(1, order.getInt("shop_id"));
		assertEquals(2, order.getJSONArray("goods").length());
		// 35 + 1 + 5, with no voucher and no cut for cash.
		assertEquals(41.0, order.getDouble("total"), 0);
	}
}
