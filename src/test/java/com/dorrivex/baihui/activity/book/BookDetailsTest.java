/*
 * Drives a restaurant's page, opened from the 订座 tab, against BackendServer. The first row is
 * restaurant 101 and row 3 is 103. Tests change seed rows before the page is opened, so the page
 * fetches the changed data. They check the header texts, recommended dishes, comments, and the
 * intents for calling, route, parking, info and takeout. Favourite and error reports are checked
 * by reading the collections and complaints tables the page writes. Nobody is logged in until
 * logIn is called.
 */
package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.rows;
import static com.dorrivex.baihui.Tests.select;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.takeout.RoutePlanDemo;
import com.dorrivex.baihui.activity.takeout.SynthesisActivity;
import com.dorrivex.baihui.activity.takeout.UserCommetActivity;
import com.dorrivex.baihui.dao.StoreDetailsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The restaurant page, opened from the 订座 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

	/**
	 * Kept so tests can change seed rows and read back what the page wrote.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	@Test
	public void headerDishesAndComments() throws Exception {
		// 白切鸡 without a picture, the newer comment's user without an avatar
		server.find("products", "id", 1001).put("goodsimage", new JSONArray());
		server.find("comments", "id", 101).put("header_pic", "");
		// The header texts are checked at once, but the recommended dishes and the comments come
		// in later replies, so those are waited for.
		BookDetailsActivity details = Book.openStore(1);
		assertEquals("北京路粤菜馆", text(details, R.id.title_text));
		assertEquals("粤菜          ￥80.0/人", text(details, R.id.tv_cai_tuijian));
		assertEquals("1、订座送甜品\n2、周一至周五午市八折\n", text(details, R.id.tv_youhui));
		assertEquals("口味:4.6", text(details, R.id.taste_text));
		assertEquals("环境:4.8", text(details, R.id.environment_text));
		assertEquals("服务:4.0", text(details, R.id.server_text));
		// Each dish name is followed by two spaces, the last one too.
		until(() -> text(details, R.id.tv_tuijian).equals("白切鸡  清蒸鲈鱼  砂锅粥  "));
		// the newest of its two comments
		until(() -> text(details, R.id.tv_pinglun_size).equals("评论总数 (2)"));
		// Once the count shows, the first comment shown is the newer one, id 101.
		assertEquals("白切鸡很嫩，包房安静。", text(details, R.id.tv_content));
		assertEquals("口味: 5", text(details, R.id.tv_kouwei));
		assertEquals("环境: 3", text(details, R.id.tv_huanjin));

		// recommended dishes, and a dish's comments
		RecommendGreensActivity greens = open(details, R.id.rl_tuijian_layout);
		// Three recommended dishes; cell 0 is 白切鸡, and its page lists one comment.
		android.widget.GridView cells = (android.widget.GridView) greens.findViewById(R.id.gv_content);
		assertEquals(3, cells.getAdapter().getCount());
		cells.performItemClick(null, 0, 0);
		RecommendCommentActivity dish = openStarted(greens);
		assertEquals("白切鸡", text(dish, R.id.tv_shipin));
		assertEquals("人气:30      ¥48.0", text(dish, R.id.tv_renqi));
		ListView grid = rows(dish, R.id.hlv_listview, 1);
		assertEquals("鸡皮爽滑，蘸料很香。", text(adapterRow(grid, 0), R.id.tv_content));

		// all comments
		BookUserCommentActivity all = open(details, R.id.rl_user_comment);
		// The title of the all-comments screen is the restaurant's name.
		ListView list = rows(all, R.id.lv_listview, 2);
		assertEquals("北京路粤菜馆", all.getTitle().toString());
		// the older comment's row (a picture) made again for the newer one; the older avatar's download ends last
		View row;
		// The row is built for the older comment, which has a picture and an avatar, then bound
		// again to the newer one. The older avatar's download must not end up in the reused row.
		synchronized (server) { // the stand-in sends no file meanwhile
			row = adapterRow(list, 1);
			list.getAdapter().getView(0, row, list);
			until(() -> avatar(row) != null);
		}
		// A fixed second of looper runs rather than until, because the check is that nothing more
		// arrives.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Tests.idle();
		}
		// The newer comment's empty header_pic leaves a drawable without a bitmap, and its row
		// hides the picture the older comment had.
		assertNull(((BitmapDrawable) avatar(row)).getBitmap());
		assertEquals(View.GONE, row.findViewById(R.id.iv_icon1).getVisibility());
	}

	private static Drawable avatar(View row) {
		return ((ImageView) row.findViewById(R.id.iv_touxiang)).getDrawable();
	}

	@Test
	public void callRouteParkingInfoAndTakeout() throws JSONException {
		BookDetailsActivity details = Book.openStore(1);
		// The tap only opens the dialer with the store's number; nothing is called.
		details.findViewById(R.id.rl_shangjia).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02083001011", dial.getDataString());

		// the route from the position the location stand-in reports
		RoutePlanDemo route = open(details, R.id.rl_address);
		// The route's steps depend on the reported position, so only the text's shape is checked.
		until(() -> !text(route, R.id.tv_route).isEmpty());
		String text = text(route, R.id.tv_route);
		assertTrue(text, text.startsWith("全程") && text.contains("、向南行驶") && text.contains("、向东行驶") && text.endsWith("、到达终点\n"));

		// The parking search lists one place for this restaurant.
		PoiSearchDemo parking = open(details, R.id.rl_dingchechang);
		ListView places = rows(parking, R.id.lv_poi, 1);
		assertEquals("惠福停车场", places.getAdapter().getItem(0));

		// The info screen gets the whole StoreDetailsInfo as a serializable extra.
		Intent info = open(details, R.id.rl_canting_xinxi).getIntent();
		assertEquals("北京路粤菜馆", ((StoreDetailsInfo) info.getSerializableExtra("info")).name);

		// a restaurant that only takes bookings offers no takeout
		details.findViewById(R.id.rl_waimaisongcan).performClick();
		// Restaurant 101 only takes bookings, so the takeout tap starts nothing.
		assertNull(shadowOf(details).getNextStartedActivity());
		// 花城烧鹅 without a phone number: the tap dials nothing
		server.find("stores", "id", 103).put("phone_number", new JSONArray());
		BookDetailsActivity both = Book.openStore(3);
		both.findViewById(R.id.rl_shangjia).performClick();
		assertNull(shadowOf(both).getNextStartedActivity());
		both.findViewById(R.id.rl_waimaisongcan).performClick();
		Intent takeout = shadowOf(both).getNextStartedActivity();
		assertEquals(SynthesisActivity.class.getName(), takeout.getComponent().getClassName());
		// Restaurant 103 also does takeout; SynthesisActivity gets its id as an int extra.
		assertEquals(103, takeout.getIntExtra("id", 0));
	}

	@Test
	public void favouriteAndReportAnError() throws JSONException {
		// without a user
		BookDetailsActivity details = Book.openStore(1);
		// Without a user the tap only toasts, and the box must end unchecked even though a click
		// toggles a CheckBox.
		details.findViewById(R.id.cb_shouchang).performClick();
		assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) details.findViewById(R.id.cb_shouchang)).isChecked());

		// User 1 is logged in, and the page is opened again.
		Tests.logIn(server);
		details = Book.openStore(1);
		CheckBox favourite = (CheckBox) details.findViewById(R.id.cb_shouchang);
		favourite.performClick();
		// The favourite is written in a later reply, so the looper runs until the row exists; the
		// second tap removes it.
		until(() -> select(server, "collections", "userid", 1).length() == 1);
		assertEquals(101, server.select("collections", "userid", 1).getJSONObject(0).getInt("shopid"));
		favourite.performClick();
		until(() -> select(server, "collections", "userid", 1).length() == 0);

		details.findViewById(R.id.rl_baocuo).performClick();
		// 商户已关 sends a complaint with that text right away.
		tapInDialog("商户已关");
		untilToast("报错成功");
		assertEquals("商户已关", server.find("complaints", "shop_id", 101).getString("content"));
		details.findViewById(R.id.rl_baocuo).performClick();
		tapInDialog("商户信息错误");
		// 商户信息错误 instead starts the report screen from the application context, with the store id
		// as the string "101".
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserCommetActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("101", report.getStringExtra("store_id"));
	}
}
