/*
 * Checks the 订单 tab's three lists: 外卖 on pull_1, 订座 on pull_2 and 点菜 on pull_3. Without a login
 * the lists stay empty. Logged in, each list loads when reached by its radio button or by swiping
 * the ViewPager. Pulling pull_3 down reloads it from the backend, and a tapped booking starts the
 * status screen with its id and order number.
 */
package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.drag;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.openOrdersTab;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.indent.Orders.row;
import static com.dorrivex.baihui.activity.indent.Orders.rows;
import static com.dorrivex.baihui.activity.indent.Orders.tapBooking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.book.BookStatusActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The three order lists, by tab, by swiping and by pulling down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderListTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/** The rows of orders (not the pull-to-refresh header and footer). */
	private static int orders(ListView list) {
		// Returns 0 when no adapter is set; otherwise, header and footer views are subtracted from
		// the count.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsStayEmptyWithoutALogin() throws Exception {
		IndentFragment tab = openOrdersTab();
		// Sleeping, then idling, lets any load started by opening the tab finish before the lists
		// are checked as empty.
		Thread.sleep(300);
		idle();
		assertEquals(0, orders(tab.pull_1.getRefreshableView()));
		tab.getView().findViewById(R.id.rb_diancai).performClick();
		idle();
		assertEquals(0, orders(tab.pull_3.getRefreshableView()));
	}

	@Test
	public void theThreeListsByTabSwipeAndPull() throws Exception {
		Tests.logIn(server);
		IndentFragment tab = openOrdersTab();
		// 外卖: the user's takeout orders, newest first
		rows(tab.pull_1.getRefreshableView(), 3);
		assertEquals("待支付", text(row(tab.pull_1.getRefreshableView(), 0), R.id.tv_state));
		assertEquals("已完成", text(row(tab.pull_1.getRefreshableView(), 2), R.id.tv_state));
		// 订座 by its tab
		tab.getView().findViewById(R.id.rb_dingzuo).performClick();
		rows(tab.pull_2.getRefreshableView(), 2);
		// The 订座 radio button moves the pager to page 1.
		assertEquals(1, ((ViewPager) tab.getView().findViewById(R.id.vp_viewpager)).getCurrentItem());
		assertEquals("订单: 1483500004", text(row(tab.pull_2.getRefreshableView(), 1), R.id.tv_number));
		assertEquals("2017-01-05", text(row(tab.pull_2.getRefreshableView(), 1), R.id.tv_time));
		// 点菜 by swiping
		((ViewPager) tab.getView().findViewById(R.id.vp_viewpager)).setCurrentItem(2);
		rows(tab.pull_3.getRefreshableView(), 2);
		// Swiping to page 2 checks the 点菜 radio button.
		assertEquals(R.id.rb_diancai, ((RadioGroup) tab.getView().findViewById(R.id.rg_group)).getCheckedRadioButtonId());
		// pulling down reloads: a new dish order shows up
		server.table("orders").put(new JSONObject(Orders.order(server, "1483510006").toString()).put("id", 8).put("order_sn", "1483530008"));
		// Dragging the list down from y 10 to 600 starts a refresh.
		drag(tab.pull_3, 10, 600);
		rows(tab.pull_3.getRefreshableView(), 3);
		// Waits for the refresh to end, so the list holds its reloaded rows.
		until(() -> !tab.pull_3.isRefreshing());
		// The list is newest first, so the added order is row 0.
		assertTrue(text(row(tab.pull_3.getRefreshableView(), 0), R.id.tv_dingdan).endsWith("1483530008"));
	}

	/** A booking opens its booking status screen with the order. */
	@Test
	public void aBookingOpensItsStatusScreen() throws Exception {
		Tests.logIn(server);
		IndentFragment tab = tapBooking();
		Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(BookStatusActivity.class.getName(), intent.getComponent().getClassName());
		// The intent carries the booking's id, 4, and its order number.
		assertEquals(4, intent.getIntExtra("id", 0));
		assertEquals("1483500004", intent.getStringExtra("order_sn"));
	}
}
