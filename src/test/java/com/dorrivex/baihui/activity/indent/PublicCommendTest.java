/*
 * Walks a logged-in user from a booking's status screen to the comment screen and attaches
 * pictures. Each picture comes from the result delivered to the comment screen's own pending album
 * or camera request. The test then sets the three ratings and the text, submits, and checks the
 * comment row and the uploaded file that the backend server recorded. The steps must run in this
 * order: each request opened by the add button is answered before the button is tapped again,
 * because `getNextStartedActivityForResult` takes the oldest unanswered one.
 */
package com.dorrivex.baihui.activity.indent;

import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.picture;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.indent.Orders.tapBooking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests.Album;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A comment on a booking, from its status screen: three ratings, text, a photo from the album and one
 * from the camera (a picture file made here stands in for the camera's), sent with the pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PublicCommendTest {

	/**
	 * Returned by `startLoggedIn`; its `comments` table and `files` map are read after the submit.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = startLoggedIn();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void commentWithPhotos() throws Exception {
		// `openStarted` builds the activity that the given one started, so this is the status
		// screen launched by tapping the booking.
		Activity status = openStarted(tapBooking().getActivity());
		// the booking is shown before the user writes about it
		until(() -> text(status, R.id.tv_name).length() > 0);
		// The title bar menu starts the comment screen, and `openStarted` then builds it from the
		// status screen's started intent.
		status.findViewById(R.id.text_titlebar_menu).performClick();
		PublicCommendActivity commend = openStarted(status);

		// a photo from the album
		Orders.drain(commend);
		// The add button opens a choice dialog; picking the album entry leaves a pending
		// `ACTION_GET_CONTENT` request that the next line fetches.
		commend.findViewById(R.id.iv_button).performClick();
		tapInDialog("从相册中选择");
		ShadowActivity.IntentForResult album = shadowOf(commend).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File picked = new File(commend.getCacheDir(), "album.jpg");
		// Writes a real picture file (size argument 100) so that the result Uri points at
		// decodable bytes; under `NATIVE` graphics the bitmap is actually decoded.
		picture(picked, 100);
		// Delivering `RESULT_OK` with a file Uri to that exact request is what adds the first
		// thumbnail to `ll_icon_layout`.
		shadowOf(commend).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// a document with no picture file behind it (a cloud one) adds nothing
		Album.install();
		commend.findViewById(R.id.iv_button).performClick();
		tapInDialog("从相册中选择");
		album = shadowOf(commend).getNextStartedActivityForResult();
		// `Album.add` registers a document whose path has no file on disk; the count below stays
		// 1, so such a result adds no thumbnail.
		shadowOf(commend).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Album.add(new File("/cloud/a.pdf"))));
		assertEquals(1, ((LinearLayout) commend.findViewById(R.id.ll_icon_layout)).getChildCount());
		// one taken with the camera (a device with its storage mounted) into the file it names
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		commend.findViewById(R.id.iv_button).performClick();
		tapInDialog("马上拍照");
		// The camera request carries the target Uri in `EXTRA_OUTPUT`, and the activity is
		// expected to read the photo from there.
		ShadowActivity.IntentForResult camera = shadowOf(commend).getNextStartedActivityForResult();
		// The result below carries null data, so the picture has to be at the path `Album.path`
		// resolves from that Uri before the result is delivered.
		picture(new File(Album.path((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 100);
		shadowOf(commend).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Two thumbnails: the album file and the camera file; the cloud document added none.
		assertEquals(2, ((LinearLayout) commend.findViewById(R.id.ll_icon_layout)).getChildCount());

		((RatingBar) commend.findViewById(R.id.taste_ratingbar)).setRating(4);
		((RatingBar) commend.findViewById(R.id.environment_ratingbar)).setRating(5);
		((RatingBar) commend.findViewById(R.id.server_ratingbar)).setRating(3);
		type(commend, R.id.et_content, "环境很好，上菜快");
		// `bt_user_login` is the submit button on this screen.
		commend.findViewById(R.id.bt_user_login).performClick();
		until(commend::isFinishing);
		assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
		// The row is found by its text, and its columns map the bars as taste to `tatest`,
		// environment to `envir` and server to `serve`.
		JSONObject comment = server.find("comments", "content", "环境很好，上菜快");
		// `type` 2 marks a comment from a booking; the takeout rating in `TakeoutOrderTest` stores
		// 1.
		assertEquals(2, comment.getInt("type"));
		assertEquals(101, comment.getInt("shop_id"));
		assertEquals(4, comment.getInt("tatest"));
		assertEquals(5, comment.getInt("envir"));
		assertEquals(3, comment.getInt("serve"));
		JSONArray pic = comment.getJSONArray("pic");
		assertEquals(2, pic.length());
		// Keeps what follows the last '/' of the second picture entry, which is the key under
		// which `server.files` holds the uploaded bytes; a non-empty array shows the picture was
		// actually sent.
		String name = pic.getString(1).substring(pic.getString(1).lastIndexOf('/') + 1);
		assertTrue(server.files.get(name).length > 0);
	}
}
