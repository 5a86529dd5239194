/*
 * Checks a dish order's details screen, its payment by each method, its 等叫 and 叫起 printing, and
 * printing from the 点菜 list rows. setUp logs in, switches the orders tab to 点菜 and waits for two
 * rows. The h1000dp qualifier gives a tall screen so both rows are laid out, which rows needs.
 * Payments are tried from the failing methods through to the balance, and each result is checked
 * on order 1483510006 in the backend.
 */
package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.openOrdersTab;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.payPassword;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static com.dorrivex.baihui.activity.indent.Orders.order;
import static com.dorrivex.baihui.activity.indent.Orders.row;
import static com.dorrivex.baihui.activity.indent.Orders.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A dish order's details and deposit, then 等叫 and 叫起 from the screen and from the list row.
 * Rows of 点菜, newest first: 0 = order 7 (paid), 1 = order 6 (unpaid, 96.0, half paid in advance).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DishOrderTest {

	private BackendServer server;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
		IndentFragment tab = openOrdersTab();
		tab.getView().findViewById(R.id.rb_diancai).performClick();
		// Waits for two orders in pull_3, the 点菜 list, with both rows visible.
		list = rows(tab.pull_3.getRefreshableView(), 2);
	}

	@Test
	public void detailsDepositAndPrinting() throws Exception {
		Activity main = (Activity) list.getContext();
		// Position 2, under the header, is row 1: the unpaid order 6.
		shadowOf(list).performItemClick(2);
		OrderGreensActivity greens = openStarted(main);
		until(() -> text(greens, R.id.tv_zongjijine).length() > 0);
		assertEquals("¥96.0", text(greens, R.id.tv_zongjijine));
		// The pay button shows the advance share: 50.0% of 96.0 is 48.0.
		assertEquals("立即支付（50.0％金额）48.0元", text(greens, R.id.bt_zhifu));
		assertEquals(2, ((ListView) greens.findViewById(R.id.lv_my_listview)).getAdapter().getCount());
		// UnionPay, WeChat and Alipay answer unpaid
		Orders.drain(greens);
		greens.findViewById(R.id.bt_zhifu).performClick();
		tapInDialog("银联支付");
		until(() -> shadowOf(greens).peekNextStartedActivityForResult() != null);
		Intent plugin = shadowOf(greens).getNextStartedActivityForResult().intent;
		// The plugin gets the order's transaction number as tn.
		assertEquals("TN1483510006", plugin.getStringExtra("tn"));
		Activity unionPay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// Backing out of the plugin returns a cancel result, which shows as a toast.
		back(unionPay, greens);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		greens.findViewById(R.id.bt_zhifu).performClick();
		tapInDialog("微信支付");
		untilToast("微信支付失败");
		greens.findViewById(R.id.bt_zhifu).performClick();
		tapInDialog("支付宝");
		untilToast("支付失败");
		// None of the three methods marked the order paid.
		assertEquals(0, order(server, "1483510006").getInt("pay_status"));
		// the balance: a wrong password is refused, the right one pays half of 96.0
		greens.findViewById(R.id.bt_zhifu).performClick();
		tapInDialog("余额支付");
		payPassword("000000");
		untilToast("错误的支付密码");
		greens.findViewById(R.id.bt_zhifu).performClick();
		tapInDialog("余额支付");
		payPassword("123456");
		untilToast("支付成功");
		// Once paid, the 等叫 and 叫起 block shows.
		assertEquals(View.VISIBLE, greens.findViewById(R.id.ll_dengjiao).getVisibility());
		// 500.0 minus the 48.0 advance leaves 452.0.
		assertEquals(452.0, server.find("users", "id", 1).getDouble("balance"), 0.001);
		assertEquals(1, order(server, "1483510006").getInt("pay_status"));
		// 叫起 on the screen; nothing is printed after it
		((CheckBox) greens.findViewById(R.id.bt_jiaoqi)).setChecked(true);
		// Checking 叫起 sends it; the wait is for print_call to become 1.
		until(() -> order(server, "1483510006").optInt("print_call") == 1);
		((CheckBox) greens.findViewById(R.id.bt_dengjiao)).setChecked(true);
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("你已经执行过‘叫起’打印了"));
		// The later 等叫 is refused, so print_wait stays 0.
		assertEquals(0, order(server, "1483510006").getInt("print_wait"));
	}

	@Test
	public void printingFromTheListRow() throws Exception {
		// Row 0 is order 7, the paid one.
		CheckBox wait = (CheckBox) row(list, 0).findViewById(R.id.cb_dengjiao);
		wait.setChecked(true);
		untilToast("等叫成功");
		assertEquals(1, order(server, "1483520007").getInt("print_wait"));
		// printing 等叫 twice gets the code's message
		wait.setChecked(false);
		// Unchecking and checking again sends 等叫 a second time.
		wait.setChecked(true);
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("你已经执行过‘等叫’打印操作了"));
		((CheckBox) row(list, 0).findViewById(R.id.cb_call)).setChecked(true);
		untilToast("叫起成功");
		assertEquals(1, order(server, "1483520007").getInt("print_call"));
		// the unpaid order can't be printed from its row
		assertFalse(row(list, 1).findViewById(R.id.cb_call).isEnabled());
		// its row, reused for the paid order (as a scrolled list does), can print again
		View reused = list.getAdapter().getView(list.getHeaderViewsCount(), row(list, 1), list);
		// getView with row 1's view as convertView binds the paid order 7 into it; both boxes must
		// come back enabled, not stay disabled from order 6.
		assertTrue(reused.findViewById(R.id.cb_call).isEnabled() && reused.findViewById(R.id.cb_dengjiao).isEnabled());
	}
}
