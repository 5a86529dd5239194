package com.dorrivex.baihui.activity.login;

import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.factory.FragmentFactory;

import java.time.Duration;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Log in (issue 4, job 1): from 我的 → 登录 with the phone and password of a user of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		restart();
		JPushInterface.alias = null;
	}

	/** What a new start of the program begins without: the tab fragments (kept by FragmentFactory) and the login. */
	static void restart() {
		ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragmentCaches", new LinkedHashMap<Integer, BaseFragment>());
		MyFragment.userInfo = null;
	}

	/** The start, 我的 → 登录: the login screen, opened from the start for a result. */
	static LoginActivity openLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(LoginActivity.class, tapLogin(main)).setup().get();
	}

	static Intent tapLogin(MainActivity main) {
		main.findViewById(R.id.rb_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_login).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Types the phone and password into the login screen and taps 登录. */
	static void logIn(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_user_number)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_password)).setText(password);
		login.findViewById(R.id.bt_user_login).performClick();
	}

	@Test
	public void logIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent request = tapLogin(main);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		logIn(login, "13800138000", "123456");
		until(login::isFinishing);
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// 我的 shows the phone and the avatar of header_img; the push alias is the user id
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		NetworkImageView head = (NetworkImageView) main.findViewById(R.id.iv_head_picture);
		assertEquals(server.host + "/files/head.png", MyFragment.userInfo.header_pic);
		until(() -> {
			// Volley hands out the picture after a delay of the main looper's clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return head.getDrawable() != null && "1".equals(JPushInterface.alias);
		});

		// the phone and password are remembered: the next start logs in by itself
		restart();
		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> MyFragment.userInfo != null);
		assertEquals("13800138000", MyFragment.userInfo.phone);
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginActivity login = openLogin();
		// an empty password is only logged
		ShadowToast.reset();
		logIn(login, "13800138000", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		logIn(login, "13800138000", "654321");
		until(() -> "错误的密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(MyFragment.userInfo);
	}
}
