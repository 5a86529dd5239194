/*
 * Runs one cart through three online methods in turn on one pay screen. method() checks each box
 * and waits for the re-priced total before the pay button is tapped. The UnionPay try opens the
 * plugin, and its answer comes back through back(); the other two tries wait for a failure toast
 * through submit(). Every try updates the same order row, which is fetched once after the first
 * tap.
 */
package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.dishesInCart;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.choose;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.lastOrder;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.method;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * UnionPay, Alipay and WeChat: the order is made, the stand-ins answer unpaid, the screen says so and
 * the order stays unpaid (and the cart full) for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePayTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
	}

	@Test
	public void unionPayAlipayWeChatStayUnpaid() throws Exception {
		PayModeActivity2 pay = choose();
		// 36元 is the 41元 cart total less the 5元 the store takes off for online payment.
		method(pay, R.id.cb_yinlian_pay, "共￥36.0元");
		pay.findViewById(R.id.tv_pay).performClick();
		// the UnionPay plugin gets the server's transaction number and hands back its answer
		Activity plugin = openStarted(pay);
		JSONObject order = lastOrder(server);
		// The tn extra is TN plus the order number, so the order exists before the plugin opens.
		assertEquals("TN" + order.getString("order_sn"), plugin.getIntent().getStringExtra("tn"));
		back(plugin, pay);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, order.getInt("pay_status"));

		method(pay, R.id.cb_zhifubao_pay, "共￥36.0元");
		submit(pay, "支付失败");
		// The row read once above shows each later try, so the tries update it in place and don't
		// add a new order.
		assertEquals(3, order.getInt("payfunction"));
		method(pay, R.id.cb_weixi_pay, "共￥36.0元");
		submit(pay, "微信支付失败");
		assertEquals(4, order.getInt("payfunction"));
		// Ends the tries: no new row was appended, so lastOrder still returns this row.
		assertEquals(order, lastOrder(server));
		assertEquals(0, order.getInt("pay_status"));
		assertEquals("", order.getString("pay"));
		assertFalse(pay.isFinishing());
		// A cancelled or failed payment leaves all 3 dishes in the cart.
		assertEquals(3, dishesInCart());
	}
}
