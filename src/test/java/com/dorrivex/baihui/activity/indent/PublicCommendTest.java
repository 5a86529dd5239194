package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.indent.Orders.choose;
import static com.dorrivex.baihui.activity.indent.Orders.openTab;
import static com.dorrivex.baihui.activity.indent.Orders.rows;
import static com.dorrivex.baihui.activity.indent.Orders.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Issue 8 job 6: a comment on a booking, from its status screen: three ratings, text, a photo from the album and one
 * from the camera (a picture file made here stands in for the camera's), sent with the pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PublicCommendTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		MyFragment.userInfo = null;
	}

	/** The device's media scanner as far as a camera intent for a file needs it (Android scans the file): the file stays. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Writes a small picture file, as the album or the camera would have it. */
	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void commentWithPhotos() throws Exception {
		Orders.logIn(server);
		IndentFragment tab = openTab();
		tab.getView().findViewById(R.id.rb_dingzuo).performClick();
		shadowOf(rows(tab.pull_2.getRefreshableView(), 2)).performItemClick(2);
		Activity status = start(tab.getActivity());
		// the booking is shown before the user writes about it
		until(() -> ((TextView) status.findViewById(R.id.tv_name)).getText().length() > 0);
		status.findViewById(R.id.text_titlebar_menu).performClick();
		PublicCommendActivity commend = start(status);

		// a photo from the album
		Orders.drain(commend);
		commend.findViewById(R.id.iv_button).performClick();
		choose("从相册中选择");
		ShadowActivity.IntentForResult album = shadowOf(commend).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File picked = new File(commend.getCacheDir(), "album.jpg");
		picture(picked);
		shadowOf(commend).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// one taken with the camera (a device with its storage mounted) into the file it names
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		commend.findViewById(R.id.iv_button).performClick();
		choose("马上拍照");
		ShadowActivity.IntentForResult camera = shadowOf(commend).getNextStartedActivityForResult();
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(commend).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(2, ((LinearLayout) commend.findViewById(R.id.ll_icon_layout)).getChildCount());

		((RatingBar) commend.findViewById(R.id.taste_ratingbar)).setRating(4);
		((RatingBar) commend.findViewById(R.id.environment_ratingbar)).setRating(5);
		((RatingBar) commend.findViewById(R.id.server_ratingbar)).setRating(3);
		((EditText) commend.findViewById(R.id.et_content)).setText("环境很好，上菜快");
		commend.findViewById(R.id.bt_user_login).performClick();
		until(commend::isFinishing);
		assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
		JSONObject comment = server.find("comments", "content", "环境很好，上菜快");
		assertEquals(2, comment.getInt("type"));
		assertEquals(101, comment.getInt("shop_id"));
		assertEquals(4, comment.getInt("tatest"));
		assertEquals(5, comment.getInt("envir"));
		assertEquals(3, comment.getInt("serve"));
		JSONArray pic = comment.getJSONArray("pic");
		assertEquals(2, pic.length());
		String name = pic.getString(1).substring(pic.getString(1).lastIndexOf('/') + 1);
		assertTrue(server.files.get(name).length > 0);
	}
}
