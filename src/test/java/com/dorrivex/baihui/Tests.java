package com.dorrivex.baihui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.indent.IndentFragment;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.helper.ImageLoaderHelper;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a fresh start with the backend stand-in, user 1 logged in, the program's start and its
 * tabs, opening the screen a tap starts and handing its result back, reading and typing into views, dialogs, the
 * main looper run until a reply from the stand-in has arrived.
 */
public final class Tests {

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void until(BooleanSupplier condition) {
		// Wall-clock deadline, because the replies are produced on other threads and not by the
		// looper's clock.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the looper before the first check, so a condition met by work already queued
			// passes without a sleep.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Turned into an unchecked exception so that callers don't have to declare it.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs what is due on the main looper (fragment transactions, dialogs). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast with the text. */
	public static void untilToast(String text) {
		// Only the latest toast counts, so a matching toast followed by another one never
		// satisfies this.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * What a new start of the program begins without (static, so a test or start before left them): the tab
	 * fragments FragmentFactory keeps, the login, the image loader (its batched replies die with a test's looper).
	 */
	public static void restart() {
		dropKeptTabs();
		// With the loader gone, the next use builds a new one on this test's looper.
		ReflectionHelpers.setStaticField(ImageLoaderHelper.class, "imageLoader", null);
		// No user is logged in.
		MyFragment.userInfo = null;
	}

	/** A fresh start: nothing a test before left, the backend stand-in with its seed. */
	public static BackendServer start() {
		// Static state is cleared before the server starts, so nothing from an earlier test can
		// reach it.
		restart();
		return BackendServer.start();
	}

	/** A fresh start with user 1 logged in. */
	public static BackendServer startLoggedIn() throws JSONException {
		BackendServer server = start();
		logIn(server);
		return server;
	}

	/** Logs user 1 in from the stand-in's login reply. */
	public static void logIn(BackendServer server) throws JSONException {
		// Parses user 1's row in the same form as the login reply, which is also what JsonUtils
		// reads.
		MyFragment.userInfo = JsonUtils.getUserInfo(BackendServer.ok(server.find("users", "id", 1)).toString());
	}

	/** Remembers user 1's phone with the password, as 记住密码 leaves them: the next start logs in by itself. */
	public static void remember(String password) {
		CacheUtils.putString("phone", "13800138000");
		CacheUtils.putString("password", password);
		// checked = true is what makes the next start log in with the saved phone and password.
		CacheUtils.putBoolean("checked", true);
	}

	/**
	 * Starts the program (the 外卖 tab), with new tabs, and waits for its store list: a reply still on its way when a
	 * test ends would arrive in the next test's setup and lay the old screen out there.
	 */
	public static MainActivity startMain() {
		// Dropped before the activity is built, so the tabs are made for this activity and not
		// reused from an earlier one.
		dropKeptTabs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView stores = ((PullToRefreshListView) main.findViewById(R.id.lv_takeout_listview)).getRefreshableView();
		// The adapter is only set once the store list reply has arrived.
		until(() -> stores.getAdapter() != null);
		return main;
	}

	/** FragmentFactory keeps its tabs for the process's life, as one start has them; each start here is a new process's. */
	private static void dropKeptTabs() {
		// A new map and not a cleared one, so any map an earlier activity still holds is left
		// alone.
		ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragmentCaches", new LinkedHashMap<Integer, BaseFragment>());
	}

	/** Starts the program (user 1 remembered: it logs in) and taps 我的. */
	public static MainActivity startOnMyTab(boolean remembered) {
		if (remembered) {
			remember("123456");
		}
		MainActivity main = startMain();
		if (remembered) {
			// Waits for the automatic login before tapping, so that 我的 is built for the logged-in
			// user.
			until(() -> MyFragment.userInfo != null);
		}
		main.findViewById(R.id.rb_my).performClick();
		idle();
		return main;
	}

	/** The 我的 tab. */
	public static View myTab() {
		// Position 3 is 我的; tapping rb_my puts the pager on 3.
		return FragmentFactory.getFragment(3).getView();
	}

	/** Starts the program and taps 订单. */
	public static IndentFragment openOrdersTab() {
		MainActivity main = startMain();
		main.findViewById(R.id.rb_indent).performClick();
		idle();
		// Position 2 is 订单.
		return (IndentFragment) FragmentFactory.getFragment(2);
	}

	/** The restaurant list of the 订座 tab once it shows that many rows (the pull-to-refresh header is row 0). */
	public static ListView restaurants(Activity main, int count) {
		until(() -> main.findViewById(R.id.lv_book_listview) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_book_listview)).getRefreshableView();
		// The list holds two rows besides the restaurants (the header is row 0), so three
		// restaurants means five rows.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/** Waits for the activity to start a screen and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openStarted(Activity from) {
		// Only peeks while waiting; getNextStartedActivity then takes the intent off, so each
		// started screen is opened only once.
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Built with the intent that was started, so the new screen sees the same extras and
			// request.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the view (in the activity, else in the 我的 tab) and opens the screen the tap started. */
	public static <T extends Activity> T open(Activity from, int id) {
		View view = from.findViewById(id);
		(view != null ? view : myTab().findViewById(id)).performClick();
		return openStarted(from);
	}

	/** Waits for the screen to finish and hands its result to the screen that started it, as the framework would. */
	public static void back(Activity from, Activity to) {
		until(from::isFinishing);
		// The result goes back with the started intent, as the framework would return it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The list once it has that many rows. */
	public static ListView rows(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		// The count must match exactly; a list that grows past it runs until the timeout.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** A row of the list or grid, made by its adapter (so it has the row's listeners). */
	public static View adapterRow(AdapterView<?> list, int position) {
		// A null convertView gives a new row; tests that pass a used row back check that rows are
		// reused correctly.
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the view in the root, "" if there is none. */
	public static String text(View root, int id) {
		View view = root == null ? null : root.findViewById(id);
		// A missing root, a missing view or a view that is not a TextView all give "".
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the phone and password into the login screen and taps 登录. */
	public static void submitLogin(Activity login, String phone, String password) {
		type(login, R.id.et_user_number, phone);
		type(login, R.id.et_user_password, password);
		login.findViewById(R.id.bt_user_login).performClick();
	}

	/** The first view of the tree (the view itself, then its children's trees in order) that matches, or null. */
	public static View findView(View view, Predicate<View> matches) {
		if (matches.test(view)) {
			return view;
		}
		// Depth-first, parent before children, so the first match in drawing order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findView(((ViewGroup) view).getChildAt(i), matches);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view of the latest dialog (an ActionSheet, NoneViewDialog, PayDialog) whose text is the given one. */
	public static void tapInDialog(String text) {
		idle();
		findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())).performClick();
		idle();
	}

	/** Types the pay password into the PayDialog once it shows and taps 确认. */
	public static void payPassword(String password) {
		// The dialog is built from a reply, so this waits until it shows and has its password
		// field.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText(password);
		// Cleared so that a later untilToast can only see toasts from this payment.
		ShadowToast.reset();
		tapInDialog("确认");
	}

	/** A finger drags slowly over the view from one height to another (a scroll, not a fling), lifts; the view settles. */
	public static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		// x stays at 100; 30 moves 100 ms apart cover 3 s, so dragging from 100 to 400 moves 10 px
		// per step.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 30; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 30, 0));
		}
		// The finger lifts 2 s after the last move, so there is no speed left to fling with.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 5000, MotionEvent.ACTION_UP, 100, toY, 0));
		// the list springs back in frames of the looper's clock, timed by the wall clock (PullToRefresh)
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The stand-in's rows of the table whose field has the value. */
	public static JSONArray select(BackendServer server, String table, String field, Object value) {
		try {
			return server.select(table, field, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The code the stand-in keeps for the phone, which its SMS brings the user ("" while there is none). */
	public static String code(BackendServer server, String phone) {
		JSONArray rows = select(server, "verifies", "phone", phone);
		// Only the first matching row is read.
		return rows.length() == 0 ? "" : rows.optJSONObject(0).optString("code");
	}

	/** Dishes left in the cart of every store. */
	public static int dishesInCart() {
		return new DBDao(UIUtils.getContext()).queryCommoditySum();
	}

	/** Writes a picture of that size into the file (as a camera or the album would hold it). */
	public static File picture(File file, int size) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// An opaque fill so the JPEG, at quality 90, holds a real image of the requested size.
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Stand-in for the device's media store: the pictures it knows (the album), by content uri. */
	public static class Album extends ContentProvider {

		/**
		 * Static because Robolectric makes the provider instance itself, while tests reach the
		 * list through these static methods.
		 */
		private static final List<String> paths = new ArrayList<String>();

		/** An empty media store for this test. */
		public static void install() {
			paths.clear();
			Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		}

		/** Adds the picture file: the uri a pick from the album gives back. */
		public static Uri add(File picture) {
			paths.add(picture.getAbsolutePath());
			// Ids are 1-based positions in the list: the first picture is .../media/1, and path()
			// subtracts 1 again.
			return Uri.parse("content://media/external/images/media/" + paths.size());
		}

		/** The file behind the uri. */
		public static String path(Uri uri) {
			return paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with only the DATA column, whatever the projection, selection or order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path(uri) });
			return cursor;
		}

		/** MediaStore.scanFile: a file: uri handed to the camera becomes one of the store's uris. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// arg is the file's path; it is added to the album and returned under its new uri.
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// true reports that the provider has loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
