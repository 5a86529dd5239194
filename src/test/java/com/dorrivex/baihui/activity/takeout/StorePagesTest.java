/*
 * Opens the first store of the takeout list through Takeout.store and checks the pages behind its
 * tabs against the backend. These are the 评价 tab's score and comments, the 商家 tab's details, the
 * info and notice screens it starts, the favourite box and the 报错 reports. After each tap the
 * backend's tables are read through select and find, so each write is checked where it lands.
 * until waits for replies that arrive later. Tests.logIn is called mid-test, letting one test
 * cover a screen's logged-out and logged-in paths.
 */
package com.dorrivex.baihui.activity.takeout;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.select;
import static com.dorrivex.baihui.Tests.tapInDialog;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.Tests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.dao.StoreInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The store screen's other pages: the reviews; the merchant page with the store info
 * screen, the favourite, the error reports; the store notice.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {

	/**
	 * The backend Tests.start returns, kept to log in and to read the collections and complaints
	 * tables.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	@Test
	public void reviewsShowTheRatingsAndComments() {
		SynthesisActivity store = Takeout.store();
		// rb_pingjia switches to the reviews page, whose overall score 4.5 shows both as text and
		// on the star bar.
		store.findViewById(R.id.rb_pingjia).performClick();
		assertEquals("4.5", text(store, R.id.all_number_text));
		assertEquals(4.5f, ((RatingBar) store.findViewById(R.id.food_ratingbar)).getRating(), 0);
		ListView comments = (ListView) store.findViewById(R.id.lv_center_listview);
		// The comments arrive after the page shows, so the test waits for both rows before reading
		// them.
		until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		// newest first; a phone number is shown masked
		View first = adapterRow(comments, 0);
		assertEquals("小李", text(first, R.id.tv_name));
		assertEquals("肠粉一般，粥不错。", text(first, R.id.tv_content));
		assertEquals(3f, ((RatingBar) first.findViewById(R.id.rb_grade)).getRating(), 0);
		// The second row's name is a phone number with its middle four digits replaced by
		// asterisks.
		assertEquals("138****8000", text(adapterRow(comments, 1), R.id.tv_name));
	}

	@Test
	public void merchantDetailsStoreInfoAndNotice() {
		SynthesisActivity store = Takeout.store();
		store.findViewById(R.id.rb_shangjia).performClick();
		// rb_shangjia switches to the merchant page. Its fields fill once the store details come
		// back, hence the wait on the opening hours before the other fields are read.
		until(() -> "09:00-21:00".equals(text(store, R.id.tv_work_time)));
		assertEquals("广州市越秀区北京路88号", text(store, R.id.tv_place));
		assertEquals("25分钟", text(store, R.id.tv_outside));
		// This ￥5.0 is the same 5.0 that StoreScreenTest sees as errand in the intent that starts
		// the payment screen.
		assertEquals("￥5.0", text(store, R.id.tv_errand));
		assertEquals("满30减5元", text(store, R.id.two_text));

		store.findViewById(R.id.rl_store_info).performClick();
		// openStarted builds the screen the last tap started; the info screen takes the store name
		// as its title and puts 营业时间 before the hours.
		StoreInfoActivity info = openStarted(store);
		assertEquals("老广粥铺", text(info, R.id.text_titlebar_title));
		assertEquals("营业时间: 09:00-21:00", text(info, R.id.tv_work_time));
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.ll_yinyezhao)).getChildCount());

		// the notice of the dishes page
		store.findViewById(R.id.ll_remind).performClick();
		RemindActivity notice = openStarted(store);
		assertEquals("商家公告", text(notice, R.id.text_titlebar_title));
		// The notice is numbered lines, each ending in a line break, the last one included.
		assertEquals("1、支持余额支付\n2、满30减5元\n", text(notice, R.id.tv_content));
	}

	@Test
	public void favouriteOnAndOff() throws Exception {
		SynthesisActivity store = Takeout.store();
		store.findViewById(R.id.rb_shangjia).performClick();
		CheckBox collect = (CheckBox) store.findViewById(R.id.cb_collect);
		// Logged out, the box starts the login screen and does not stay checked.
		collect.performClick();
		assertEquals(LoginActivity.class.getName(), Takeout.started(store));
		assertFalse(collect.isChecked());

		Tests.logIn(server);
		collect.performClick();
		// Each tap toggles one row for user 1 in collections: the first tap adds it, the second
		// removes it.
		until(() -> select(server, "collections", "userid", 1).length() == 1);
		collect.performClick();
		until(() -> select(server, "collections", "userid", 1).length() == 0);

		// a favourite shows checked when the store is opened again
		collect.performClick();
		until(() -> select(server, "collections", "userid", 1).length() == 1);
		// A new store screen built from the same intent reads the favourite from the backend, so
		// its box turns checked once the merchant page has loaded.
		SynthesisActivity again = Robolectric.buildActivity(SynthesisActivity.class, store.getIntent()).setup().get();
		again.findViewById(R.id.rb_shangjia).performClick();
		until(() -> ((CheckBox) again.findViewById(R.id.cb_collect)).isChecked());
	}

	/** Taps 报错 and the button of the store's ActionSheet with that text. */
	private static void report(SynthesisActivity store, String text) {
		store.findViewById(R.id.rl_baocuo).performClick();
		// Only 其他 starts a screen of its own; the other buttons send the report at once, as the
		// second half of reportAnError shows.
		tapInDialog(text);
	}

	@Test
	public void reportAnError() throws Exception {
		// the store as a restaurant page's 外卖送餐 opens it: its StoreInfo has no id
		Intent intent = new Intent(Takeout.store().getIntent()).putExtra("data", new StoreInfo());
		// The store built from this intent still reports against shop 1, so the id the report
		// sends does not come from the empty StoreInfo.
		SynthesisActivity store = Robolectric.buildActivity(SynthesisActivity.class, intent).setup().get();
		store.findViewById(R.id.rb_shangjia).performClick();
		// 其他: the free text screen, logged out first
		report(store, "其他");
		// 其他 starts the free-text screen with the button's text as its title.
		UserCommetActivity write = openStarted(store);
		assertEquals("其他", text(write, R.id.text_titlebar_title));
		write.findViewById(R.id.bt_user_login).performClick();
		// The empty check comes before the login check: with nothing typed, the tap only toasts.
		assertEquals("报错的信息不能为空", ShadowToast.getTextOfLatestToast());
		type(write, R.id.user_comment_edit, "电话打不通");
		write.findViewById(R.id.bt_user_login).performClick();
		assertEquals(LoginActivity.class.getName(), Takeout.started(write));
		Tests.logIn(server);
		write.findViewById(R.id.bt_user_login).performClick();
		// Logged in, the same tap sends the report and closes the screen; the complaint row
		// carries shop_id 1.
		until(write::isFinishing);
		assertEquals(1, server.find("complaints", "content", "电话打不通").getInt("shop_id"));

		report(store, "商户已关");
		// 商户已关 is sent straight from the sheet, and its row holds shop_id 1 and a phone number;
		// the success toast follows.
		until(() -> select(server, "complaints", "content", "商户已关").length() == 1);
		JSONObject complaint = server.find("complaints", "content", "商户已关");
		assertEquals(1, complaint.getInt("shop_id"));
		assertEquals("13800138000", complaint.getString("phone"));
		untilToast("报错成功");
	}
}
