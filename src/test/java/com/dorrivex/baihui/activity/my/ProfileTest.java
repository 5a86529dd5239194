/*
 * Drives the 我的 tab and the 基本信息 screen under Robolectric against a BackendServer started fresh
 * before each test, and checks both what the screens show and what the server's users row for id 1
 * holds. Each test starts MainActivity on the 我的 tab, either logged out or with the remembered
 * login, then moves between screens by clicking views and delivering activity results by hand. The
 * avatar helper advances the main looper until the NetworkImageView holds a bitmap, then checks
 * the URL it loaded. The change helper opens 基本信息 and taps an entry of the avatar sheet, and the
 * caller answers the picker or camera it started. Tests that check a later start call restart
 * before starting again.
 */
package com.dorrivex.baihui.activity.my;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.myTab;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.picture;
import static com.dorrivex.baihui.Tests.restart;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.startOnMyTab;
import static com.dorrivex.baihui.Tests.submitLogin;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import backend.BackendServer;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests.Album;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.utils.CacheUtils;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 我的: 登录, the phone and avatar, 基本信息 with a new avatar, the login password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * Set fresh in setUp; its host builds the expected avatar URLs, and find reads user rows back
	 * to compare with what the screens did.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/**
	 * Null while the view has no drawable or holds one that is not a BitmapDrawable, so avatar can
	 * poll it as its loaded check.
	 */
	private static Bitmap bitmap(NetworkImageView head) {
		return head.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) head.getDrawable()).getBitmap() : null;
	}

	/** The avatar once loaded; it stays through the next layout pass. */
	private static NetworkImageView avatar(String url) {
		NetworkImageView head = (NetworkImageView) myTab().findViewById(R.id.iv_head_picture);
		// A hidden avatar fails here at once instead of timing out in the polling loop below.
		assertEquals(View.VISIBLE, head.getVisibility());
		// frames (layout passes) run as the clock goes on
		until(() -> {
			// Each poll moves the paused main looper's clock on by 50 ms so queued frames and
			// image callbacks run; without this the bitmap would never arrive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return bitmap(head) != null;
		});
		// A new layout request followed by a second of idle time checks that the bitmap survives a
		// relayout rather than being cleared on the next pass.
		head.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(bitmap(head));
		// The private mUrl field is read by reflection so the shown bitmap is tied to the exact
		// address the server stores.
		assertEquals(url, ReflectionHelpers.getField(head, "mUrl"));
		return head;
	}

	@Test
	public void logInFromMyTab() {
		MainActivity main = startOnMyTab(false);
		View tab = myTab();
		assertEquals("登录", text(tab, R.id.tv_login));
		assertEquals(View.GONE, tab.findViewById(R.id.tv_user_name).getVisibility());
		tab.findViewById(R.id.tv_login).performClick();
		// Login must be started for a result with request code 1; LoginActivity is built from that
		// same intent so back can hand its result to main.
		IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		submitLogin(login, "13800138000", "123456");
		back(login, main);

		// After login the 登录 view hides and the user-name view shows the phone, the reverse of the
		// logged-out checks above.
		assertEquals(View.GONE, tab.findViewById(R.id.tv_login).getVisibility());
		assertEquals("13800138000", text(tab, R.id.tv_user_name));
		avatar(server.host + "/files/head.png");
	}

	@Test
	public void myTabShowsThePhoneAndAvatarAfterTheAutoLogin() {
		startOnMyTab(true);
		assertEquals("13800138000", text(myTab(), R.id.tv_user_name));
		avatar(server.host + "/files/head.png");
	}

	/** Picks 基本信息's avatar row, then the sheet's button; the upload closes the screen. */
	private static DataActivity change(MainActivity main, String button) {
		DataActivity data = open(main, R.id.rl_base_data);
		// Both the 账号 and phone fields must show the user's number before the avatar row is
		// tapped.
		assertEquals("13800138000", text(data, R.id.tv_user_zhanghao));
		assertEquals("13800138000", text(data, R.id.tv_phone));
		data.findViewById(R.id.rl_user_layout).performClick();
		// The tapped sheet button starts an activity for a result, which the caller takes from the
		// shadow and answers.
		tapInDialog(button);
		return data;
	}

	@Test
	public void changeTheAvatarFromTheAlbumAndTheCamera() throws Exception {
		MainActivity main = startOnMyTab(true);
		Album.install();
		// a picture whose file is gone: the avatar stays
		DataActivity gone = change(main, "从相册中选择");
		// gone.jpg is registered in the album but never written, so reading the picked picture
		// fails: the app toasts 获取失败 and header_img keeps head.png.
		Uri missing = Album.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		shadowOf(gone).receiveResult(shadowOf(gone).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new android.content.Intent().setData(missing));
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(server.host + "/files/head.png", server.find("users", "id", 1).getString("header_img"));
		// picture writes a 300-pixel-wide album image; after the upload the served file is
		// expected 100 pixels wide, 300 / 3.
		Uri picked = Album.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"), 300));
		DataActivity data = change(main, "从相册中选择");
		IntentForResult album = shadowOf(data).getNextStartedActivityForResult();
		shadowOf(data).receiveResult(album.intent, Activity.RESULT_OK, new android.content.Intent().setData(picked));
		// Success needs both the 上传成功 toast and the data screen finishing, so the server row is
		// read only after the upload completed.
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && data.isFinishing());
		String fromAlbum = server.find("users", "id", 1).getString("header_img");
		assertNotEquals(server.host + "/files/head.png", fromAlbum);
		// kept and served: the picture taken at a third of its size
		Bitmap served = BitmapFactory.decodeStream(new java.net.URL(fromAlbum).openStream());
		assertEquals(100, served.getWidth());

		ShadowToast.reset();
		// The latest toast is cleared so the next wait cannot match the album upload's 上传成功, and
		// storage is marked mounted before 马上拍照 is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataActivity again = change(main, "马上拍照");
		IntentForResult camera = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is simulated by writing a 600-pixel picture to the file behind the intent's
		// EXTRA_OUTPUT uri and returning RESULT_OK with no data intent, so the app has to read the
		// file it asked for.
		picture(new File(Album.path((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 600);
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && again.isFinishing());
		JSONObject user = server.find("users", "id", 1);
		// The camera upload must replace the album upload's URL on the server.
		assertNotEquals(fromAlbum, user.getString("header_img"));

		// the next start shows it
		restart();
		startOnMyTab(true);
		// user was read before restart, so its header_img is the URL the new start must load.
		avatar(user.getString("header_img"));
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		MainActivity main = startOnMyTab(true);
		DataActivity data = open(main, R.id.rl_base_data);
		AlterPasswordActivity alter = open(data, R.id.rl_alter_password);
		// 111111 is not the current password 123456, so the change is refused and the server row
		// is left unchanged.
		type(alter, R.id.et_before_password, "111111");
		type(alter, R.id.et_new_password, "654321");
		type(alter, R.id.et_affirm_new_password, "654321");
		alter.findViewById(R.id.bt_submit).performClick();
		untilToast("错误的旧密码");
		assertEquals("123456", server.find("users", "id", 1).getString("password"));

		// Only the old password is retyped; the new and confirm fields still hold 654321 from
		// before.
		type(alter, R.id.et_before_password, "123456");
		alter.findViewById(R.id.bt_submit).performClick();
		until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && alter.isFinishing());
		assertEquals("654321", server.find("users", "id", 1).getString("password"));
		// the next start logs in with the new one
		assertEquals("654321", CacheUtils.getString("password", ""));
		restart();
		ShadowToast.reset();
		// After restart the auto login must finish, seen as MyFragment.userInfo being set, with no
		// toast shown while it used the cached 654321.
		startMain();
		until(() -> MyFragment.userInfo != null);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
