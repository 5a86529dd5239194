package com.dorrivex.baihui.activity.takeout;

import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the takeout tests share: a fresh start, a logged-in user, the store list of the 外卖 tab, opening the screen
 * a tap starts, reading views.
 */
final class Takeout {

	/** Starts the backend stand-in; drops the tab fragments, the login and the place a test before left (static). */
	static BackendServer server() {
		ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragmentCaches", new LinkedHashMap<Integer, BaseFragment>());
		MyFragment.userInfo = null;
		return BackendServer.start();
	}

	/** Logs user 1 in from the stand-in's login reply. */
	static void logIn(BackendServer server) throws JSONException {
		MyFragment.userInfo = JsonUtils.getUserInfo(BackendServer.ok(server.find("users", "id", 1)).toString());
	}

	/** How many rows of the stand-in's table have the value in the field. */
	static int count(BackendServer server, String table, String field, Object value) {
		try {
			return server.select(table, field, value).length();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the program; it opens on the 外卖 tab. */
	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The store list of the 外卖 tab once it shows that many stores (plus the pull-to-refresh header and footer). */
	static ListView stores(Activity main, int count) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_takeout_listview)).getRefreshableView();
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/** The names of the listed stores, in order. */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof StoreInfo) {
				names.append(((StoreInfo) list.getAdapter().getItem(i)).name).append(' ');
			}
		}
		return names.toString().trim();
	}

	/** Starts the program and taps the first store of the list: the store screen. */
	static SynthesisActivity store() {
		MainActivity main = main();
		ListView list = stores(main, 10);
		list.performItemClick(null, 1, 1);
		return start(main);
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

	/** The class name of the screen the activity started last. */
	static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** A row of the list or grid, made by its adapter (so it has the row's listeners). */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The dishes of the store screen once they are loaded. */
	static ListView dishes(Activity store, int count) {
		ListView list = (ListView) store.findViewById(R.id.lv_left_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** A finger drags slowly over the view from one height to another (a scroll, not a fling), then lifts. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 30; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 30, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
