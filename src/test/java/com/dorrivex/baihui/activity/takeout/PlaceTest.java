/*
 * Drives the takeout place picker through Robolectric. The main screen's title starts the place
 * search for a result, and the search starts the city list for a result. Each result intent is fed
 * back by hand, either with back() or with receiveResult. The first test checks that a new place
 * changes the distances in the store list that is already loaded. The second checks the
 * failed-position toast, the letter bar, hot and listed cities, and that a picked city is cached
 * and fills the booking tab's area names.
 */
package com.dorrivex.baihui.activity.takeout;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ListView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.book.BookFragment;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The delivery place and the city: the title opens the place search (a keyword in the
 * city, or the current position), which opens the city list (letter bar, hot cities, all cities).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

	@Before
	public void setUp() {
		// Runs the shared start-up before every test; the backend it returns is not kept because
		// neither test edits its data.
		Tests.start();
	}

	@Test
	public void aNewPlaceReloadsTheStoreList() {
		MainActivity main = startMain();
		ListView list = Takeout.stores(main, 10);
		// Row 1 is the first store, since row 0 is the pull-to-refresh header; 507m is its
		// distance from the current position.
		assertEquals("507m", ((StoreInfo) list.getAdapter().getItem(1)).distance);
		// a city picked before (as in the test below)
		CacheUtils.putString("city", "广州市");

		main.getTitleView().performClick();
		// The title starts the search for a result. Robolectric only records started activities,
		// so the recorded intent is built into a live SearchActivity here.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
		// The search shows the cached city in its title, which is why the city was put into the
		// cache first.
		assertEquals("广州市", text(search, R.id.text_titlebar_title));
		type(search, R.id.et_text, "天河");
		search.findViewById(R.id.tv_search).performClick();
		// back() hands the search's result to the main screen; the title shows the place name 天河城
		// found for the key 天河, not the key itself.
		back(search, main);
		assertEquals("天河城", shadowOf(search).getResultIntent().getStringExtra("title"));
		assertEquals("天河城", text(main, R.id.text_titlebar_title));
		// the same stores, now with the distances from 天河城
		until(() -> list.getAdapter().getCount() == 12 && ((StoreInfo) list.getAdapter().getItem(1)).distance.equals("6.1km"));

		// or the current position
		main.getTitleView().performClick();
		// A second search is built afresh from the next recorded intent. 当前位置 returns the named
		// place of the current position, and the distances go back to 507m, so the list is
		// reloaded rather than kept for 天河城.
		asked = shadowOf(main).getNextStartedActivityForResult();
		search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
		search.findViewById(R.id.rl_location).performClick();
		back(search, main);
		assertEquals("北京路步行街", text(main, R.id.text_titlebar_title));
		// 12 rows are the ten stores plus the header and footer, the same count Takeout.stores
		// waits for.
		until(() -> list.getAdapter().getCount() == 12 && ((StoreInfo) list.getAdapter().getItem(1)).distance.equals("507m"));
	}

	@Test
	public void aCityComesBackToThePlaceSearch() {
		// Built with no intent, so no city reaches the search and its title asks for one.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("请选择城市", text(search, R.id.text_titlebar_title));
		// no position yet (no first fix): 当前位置 tells so and stays
		TakeoutFragment.latitude = null;
		// With the static latitude cleared, 当前位置 only toasts 定位失败, and the search stays open
		// instead of returning a place.
		search.findViewById(R.id.rl_location).performClick();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		search.getTitleView().performClick();
		IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, asked.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_city_list);

		// the letter bar brings the letter's cities to the top
		android.view.View bar = cities.findViewById(R.id.slideBar);
		long t = SystemClock.uptimeMillis();
		// The touch lands 18.5/26 of the way down the bar. If its letters share the height evenly,
		// that is the middle of the nineteenth of 26 slots, the S that the assertion below
		// expects.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 26, 0));
		// A position set on a list takes effect at layout. The test runs that layout by hand with
		// the list's current size and place, so that the first visible row is read after the jump.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals("S", list.getItemAtPosition(list.getFirstVisiblePosition()));

		// a hot city
		GridView hot = (GridView) adapterRow(list, 1).findViewById(R.id.gd_content);
		// Row 1 of the city list holds the grid of hot cities; its third cell, position 2, is 北京市.
		hot.performItemClick(null, 2, 2);
		assertEquals("北京市", shadowOf(cities).getResultIntent().getStringExtra("title"));
		// The city list's result is replayed into the search by hand. The search then shows the
		// city, caches it under city and refills BookFragment's static area names.
		shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("北京市", text(search, R.id.text_titlebar_title));
		assertEquals("北京市", CacheUtils.getString("city", ""));
		// the booking tab's areas: 全部区域, 附近 and the city's districts
		assertArrayEquals(new String[] {"全部区域", "附近", "东城区"}, java.util.Arrays.copyOf(BookFragment.GroupNameArray, 3));
		// 18 entries: 全部区域, 附近 and sixteen districts of 北京市.
		assertEquals(18, BookFragment.GroupNameArray.length);

		// a city of the list; a letter row is no city
		search.getTitleView().performClick();
		cities = Robolectric.buildActivity(CityListActivity.class, shadowOf(search).getNextStartedActivityForResult().intent).setup().get();
		list = (ListView) cities.findViewById(R.id.lv_city_list);
		// Finds the row of the letter S by its item, since the list mixes plain letter strings
		// with city rows.
		int s = 0;
		while (!"S".equals(list.getItemAtPosition(s))) {
			s++;
		}
		list.performItemClick(null, s, s);
		// A letter row gives no result, so the city list stays open; the row after S is that
		// letter's first city, 上海市.
		assertFalse(cities.isFinishing());
		list.performItemClick(null, s + 1, s + 1);
		assertEquals("上海市", shadowOf(cities).getResultIntent().getStringExtra("title"));
	}
}
