/*
 * Checks MainActivity's start against BackendServer, with the static state cleared before each
 * test. Switching tabs sets the title and the menu image. A remembered phone and password either
 * log in by themselves or are refused with a toast. Back on the main screen finishes another open
 * activity as well.
 */
package com.dorrivex.baihui.activity;

import static com.dorrivex.baihui.Tests.remember;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.my.AboutActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: tabs, auto-login and leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Tests.start();
	}

	@Test
	public void eachTabShowsItsTitleAndMenus() {
		// startMain waits for the store list, so no reply is still on its way when the test ends.
		MainActivity main = startMain();
		main.findViewById(R.id.rb_book).performClick();
		assertEquals("订座", main.getTitleView().getText().toString());
		assertEquals(View.VISIBLE, main.mImageMenu.getVisibility());
		main.findViewById(R.id.rb_indent).performClick();
		assertEquals("订单", main.getTitleView().getText().toString());
		// The menu image shows on 订座 but is hidden on 订单; 我的 is tab 3 and has an empty title.
		assertEquals(View.INVISIBLE, main.mImageMenu.getVisibility());
		main.findViewById(R.id.rb_my).performClick();
		assertEquals(3, main.getCurrentPager());
		assertEquals("", main.getTitleView().getText().toString());
	}

	@Test
	public void theRememberedUserIsLoggedInAtStart() {
		remember("123456");
		startMain();
		// The auto-login reply comes in later than the start, so the looper runs until userInfo is
		// set; the remembered phone belongs to user 1.
		until(() -> MyFragment.userInfo != null);
		assertEquals(1, MyFragment.userInfo.id);
	}

	@Test
	public void aWrongRememberedPasswordIsRefused() {
		remember("654321");
		startMain();
		untilToast("错误的密码");
		assertNull(MyFragment.userInfo);
	}

	@Test
	public void backOnTheMainScreenFinishesEveryActivity() {
		// AboutActivity is built separately and not started from main, yet back on main must still
		// finish it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TitleBaseActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
		assertTrue(about.isFinishing());
	}
}
