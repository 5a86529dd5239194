/*
 * Covers the forgot-password flow from the login screen without a logged-in user, on a freshly
 * started backend server. Every test goes through `reset`, which fills in both screens and taps
 * 完成, then returns the second screen. The tests then differ only in what they check: whether that
 * screen finishes, which password the login accepts, or that the `users` row is unchanged.
 */
package com.dorrivex.baihui.activity.login;

import static com.dorrivex.baihui.Tests.code;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.submitLogin;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password: 忘记密码 → phone → code → 下一步 → new password twice → log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/** From the login screen: 忘记密码, the phone, the code typed (null: the one its SMS brings), 下一步, the new password twice, 完成. */
	private Activity reset(String phone, String verify, String password) {
		// Opens the login screen from 我的 and taps the forgot-password link.
		Activity forget = open(LoginTest.openLogin(), R.id.tv_forget_password);
		// This screen shares its layout with registration; here the agreement row is hidden.
		assertEquals(View.GONE, forget.findViewById(R.id.ll_agreement).getVisibility());
		type(forget, R.id.et_phone, phone);
		forget.findViewById(R.id.tv_get_verify).performClick();
		// `code(server, phone)` reads the code the server issued for the phone; it stays empty
		// until the request has reached the server.
		until(() -> !code(server, phone).isEmpty());
		// With `verify` null the issued code is typed, while a wrong one such as "1" is typed as
		// given, so the server decides whether to refuse it.
		type(forget, R.id.et_verify, verify != null ? verify : code(server, phone));
		// 下一步 goes on once the reply to the code request is in
		until(() -> {
			// Taps again and again until a screen is started; `peekNextStartedActivity` does not
			// consume the intent, so `openStarted` can still build it.
			forget.findViewById(R.id.bt_next).performClick();
			return shadowOf(forget).peekNextStartedActivity() != null;
		});
		Activity reset = openStarted(forget);
		type(reset, R.id.et_new_password, password);
		type(reset, R.id.et_affirm_password, password);
		reset.findViewById(R.id.bt_accomplish).performClick();
		return reset;
	}

	@Test
	public void resetThePassword() {
		// Changes the password to 654321 for a phone the server knows.
		Activity reset = reset("13800138000", null, "654321");
		until(reset::isFinishing);
		LoginActivity login = openStarted(reset);
		// The old password 123456 must now be refused before the new one logs in.
		submitLogin(login, "13800138000", "123456");
		untilToast("错误的密码");
		submitLogin(login, "13800138000", "654321");
		until(login::isFinishing);
		// A successful login fills the static `MyFragment.userInfo`, which holds the user's phone.
		assertEquals("13800138000", MyFragment.userInfo.phone);
	}

	@Test
	public void anUnknownPhoneIsNotReset() {
		// The phone has no `users` row; a code is still issued, but the final step fails and the
		// screen stays.
		Activity reset = reset("13900139000", null, "654321");
		untilToast("修改密码失败");
		assertFalse(reset.isFinishing());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Activity reset = reset("13800138000", "1", "654321");
		untilToast("修改密码失败");
		assertFalse(reset.isFinishing());
		// After the refusal the stored password is still the old one.
		assertEquals("123456", server.find("users", "phone", "13800138000").getString("password"));
	}
}
