package com.dorrivex.baihui.activity.my;

import static com.dorrivex.baihui.Tests.until;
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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.helper.ImageLoaderHelper;
import com.dorrivex.baihui.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the account tests share: the start with user 1 remembered (it logs in), the 我的 tab, opening the screen a
 * tap starts and handing its result back, the picture album.
 */
final class Account {

	/** Starts the backend stand-in; drops the tab fragments and the login a test or start before left (static). */
	static BackendServer server() {
		restart();
		return BackendServer.start();
	}

	/** What a new start of the program begins without (the image loader: its batched replies die with a test's looper). */
	static void restart() {
		ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragmentCaches", new LinkedHashMap<Integer, BaseFragment>());
		ReflectionHelpers.setStaticField(ImageLoaderHelper.class, "imageLoader", null);
		MyFragment.userInfo = null;
	}

	/** Starts the program (user 1 remembered: it logs in) and taps 我的. */
	static MainActivity main(boolean remembered) {
		if (remembered) {
			CacheUtils.putString("phone", "13800138000");
			CacheUtils.putString("password", "123456");
			CacheUtils.putBoolean("checked", true);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (remembered) {
			until(() -> MyFragment.userInfo != null);
		}
		main.findViewById(R.id.rb_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The 我的 tab. */
	static View tab() {
		return FragmentFactory.getFragment(3).getView();
	}

	/** Taps the view (in the activity, else in the 我的 tab) and opens the screen the tap started. */
	static <T extends Activity> T open(Activity from, int id) {
		View view = from.findViewById(id);
		(view != null ? view : tab().findViewById(id)).performClick();
		return start(from);
	}

	/** Opens the screen the activity started last. */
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

	/** Waits for the screen to finish and hands its result to the one that started it for a result. */
	static void back(Activity to, Activity from) {
		until(from::isFinishing);
		IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
		shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The list once it has that many rows. */
	static ListView rows(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** A row of the list, made by its adapter. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Taps the button of the action sheet (or dialog) shown last. */
	static void tap(String button) {
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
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

	/** Writes a picture of that size into the file (as a camera or the album would hold it). */
	static File picture(File file, int size) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Stand-in for the device's media store: the pictures it knows (the album), by content uri. */
	public static class Album extends ContentProvider {

		private static final List<String> paths = new ArrayList<String>();

		/** An empty media store for this test. */
		static void install() {
			paths.clear();
			Robolectric.setupContentProvider(Album.class, "media");
		}

		/** Adds the picture file: the uri a pick from the album gives back. */
		static Uri add(File picture) {
			paths.add(picture.getAbsolutePath());
			return Uri.parse("content://media/external/images/media/" + paths.size());
		}

		/** The file behind the uri. */
		static String path(Uri uri) {
			return paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path(uri) });
			return cursor;
		}

		/** MediaStore.scanFile: a file: uri handed to the camera becomes one of the store's uris. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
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
