package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.findView;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/**
 * What the pay tests share: a cart chosen on the store screen from the start, the pay screen's rows and methods.
 */
final class Pay {

	/**
	 * From the start: 老广粥铺 on the 外卖 tab, 艇仔粥 ×2 (24元) and 皮蛋瘦肉粥 小份 (8元) with one 油条 (3元), then 选好了:
	 * the pay screen with its totals loaded.
	 */
	static PayModeActivity2 choose() {
		MainActivity main = startMain();
		ListView stores = ((PullToRefreshListView) main.findViewById(R.id.lv_takeout_listview)).getRefreshableView();
		// Position 0 is the list's header, so a match is always above 0. performItemClick takes
		// that same adapter position, with the header counted.
		until(() -> position(stores, "name", "老广粥铺") > 0);
		stores.performItemClick(null, position(stores, "name", "老广粥铺"), 0);
		Activity store = openStarted(main);
		ListView dishes = (ListView) store.findViewById(R.id.lv_left_listview);
		until(() -> dishes.getChildCount() > 1);
		View boat = row(dishes, "艇仔粥");
		boat.findViewById(R.id.iv_jia).performClick();
		boat.findViewById(R.id.iv_jia).performClick();
		// The icon opens the extras screen rather than adding the dish.
		row(dishes, "皮蛋瘦肉粥").findViewById(R.id.iv_icon).performClick();
		Activity relish = openStarted(store);
		relish.findViewById(R.id.iv_jia).performClick();
		AbsListView extras = (AbsListView) relish.findViewById(R.id.gv_tiaoliao);
		until(() -> extras.getChildCount() == 2);
		row(extras, "油条").findViewById(R.id.cb_tiaoliao).performClick();
		ListView counts = (ListView) relish.findViewById(R.id.lv_jialiao);
		until(() -> counts.getChildCount() == 1);
		// Sets the count of the checked 油条 to one.
		counts.getChildAt(0).findViewById(R.id.iv_jia).performClick();
		relish.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		back(relish, store);
		store.findViewById(R.id.tv_pay_content).performClick();
		PayModeActivity2 pay = openStarted(store);
		// Both the total and the default address name must be in before any test reads them.
		until(() -> text(pay, R.id.tv_sum).length() > 0 && text(pay, R.id.tv_name).length() > 0);
		return pay;
	}

	/** The list position of the row whose item's field has the value (or -1). */
	static int position(ListView list, String field, String value) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			try {
				// Reads a public field by reflection. An item without that field, such as the
				// header, throws and is skipped.
				if (value.equals(String.valueOf(adapter.getItem(i).getClass().getField(field).get(adapter.getItem(i))))) {
					return i;
				}
			} catch (Exception e) {
				// a header row
			}
		}
		return -1;
	}

	/** The row (a shown child) with a TextView holding the text. */
	static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Uses contains, so "皮蛋瘦肉粥" also matches "皮蛋瘦肉粥(小份)". The first match wins, and rows
			// that are not laid out are never found.
			if (findView(list.getChildAt(i), view -> view instanceof TextView && ((TextView) view).getText().toString().contains(text)) != null) {
				return list.getChildAt(i);
			}
		}
		// An AssertionError, so a missing row fails the test instead of returning null.
		throw new AssertionError("no row " + text);
	}

	/** Checks a pay method's box and waits for the total the stand-in gives for it (its reply fills tv_lijain too). */
	static void method(PayModeActivity2 pay, int box, String total) {
		((CheckBox) pay.findViewById(box)).setChecked(true);
		// tv_lijain must be filled too, because the total can already equal the target before the
		// reply for the new method comes in.
		until(() -> text(pay, R.id.tv_lijain).length() > 0 && text(pay, R.id.tv_sum).equals(total));
	}

	/** Taps 提交订单 and waits for the toast. */
	static void submit(PayModeActivity2 pay, String toast) {
		// Clears older toasts so an earlier one with the same text cannot end the wait.
		ShadowToast.reset();
		pay.findViewById(R.id.tv_pay).performClick();
		untilToast(toast);
	}

	/** The order made last. */
	static JSONObject lastOrder(BackendServer server) throws JSONException {
		// Throws JSONException when no order has been stored yet.
		return server.table("orders").getJSONObject(server.table("orders").length() - 1);
	}
}
