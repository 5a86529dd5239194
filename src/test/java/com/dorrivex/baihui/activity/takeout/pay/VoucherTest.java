package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.choose;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.lastOrder;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.method;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.row;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.AbsListView;
import android.widget.CheckBox;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The total with a voucher: checked it is off the total, also after the pay method re-prices the order, and
 * it is sent; unchecked it is neither off nor sent.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
	}

	@Test
	public void aVoucherOffTheTotal() throws Exception {
		PayModeActivity2 pay = choose();
		AbsListView vouchers = (AbsListView) pay.findViewById(R.id.mgv_gridview);
		until(() -> vouchers.getChildCount() == 2);
		CheckBox ten = (CheckBox) row(vouchers, "10元代金卷").findViewById(R.id.cb_daijinjuan);
		CheckBox twenty = (CheckBox) row(vouchers, "20元代金卷").findViewById(R.id.cb_daijinjuan);
		twenty.setChecked(true);
		// 41 - 20 = 21.
		assertEquals("共￥21.0元", text(pay, R.id.tv_sum));
		twenty.setChecked(false);
		ten.setChecked(true);
		// Unchecking 20 restores 41, and 10 then gives 31.
		assertEquals("共￥31.0元", text(pay, R.id.tv_sum));
		// one voucher an order: checking another unchecks the first
		twenty.setChecked(true);
		assertEquals("共￥21.0元", text(pay, R.id.tv_sum));
		ten.setChecked(true);
		// Checking 10 unchecked 20, so only one voucher is ever applied.
		assertFalse(twenty.isChecked());
		// paid online the store takes 5 off too, and the voucher stays off
		method(pay, R.id.cb_zhifubao_pay, "共￥26.0元");
		submit(pay, "支付失败");
		JSONObject order = lastOrder(server);
		assertEquals(1, order.getInt("voucher"));
		assertEquals(26.0, order.getDouble("total"), 0);
		// Voucher 1 is marked used on submit, and voucher 2 stays unused.
		assertEquals(1, server.find("vouchers", "id", 1).getInt("status"));
		assertEquals(0, server.find("vouchers", "id", 2).getInt("status"));
		// unchecked, the next try is without it
		ten.setChecked(false);
		// 41 - 5: the online cut stays after the voucher is unchecked.
		assertEquals("共￥36.0元", text(pay, R.id.tv_sum));
		submit(pay, "支付失败");
		// The retry rewrites the same order: no voucher, the full online total, and voucher 1 is
		// unused again.
		assertEquals(0, order.getInt("voucher"));
		assertEquals(36.0, order.getDouble("total"), 0);
		assertEquals(0, server.find("vouchers", "id", 1).getInt("status"));
	}
}
