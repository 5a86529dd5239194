/*
 * Drives the pay screen through a logout and a new login. choose() fills the cart and opens
 * PayModeActivity2 while logged in. The test then clears the static user, taps the address row,
 * submits the login screen that opens and returns its result to the pay screen.
 */
package com.dorrivex.baihui.activity.takeout.pay;

import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.submitLogin;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.activity.takeout.pay.Pay.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address row of a user logged out meanwhile opens the login; its RESULT_OK comes back to the pay screen, which
 * stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromPayTest {

	@Before
	public void setUp() throws Exception {
		startLoggedIn();
	}

	@Test
	public void aLoginFromThePayScreen() {
		PayModeActivity2 pay = choose();
		// The user is cleared only after choose() has loaded the screen, so the cart, totals and
		// address were all fetched while logged in.
		MyFragment.userInfo = null;
		pay.findViewById(R.id.rl_layout).performClick();
		Activity login = openStarted(pay);
		submitLogin(login, "13800138000", "123456");
		back(login, pay);
		assertFalse(pay.isFinishing());
		assertEquals(1, MyFragment.userInfo.id);
		// 41元 is the total from before the logout (35 + 1 + 5), so the new login leaves the prices
		// as they were.
		assertEquals("共￥41.0元", text(pay, R.id.tv_sum));
	}
}
