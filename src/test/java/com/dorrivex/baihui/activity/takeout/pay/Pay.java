package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;

/**
 * What the pay tests share: user 1 logged in, a cart chosen on the store screen from the start, the screens a tap opens.
 */
final class Pay {

	/** Logs user 1 in from the stand-in's login reply. */
	static void logIn(BackendServer server) throws JSONException {
		MyFragment.userInfo = JsonUtils.getUserInfo(BackendServer.ok(server.find("users", "id", 1)).toString());
	}

	/**
	 * From the start: 老广粥铺 on the 外卖 tab, 艇仔粥 ×2 (24元) and 皮蛋瘦肉粥 小份 (8元) with one 油条 (3元), then 选好了:
	 * the pay screen with its totals loaded.
	 */
	static PayModeActivity2 choose() {
		MainActivity main = main();
		ListView stores = ((PullToRefreshListView) main.findViewById(R.id.lv_takeout_listview)).getRefreshableView();
		until(() -> position(stores, "name", "老广粥铺") > 0);
		stores.performItemClick(null, position(stores, "name", "老广粥铺"), 0);
		Activity store = start(main);
		ListView dishes = (ListView) store.findViewById(R.id.lv_left_listview);
		until(() -> dishes.getChildCount() > 1);
		View boat = row(dishes, "艇仔粥");
		boat.findViewById(R.id.iv_jia).performClick();
		boat.findViewById(R.id.iv_jia).performClick();
		row(dishes, "皮蛋瘦肉粥").findViewById(R.id.iv_icon).performClick();
		Activity relish = start(store);
		relish.findViewById(R.id.iv_jia).performClick();
		AbsListView extras = (AbsListView) relish.findViewById(R.id.gv_tiaoliao);
		until(() -> extras.getChildCount() == 2);
		row(extras, "油条").findViewById(R.id.cb_tiaoliao).performClick();
		ListView counts = (ListView) relish.findViewById(R.id.lv_jialiao);
		until(() -> counts.getChildCount() == 1);
		counts.getChildAt(0).findViewById(R.id.iv_jia).performClick();
		relish.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		back(relish, store);
		store.findViewById(R.id.tv_pay_content).performClick();
		PayModeActivity2 pay = start(store);
		until(() -> text(pay, R.id.tv_sum).length() > 0 && text(pay, R.id.tv_name).length() > 0);
		return pay;
	}

	/** The start, with new tabs (the factory keeps them for the process). */
	static MainActivity main() {
		ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragmentCaches", new LinkedHashMap<Integer, BaseFragment>());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits for the activity to start a screen and opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the finished screen's result to the screen that started it, as the framework would. */
	static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The list position of the row whose item's field has the value (or -1). */
	static int position(ListView list, String field, String value) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			try {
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
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (has(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Checks a pay method's box and waits for the total the stand-in gives for it. */
	static void method(PayModeActivity2 pay, int box, String total) {
		((CheckBox) pay.findViewById(box)).setChecked(true);
		until(() -> text(pay, R.id.tv_sum).equals(total));
	}

	/** Taps 提交订单 and waits for the toast. */
	static void submit(PayModeActivity2 pay, String toast) {
		ShadowToast.reset();
		pay.findViewById(R.id.tv_pay).performClick();
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types the pay password into the PayDialog and confirms. */
	static void password(String password) {
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_password)).setText(password);
		ShadowToast.reset();
		dialog.findViewById(R.id.tv_queren).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order made last. */
	static JSONObject lastOrder(BackendServer server) throws JSONException {
		return server.table("orders").getJSONObject(server.table("orders").length() - 1);
	}

	/** Dishes left in the cart of every store. */
	static int cart() {
		return new DBDao(UIUtils.getContext()).queryCommoditySum();
	}
}
