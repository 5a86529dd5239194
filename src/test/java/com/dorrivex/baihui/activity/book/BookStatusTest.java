/*
 * Checks the booking status screen in its different states, with the user logged in by setUp. One
 * test reaches two bookings through the orders tab's 订座 list. It pays the unpaid one from the
 * balance, then checks the accepted one's details and its map, comment and dish-ordering exits.
 * The other test starts the screen directly for an order id the backend does not have, and checks
 * that the title menu and map start nothing.
 */
package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.findView;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openOrdersTab;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.payPassword;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.IndentFragment;
import com.dorrivex.baihui.activity.indent.PublicCommendActivity;
import com.dorrivex.baihui.activity.takeout.RoutePlanDemo;
import com.dorrivex.baihui.adapter.BookOrderAdapter;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The booking status screen of a booking opened from the orders tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStatusTest {

	private BackendServer server;

	@Before
	public void setUp() throws JSONException {
		server = startLoggedIn();
	}

	/** The list of the 订座 orders, once it has its rows. */
	private static ListView bookings(View view) {
		// Searches the tab's views for the ListView whose HeaderViewListAdapter wraps a
		// BookOrderAdapter; the wait below checks for null before using the result.
		return (ListView) findView(view, list -> list instanceof ListView && ((ListView) list).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter() instanceof BookOrderAdapter);
	}

	@Test
	public void stateLinesPayOrderDishesAndComment() throws JSONException {
		IndentFragment orders = openOrdersTab();
		Activity main = orders.getActivity();
		orders.getView().findViewById(R.id.rb_dingzuo).performClick();
		// HeaderViewListAdapter's count includes header and footer views as well as the bookings,
		// so 4 is not a count of bookings alone.
		until(() -> bookings(orders.getView()) != null && bookings(orders.getView()).getAdapter().getCount() == 4);
		ListView list = bookings(orders.getView());

		// the newest booking: not paid yet; paid here from the balance
		list.performItemClick(null, 1, 1);
		// The click at position 1, the first row after the list's header, started this screen.
		BookStatusActivity unpaid = openStarted(main);
		until(() -> text(unpaid, R.id.tv_yuyue_status).equals("未付款"));
		assertEquals("天河川菜馆", text(unpaid, R.id.tv_name));
		assertEquals("￥100.0", text(unpaid, R.id.tv_dingjin));
		assertEquals("提交预定", text(unpaid, R.id.bt_yuye_diancai));
		// Ticking the balance box, then pressing the button, asks for the pay password, which is
		// entered next.
		unpaid.findViewById(R.id.cb_yue_pay).performClick();
		unpaid.findViewById(R.id.bt_yuye_diancai).performClick();
		payPassword("123456");
		until(() -> text(unpaid, R.id.tv_yuyue_status).equals("预订中"));
		// Once paid, the pay-way block is hidden.
		assertEquals(View.GONE, unpaid.findViewById(R.id.pay_way_ll).getVisibility());
		// The ￥100.0 deposit is taken from the balance, leaving 400.0.
		assertEquals(400.0, server.find("users", "id", 1).getDouble("balance"), 0);

		// the older one: paid and accepted by the restaurant
		list.performItemClick(null, 2, 2);
		BookStatusActivity accepted = openStarted(main);
		until(() -> text(accepted, R.id.tv_yuyue_status).equals("预约成功"));
		// Only the end of the location line is pinned, hence endsWith.
		assertTrue(text(accepted, R.id.tv_weizhi).endsWith("▏大厅 4人桌 A01"));
		assertEquals("联系人     张三      13800138000", text(accepted, R.id.tv_lianxiren));
		assertEquals("备注     靠窗", text(accepted, R.id.tv_beizhu));
		assertEquals("余额支付", text(accepted, R.id.tv_pay_fangshi));
		RoutePlanDemo route = open(accepted, R.id.location_img);
		// The map screen gets the restaurant's latitude as latitude2, compared within 1e-6.
		assertEquals(23.123, route.getIntent().getDoubleExtra("latitude2", 0), 1e-6);
		accepted.getTitleMenu().performClick();
		// On a loaded booking, the title menu starts the comment screen and passes the order's
		// number.
		Intent comment = shadowOf(accepted).getNextStartedActivity();
		assertEquals(PublicCommendActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1483500004", comment.getStringExtra("order_sn"));
		assertEquals("预订点菜", text(accepted, R.id.bt_yuye_diancai));
		BookSaveActivity dishes = open(accepted, R.id.bt_yuye_diancai);
		assertEquals(4, dishes.getIntent().getIntExtra("id", 0));
		// shop_id travels as a double extra, so it is read with getDoubleExtra.
		assertEquals(101, dishes.getIntent().getDoubleExtra("shop_id", 0), 0);
	}

	@Test
	public void commentAndMapBeforeTheDetails() {
		// an order the stand-in doesn't know: its details don't load
		BookStatusActivity status = Robolectric.buildActivity(BookStatusActivity.class,
				new Intent().putExtra("id", 99).putExtra("order_sn", "1")).setup().get();
		// Order 99 isn't in the backend, so the details request fails and its message shows as a
		// toast.
		untilToast("不允许为空的字符串为空");
		status.getTitleMenu().performClick();
		status.findViewById(R.id.location_img).performClick();
		// With no details loaded, neither the title menu nor the map icon starts a screen.
		assertNull(shadowOf(status).getNextStartedActivity());
	}
}
