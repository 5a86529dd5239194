package com.dorrivex.baihui.activity.login;

import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password (issue 4, job 3): 忘记密码 → phone → code → 下一步 → new password twice → log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		LoginTest.restart();
	}

	/** From the login screen: 忘记密码, the phone, its code, 下一步, the new password twice, 完成. */
	static Activity reset(String phone, String password) {
		LoginActivity login = LoginTest.openLogin();
		login.findViewById(R.id.tv_forget_password).performClick();
		Activity forget = Robolectric.buildActivity(ForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, forget.findViewById(R.id.ll_agreement).getVisibility());
		((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
		forget.findViewById(R.id.tv_get_verify).performClick();
		EditText verify = (EditText) forget.findViewById(R.id.et_verify);
		until(() -> verify.length() > 0);
		forget.findViewById(R.id.bt_next).performClick();
		Activity reset = Robolectric.buildActivity(ResetActivity.class, shadowOf(forget).getNextStartedActivity()).setup().get();
		((EditText) reset.findViewById(R.id.et_new_password)).setText(password);
		((EditText) reset.findViewById(R.id.et_affirm_password)).setText(password);
		reset.findViewById(R.id.bt_accomplish).performClick();
		return reset;
	}

	@Test
	public void resetThePassword() {
		Activity reset = reset("13800138000", "654321");
		until(reset::isFinishing);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(reset).getNextStartedActivity()).setup().get();
		LoginTest.logIn(login, "13800138000", "123456");
		until(() -> "错误的密码".equals(ShadowToast.getTextOfLatestToast()));
		LoginTest.logIn(login, "13800138000", "654321");
		until(login::isFinishing);
		assertEquals("13800138000", MyFragment.userInfo.phone);
	}

	@Test
	public void anUnknownPhoneIsNotReset() {
		Activity reset = reset("13900139000", "654321");
		until(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
	}
}
