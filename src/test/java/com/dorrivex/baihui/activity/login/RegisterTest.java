/*
 * Covers registration from the login screen on a freshly started backend server. `askCode` opens
 * the register screen, requests a code and waits until the button is disabled. The tests build on
 * that state: the full path to a new user who logs in, a wrong code refused at the final step, and
 * a malformed phone refused before the next screen opens. The countdown is checked by moving the
 * main looper's clock by hand.
 */
package com.dorrivex.baihui.activity.login;

import static com.dorrivex.baihui.Tests.code;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.submitLogin;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.MyFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Register: 注册 → phone → code → 下一步 → password twice → 完成 → log in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/** Opens 注册 from the login screen, types the phone, taps 获取验证码 until the reply is in (it counts down). */
	static Activity askCode(String phone) {
		// The title bar menu of the login screen opens registration.
		Activity register = open(LoginTest.openLogin(), R.id.text_titlebar_menu);
		type(register, R.id.et_phone, phone);
		register.findViewById(R.id.tv_get_verify).performClick();
		// The button is disabled once the countdown has started, which here marks that the request
		// was handled.
		until(() -> !register.findViewById(R.id.tv_get_verify).isEnabled());
		return register;
	}

	@Test
	public void register() throws Exception {
		// a frame drawn between the countdown's start and its first tick would move the clock on by its delay
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		Activity register = askCode("13900139000");
		// the code comes by SMS, not in the reply: the user types it
		assertEquals("", text(register, R.id.et_verify));
		type(register, R.id.et_verify, code(server, "13900139000"));
		// the button counts down to 1秒, then offers a new code
		TextView getVerify = (TextView) register.findViewById(R.id.tv_get_verify);
		assertFalse(getVerify.isEnabled());
		// The countdown starts at 60: after 59 s it reads 1秒, and after one more second, 60 s in
		// all, the button is enabled again.
		assertEquals("60秒", getVerify.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("1秒", getVerify.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(getVerify.isEnabled());

		// Unlike the forgot-password flow, 下一步 opens the password screen without waiting for the
		// server.
		Activity affirm = open(register, R.id.bt_next);
		type(affirm, R.id.et_new_password, "abc123");
		type(affirm, R.id.et_affirm_password, "abc124");
		affirm.findViewById(R.id.bt_accomplish).performClick();
		// The two passwords are compared locally, so the toast is already there right after the
		// tap.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(affirm, R.id.et_affirm_password, "abc123");
		affirm.findViewById(R.id.bt_accomplish).performClick();
		until(affirm::isFinishing);

		// the new user logs in
		Intent next = shadowOf(affirm).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		submitLogin(login, "13900139000", "abc123");
		until(login::isFinishing);
		assertEquals("13900139000", MyFragment.userInfo.phone);
		// A new user gets the default header picture served from the server's `files`.
		assertEquals(server.host + "/files/head.png", MyFragment.userInfo.header_pic);
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Activity register = askCode("13900139000");
		type(register, R.id.et_verify, "1");
		Activity affirm = open(register, R.id.bt_next);
		type(affirm, R.id.et_new_password, "abc123");
		type(affirm, R.id.et_affirm_password, "abc123");
		affirm.findViewById(R.id.bt_accomplish).performClick();
		untilToast("注册失败");
		assertFalse(affirm.isFinishing());
		// The refused registration creates no `users` row.
		assertNull(server.find("users", "phone", "13900139000"));
	}

	@Test
	public void aMalformedPhoneDoesNotPass() {
		// A 7-digit phone still gets a code and a countdown; only 下一步 checks its format.
		Activity register = askCode("1390013");
		type(register, R.id.et_verify, code(server, "1390013"));
		register.findViewById(R.id.bt_next).performClick();
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		// The refused phone starts no further screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
