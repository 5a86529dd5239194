package com.dorrivex.baihui.activity.login;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.restart;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.startOnMyTab;
import static com.dorrivex.baihui.Tests.submitLogin;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.my.MyFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in: from 我的 → 登录 with the phone and password of a user of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
		// The alias is static. Clearing it stops an earlier test's value from satisfying the check
		// after login.
		JPushInterface.alias = null;
	}

	/** The start, 我的 → 登录: the login screen, opened from the start for a result. */
	static LoginActivity openLogin() {
		return open(startOnMyTab(false), R.id.tv_login);
	}

	@Test
	public void logIn() {
		MainActivity main = startOnMyTab(false);
		LoginActivity login = open(main, R.id.tv_login);
		submitLogin(login, "13800138000", "123456");
		// back hands login's result to main, which fills 我的.
		back(login, main);
		// 我的 shows the phone and the avatar of header_img; the push alias is the user id
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		NetworkImageView head = (NetworkImageView) main.findViewById(R.id.iv_head_picture);
		// The header path from the server is taken against its host.
		assertEquals(server.host + "/files/head.png", MyFragment.userInfo.header_pic);
		until(() -> {
			// Volley hands out the picture after a delay of the main looper's clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return head.getDrawable() != null && "1".equals(JPushInterface.alias);
		});

		// the phone and password are remembered: the next start logs in by itself
		restart();
		startMain();
		until(() -> MyFragment.userInfo != null);
		assertEquals("13800138000", MyFragment.userInfo.phone);
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginActivity login = openLogin();
		// an empty password is only logged
		ShadowToast.reset();
		submitLogin(login, "13800138000", "");
		// Lets anything the submit posted run before checking that no toast came.
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		submitLogin(login, "13800138000", "654321");
		untilToast("错误的密码");
		assertFalse(login.isFinishing());
		// A refused login leaves userInfo unset.
		assertNull(MyFragment.userInfo);
	}
}
