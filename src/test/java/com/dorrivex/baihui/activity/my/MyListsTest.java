/*
 * Checks the lists reached from 我的 (favourites, recommendations, vouchers and messages) against a
 * freshly started backend server, logging in for each test. Each test opens a list, waits for its
 * rows and then acts on them, reading the server's tables to see what changed. Two tests depend on
 * timing between the server thread and the main looper: one holds the server's monitor so that a
 * tab is picked before the vouchers arrive, and one taps a second message while the first reply is
 * still queued.
 */
package com.dorrivex.baihui.activity.my;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.idle;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.picture;
import static com.dorrivex.baihui.Tests.restaurants;
import static com.dorrivex.baihui.Tests.rows;
import static com.dorrivex.baihui.Tests.startOnMyTab;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests.Album;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.activity.book.BookDetailsActivity;
import com.dorrivex.baihui.utils.VeDate;

import java.io.File;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists of 我的: favourites, recommendations, vouchers, messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	@Test
	public void favouritesOpenTheRestaurantAtItsPlace() throws Exception {
		MainActivity main = startOnMyTab(true);
		// collected on its page, opened from the 订座 tab
		main.findViewById(R.id.rb_book).performClick();
		// `restaurants(main, 3)` waits for three restaurants on the booking tab; position 2 is the
		// one collected.
		ListView stores = restaurants(main, 3);
		stores.performItemClick(null, 2, 2);
		BookDetailsActivity page = openStarted(main);
		page.findViewById(R.id.cb_shouchang).performClick();
		// `optJSONArray` returns null until the first collection is stored, so both checks are
		// needed.
		until(() -> server.db.optJSONArray("collections") != null && server.db.optJSONArray("collections").length() == 1);

		main.findViewById(R.id.rb_my).performClick();
		// Switching back to 我的 and idling lets that tab's views be laid out before its favourites
		// row is tapped.
		idle();
		CollectActivity collect = open(main, R.id.rl_my_shoucang);
		ListView rows = rows(collect, R.id.lv_collect_listview, 1);
		assertEquals("天河川菜馆", text(adapterRow(rows, 0), R.id.tv_name));
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The favourite opens the restaurant page with its store id and its coordinates, as
		// strings with seven decimals.
		assertEquals(102, open.getIntExtra("storeId", 0));
		assertEquals("23.1340000", open.getStringExtra("latitude"));
		assertEquals("113.3300000", open.getStringExtra("longitude"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recommendWithPictures() throws Exception {
		MainActivity main = startOnMyTab(true);
		RecommendActivity list = open(main, R.id.rl_my_recommend);
		ListView rows = rows(list, R.id.lv_recommend_listview, 1);
		assertEquals("小张", text(adapterRow(rows, 0), R.id.tv_name));
		assertEquals("人民路100号", text(adapterRow(rows, 0), R.id.tv_dizhi));

		list.getTitleMenu().performClick();
		MyNeedRecommentdActivity post = openStarted(list);
		type(post, R.id.et_content, "早茶点心做得精致");
		type(post, R.id.et_dizhi, "北京路20号");
		Album.install();
		// a picture whose file is gone is not taken
		Uri gone = Album.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		// A real 300-pixel picture is written to the cache and registered in the album.
		Uri picked = Album.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "dim.jpg"), 300));
		// Both results go through the same album request flow; only the one backed by a file adds
		// a thumbnail.
		for (Uri uri : new Uri[] { gone, picked }) {
			post.findViewById(R.id.iv_button).performClick();
			tapInDialog("从相册中选择");
			IntentForResult album = shadowOf(post).getNextStartedActivityForResult();
			shadowOf(post).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
		}
		assertEquals(1, ((LinearLayout) post.findViewById(R.id.ll_icon_layout)).getChildCount());
		post.getTitleMenu().performClick();
		// Publishing both shows a toast and closes the screen, so the test waits for both.
		until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && post.isFinishing());

		// 我的推荐 shows it first when opened again; its picture is kept (a fifth of its size)
		RecommendActivity again = open(main, R.id.rl_my_recommend);
		ListView two = rows(again, R.id.lv_recommend_listview, 2);
		assertEquals("早茶点心做得精致", text(adapterRow(two, 0), R.id.tv_content));
		assertEquals("北京路20号", text(adapterRow(two, 0), R.id.tv_dizhi));
		String pic = server.find("recommendations", "id", 2).getJSONArray("pic").getString(0);
		// The stored picture is downloaded from its URL: a width of 60 is the 300 written above,
		// divided by 5.
		assertEquals(60, BitmapFactory.decodeStream(new URL(pic).openStream()).getWidth());

		// a row shown with the two pictures of the first one, used again for the new one: no second picture
		View row = adapterRow(two, 1);
		ImageView second = (ImageView) row.findViewById(R.id.iv_icon2);
		until(() -> second.getDrawable() != null);
		// Passing that view as the convertView for position 0 makes the adapter reuse it for a
		// recommendation with one picture, so it must clear `iv_icon2`.
		two.getAdapter().getView(0, row, two);
		assertNull(second.getDrawable());
	}

	@Test
	public void vouchersByState() {
		MainActivity main = startOnMyTab(true);
		JinJuanActivity vouchers;
		// 已用 picked before the vouchers have come (the stand-in answers once it is free): it stays
		synchronized (server) {
			vouchers = open(main, R.id.rl_my_jikediancanicon);
			((RadioGroup) vouchers.findViewById(R.id.rg_jinjuan)).check(R.id.tv_yiyong);
		}
		RadioGroup tabs = (RadioGroup) vouchers.findViewById(R.id.rg_jinjuan);
		ListView rows = rows(vouchers, R.id.lv_jinjuan_listview, 1);
		assertEquals("老广粥铺   5元代金卷", text(adapterRow(rows, 0), R.id.tv_jinjuan_title));
		// The row shows the time formatted by `VeDate.getStringDate` from its seconds value,
		// followed by the state.
		assertEquals(VeDate.getStringDate(2000000000) + "   已用", text(adapterRow(rows, 0), R.id.tv_time));
		tabs.check(R.id.tv_keyong);
		// The 可用 tab shows two vouchers, and the adapter is refilled without a new wait.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("麦香快餐   20元代金卷", text(adapterRow(rows, 1), R.id.tv_jinjuan_title));
		// an unused one past its end
		tabs.check(R.id.tv_guoqi);
		assertEquals(VeDate.getStringDate(1483228800) + "   过期", text(adapterRow(rows, 0), R.id.tv_time));
	}

	@Test
	public void messagesGiveThePrivilegeOrAreDeleted() throws Exception {
		MainActivity main = startOnMyTab(true);
		NewsActivity news = open(main, R.id.rl_my_xiaoxi);
		ListView rows = rows(news, R.id.lv_news_listview, 2);
		View first = adapterRow(rows, 0);
		assertEquals("老广粥铺送您一张8元代金卷", text(first, R.id.tv_jinjuan_title));
		assertEquals("获取", text(first, R.id.bt_status));
		// Taking the message deletes `news` id 1 and gives the user a voucher with status 0.
		first.findViewById(R.id.bt_status).performClick();
		until(() -> rows.getAdapter().getCount() == 1);
		assertNull(server.find("news", "id", 1));
		assertEquals(0, server.find("vouchers", "name", "8元代金卷").getInt("status"));

		// The title menu switches to edit mode: it then reads 完成, and the row button reads 删除.
		news.getTitleMenu().performClick();
		assertEquals("完成", text(news, R.id.text_titlebar_menu));
		View last = adapterRow(rows, 0);
		assertEquals("删除", text(last, R.id.bt_status));
		last.findViewById(R.id.bt_status).performClick();
		until(() -> rows.getAdapter().getCount() == 0);
		// Deleting the last message empties the server's `news` table.
		assertEquals(0, server.table("news").length());
	}

	@Test
	public void twoMessagesTakenBeforeTheFirstReply() throws Exception {
		NewsActivity news = open(startOnMyTab(true), R.id.rl_my_xiaoxi);
		ListView rows = rows(news, R.id.lv_news_listview, 2);
		// The second row's view is captured before the first tap, because the tap changes the
		// list.
		View second = adapterRow(rows, 1);
		adapterRow(rows, 0).findViewById(R.id.bt_status).performClick();
		// the stand-in has answered the first: its reply waits on the main looper
		for (int i = 0; i < 500 && server.find("news", "id", 1) != null; i++) {
			Thread.sleep(20);
		}
		// Gives the reply time to be posted, then taps the second message before the main looper
		// runs it.
		Thread.sleep(200);
		second.findViewById(R.id.bt_status).performClick();
		until(() -> rows.getAdapter().getCount() == 0);
		// Both messages are removed, so a second tap made before the first reply is handled is not
		// lost.
		assertEquals(0, server.table("news").length());
	}
}
