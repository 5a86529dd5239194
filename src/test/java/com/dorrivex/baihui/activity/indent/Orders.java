package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.utils.JsonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the orders tests share: user 1 logged in, the start on the 订单 tab, its lists and rows, the screens a tap opens.
 */
final class Orders {

	/** Logs user 1 in from the stand-in's login reply. */
	static void logIn(BackendServer server) throws JSONException {
		MyFragment.userInfo = JsonUtils.getUserInfo(BackendServer.ok(server.find("users", "id", 1)).toString());
	}

	/** The start, switched to the 订单 tab (with new fragments: FragmentFactory keeps them for the process). */
	static IndentFragment openTab() {
		try {
			Field caches = FragmentFactory.class.getDeclaredField("mFragmentCaches");
			caches.setAccessible(true);
			((Map<?, ?>) caches.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_indent).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (IndentFragment) FragmentFactory.getFragment(2);
	}

	/** Waits until the list shows the number of orders (the pull-to-refresh header is not one). */
	static ListView rows(ListView list, int count) {
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == count && list.getLastVisiblePosition() >= count);
		return list;
	}

	/** The row of the order at the position (0 = first order, under the header). */
	static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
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

	/** Forgets the screens started so far (Robolectric keeps the list across tests). */
	static void drain(Activity activity) {
		while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The order's row in the stand-in. */
	static JSONObject order(BackendServer server, String orderSn) {
		try {
			return server.find("orders", "order_sn", orderSn);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the button with the text in the latest dialog (an ActionSheet's choices). */
	static void choose(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the pay password into the PayDialog and confirms. */
	static void payPassword(String password) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.et_password)).setText(password);
		ShadowToast.reset();
		pay.findViewById(R.id.tv_queren).performClick();
	}

	/** Pulls the list down with a finger (down, moves, up) and lets it settle: the way a user asks for a reload. */
	static void pullDown(View pull) {
		long time = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
