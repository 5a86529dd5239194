/*
 * Pays a 36.0 takeout order from the account balance with the pay password, starting logged in on
 * the payment screen that Pay.choose returns. user is the backend's own row for user 1, so its
 * balance and the order's pay_status can be read straight after each attempt. A wrong password and
 * a balance below the total both leave pay_status 0 and the balance as it was. The right password
 * pays the same order, shows the success dialog and empties the cart.
 */
package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.dishesInCart;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.payPassword;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.choose;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.lastOrder;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.method;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.OrderActivity;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying from the balance with the pay password; a wrong password and a short balance leave the order
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	private BackendServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
		// Read once: the object is the backend's own row, so later balance checks see what each
		// payment did to it.
		user = server.find("users", "id", 1);
	}

	@Test
	public void aWrongPasswordThenTheRightOne() throws Exception {
		PayModeActivity2 pay = choose();
		method(pay, R.id.cb_yue_pay, "共￥36.0元");
		pay.findViewById(R.id.tv_pay).performClick();
		payPassword("654321");
		untilToast("支付密码错误");
		JSONObject order = lastOrder(server);
		// The failed attempt leaves the order unpaid and the 500.0 balance whole.
		assertEquals(0, order.getInt("pay_status"));
		assertEquals(500.0, user.getDouble("balance"), 0);
		// again: the same order, the password once more
		pay.findViewById(R.id.tv_pay).performClick();
		payPassword("123456");
		// The success dialog is the one with a text_ok button, so the test waits until the latest
		// dialog has one.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_ok) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("订单成功", ((TextView) done.findViewById(R.id.text_message)).getText().toString());
		// 500.0 − 36.0 = 464.0. The last order is still the same object, so the retry paid it
		// rather than making a new one.
		assertEquals(464.0, user.getDouble("balance"), 0);
		assertEquals(1, order.getInt("pay_status"));
		assertEquals(order, lastOrder(server));
		done.findViewById(R.id.text_ok).performClick();
		// OK opens the order's status screen with that order's id.
		OrderActivity status = openStarted(pay);
		assertEquals(order.getInt("id"), status.getIntent().getIntExtra("id", 0));
		assertEquals(0, dishesInCart());
	}

	@Test
	public void aShortBalance() throws Exception {
		user.put("balance", 30.0);
		PayModeActivity2 pay = choose();
		method(pay, R.id.cb_yue_pay, "共￥36.0元");
		pay.findViewById(R.id.tv_pay).performClick();
		payPassword("123456");
		// 30.0 is below 36.0, so the payment is refused. The screen toasts 系统繁忙 and stays open
		// with the same total.
		untilToast("系统繁忙");
		assertEquals(0, lastOrder(server).getInt("pay_status"));
		assertEquals(30.0, user.getDouble("balance"), 0);
		assertFalse(pay.isFinishing());
		assertEquals("共￥36.0元", text(pay, R.id.tv_sum));
	}
}
