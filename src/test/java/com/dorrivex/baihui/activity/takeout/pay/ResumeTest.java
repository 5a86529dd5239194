/*
 * Pays an existing takeout order from the order list, and reopens the pay screen from an intent
 * alone. The first test opens the 订单 tab and waits until order 1483400003 is in the adapter and
 * drawn as a child. It then taps the order's details button, checks the goods and total loaded for
 * that order, pays from the balance and follows the success dialog to the status screen. The
 * second test builds PayModeActivity2 from form=order extras with nobody logged in. It then checks
 * that the screen loads the total and re-prices it for Alipay.
 */
package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.findView;
import static com.dorrivex.baihui.Tests.openOrdersTab;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.payPassword;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.method;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.position;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.IndentFragment;
import com.dorrivex.baihui.activity.indent.OrderActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An unpaid takeout order of the 订单 tab is paid later (form=order), from the balance with the password
 * asked once.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
	}

	@Test
	public void payAnUnpaidOrderFromTheBalance() throws Exception {
		IndentFragment tab = openOrdersTab();
		// the first page: 外卖
		ListView orders = ((PullToRefreshListView) findView(tab.getView(), view -> view instanceof PullToRefreshListView)).getRefreshableView();
		// The row must be in the adapter and also drawn, because the next line reads a child view,
		// and views exist only for laid-out positions.
		until(() -> position(orders, "order_sn", "1483400003") >= 0
				&& orders.getChildCount() > position(orders, "order_sn", "1483400003"));
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one: position 3 with position 1 at the top gives child 2.
		orders.getChildAt(position(orders, "order_sn", "1483400003") - orders.getFirstVisiblePosition())
				.findViewById(R.id.tv_details).performClick();
		PayModeActivity2 pay = openStarted(tab.getActivity());
		ListView goods = (ListView) pay.findViewById(R.id.nsv_listview);
		// The adapter can be null until the order's goods arrive, and both rows must be drawn
		// before their texts are read.
		until(() -> goods.getAdapter() != null && goods.getChildCount() == 2);
		// 杨枝甘露 ¥16.5 ×2, 双皮奶 中份 ¥10.5, the fees of 甜蜜时光
		assertEquals("杨枝甘露", text(goods.getChildAt(0), R.id.tv_name));
		assertEquals("x 2   ￥16.5元", text(goods.getChildAt(0), R.id.tv_money));
		assertEquals("双皮奶(中份)", text(goods.getChildAt(1), R.id.tv_name));
		assertEquals("共￥49.5元", text(pay, R.id.tv_sum));
		// from the balance: the total the stand-in gives for these goods, the password once
		method(pay, R.id.cb_yue_pay, "共￥49.5元");
		pay.findViewById(R.id.tv_pay).performClick();
		payPassword("123456");
		// The dialog with text_ok appears only after the balance payment is answered, so the order
		// and user rows below are read after the payment.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_ok) != null);
		assertEquals("订单成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString());
		JSONObject order = server.find("orders", "order_sn", "1483400003");
		assertEquals(1, order.getInt("pay_status"));
		assertEquals(49.5, order.getDouble("total"), 0);
		// 450.5 left after paying 49.5 means the account held 500 before.
		assertEquals(450.5, server.find("users", "id", 1).getDouble("balance"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		OrderActivity status = openStarted(pay);
		// The status screen gets id 3 as an int, the order the second test names with a String
		// extra.
		assertEquals(3, status.getIntent().getIntExtra("id", 0));
	}

	@Test
	public void theScreenBackAfterTheProcessEnded() {
		// Android opens the screen again from its intent; no one is logged in then
		MyFragment.userInfo = null;
		// These extras alone, with id as a String, must let the screen find order 1483400003 and
		// load its 49.5元 total.
		Intent intent = new Intent().putExtra("form", "order").putExtra("id", "3").putExtra("order_sn", "1483400003");
		PayModeActivity2 pay = Robolectric.buildActivity(PayModeActivity2.class, intent).setup().get();
		until(() -> text(pay, R.id.tv_sum).equals("共￥49.5元"));
		method(pay, R.id.cb_zhifubao_pay, "共￥49.5元");
	}
}
