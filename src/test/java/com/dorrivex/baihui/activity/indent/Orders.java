package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.openOrdersTab;
import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the orders tests share: the lists of the 订单 tab and their rows, a booking opened, the orders in the stand-in.
 */
final class Orders {

	/** Waits until the list shows the number of orders (the pull-to-refresh header is not one). */
	static ListView rows(ListView list, int count) {
		// The last order sits at position count, under the header. Requiring it to be visible
		// means every row is laid out and row() can reach it, which is why the tests use a tall
		// screen.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == count && list.getLastVisiblePosition() >= count);
		return list;
	}

	/** The row of the order at the position (0 = first order, under the header). */
	static View row(ListView list, int position) {
		// Child indexes start at the first visible position. An order scrolled out of view gives
		// null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The 订单 tab's 订座 list: taps the older of the two bookings (1483500004). */
	static IndentFragment tapBooking() {
		IndentFragment tab = openOrdersTab();
		tab.getView().findViewById(R.id.rb_dingzuo).performClick();
		// Position 2 counts the header, so it is the second booking.
		shadowOf(rows(tab.pull_2.getRefreshableView(), 2)).performItemClick(2);
		return tab;
	}

	/** Forgets the screens started so far (Robolectric keeps the list across tests). */
	static void drain(Activity activity) {
		// Each call removes one started intent. The empty body loops until both queues are empty.
		while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	/** The order's row in the stand-in. */
	static JSONObject order(BackendServer server, String orderSn) {
		try {
			return server.find("orders", "order_sn", orderSn);
		} catch (JSONException e) {
			// Unchecked, so order() can be called inside until's lambdas.
			throw new IllegalStateException(e);
		}
	}
}
