package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the booking tests share: a logged-in user, the 订座 tab, opening the screen a tap starts, reading and
 * tapping views.
 */
final class Book {

	/** Logs user 1 in from the stand-in's login reply. */
	static void logIn(BackendServer server) throws JSONException {
		MyFragment.userInfo = JsonUtils.getUserInfo(BackendServer.ok(server.find("users", "id", 1)).toString());
	}

	/**
	 * Starts the program, taps 订座 and waits for the bookable restaurants.
	 */
	static ListView openTab(int count) {
		MainActivity main = startProgram();
		main.findViewById(R.id.rb_book).performClick();
		return rows(main, count);
	}

	/**
	 * Starts the program (the 外卖 tab). FragmentFactory keeps its tabs for the process's life, as one start has them;
	 * each start here is a new process's, so the kept tabs are dropped.
	 */
	static MainActivity startProgram() {
		try {
			java.lang.reflect.Field tabs = FragmentFactory.class.getDeclaredField("mFragmentCaches");
			tabs.setAccessible(true);
			((java.util.Map<?, ?>) tabs.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the restaurant of the tab's row (1 = the first of three) and waits for its details. */
	static BookDetailsActivity openStore(int row) {
		ListView list = openTab(3);
		list.performItemClick(null, row, row);
		BookDetailsActivity details = start((Activity) list.getContext());
		until(() -> !text(details, R.id.tv_address).isEmpty());
		return details;
	}

	/** The restaurant list of the 订座 tab once it shows that many rows (the pull-to-refresh header is row 0). */
	static ListView rows(Activity main, int count) {
		until(() -> main.findViewById(R.id.lv_book_listview) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_book_listview)).getRefreshableView();
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/** Waits for the list to have that many rows. */
	static ListView rows(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Taps the view and opens the screen the tap started. */
	static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		return start(from);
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

	/** The stand-in's rows of the table whose field has the value. */
	static org.json.JSONArray select(BackendServer server, String table, String field, Object value) {
		try {
			return server.select(table, field, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view of the latest dialog (an ActionSheet, NoneViewDialog, PayDialog) whose text is the given one. */
	static void tap(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View view, String text) {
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
}
