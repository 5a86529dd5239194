package com.dorrivex.baihui.activity.login;

import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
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

	/** Types the phone and password into the login screen and taps 登录. */
	static void logIn(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_user_number)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_password)).setText(password);
		login.findViewById(R.id.bt_user_login).performClick();
	}

	@Test
	public void logIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("T1 " + System.currentTimeMillis());
		main.findViewById(R.id.rb_my).performClick();
		System.out.println("T2 " + System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("T3 " + System.currentTimeMillis());
		main.findViewById(R.id.tv_login).performClick();
		System.out.println("T4 " + System.currentTimeMillis());
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		System.out.println("T5 " + System.currentTimeMillis());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		System.out.println("T6 " + System.currentTimeMillis());
		logIn(login, "13800138000", "123456");
		System.out.println("T7 " + System.currentTimeMillis());
		until(login::isFinishing);
		System.out.println("T8 " + System.currentTimeMillis());
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		System.out.println("T9 " + System.currentTimeMillis());
		// 我的 shows the phone and the avatar of header_img; the push alias is the user id
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		System.out.println("T11 " + System.currentTimeMillis());
		NetworkImageView head = (NetworkImageView) main.findViewById(R.id.iv_head_picture);
		System.out.println("T12 " + System.currentTimeMillis());
		assertEquals(server.host + "/files/head.png", MyFragment.userInfo.header_pic);
		System.out.println("T13 " + System.currentTimeMillis());
		until(() -> head.getDrawable() != null && "1".equals(JPushInterface.alias));
		System.out.println("T14 " + System.currentTimeMillis());

		// the phone and password are remembered: the next start logs in by itself
		restart();
		System.out.println("T17 " + System.currentTimeMillis());
		Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("T18 " + System.currentTimeMillis());
		until(() -> MyFragment.userInfo != null);
		System.out.println("T19 " + System.currentTimeMillis());
		assertEquals("13800138000", MyFragment.userInfo.phone);
		System.out.println("T20 " + System.currentTimeMillis());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// an empty password is only logged
		logIn(login, "13800138000", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		logIn(login, "13800138000", "654321");
		until(() -> "错误的密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(MyFragment.userInfo);
	}
}
