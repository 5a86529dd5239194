/*
 * Checks the store screen's ordering flow against the backend and the local SQLite cart that DBDao
 * reads. It covers adding dishes from the list and the cart panel, filtering by category, sizes
 * and extras chosen on Relish2Activity, and the 选好了 button. The cart lives in the database rather
 * than in the screen. So a second SynthesisActivity built from the same intent shows the same
 * count and total, and a database emptied from outside shows up once the screen gets a result
 * back. Amounts are read from the bar: what is still missing below the 20.0 minimum, the number of
 * dishes and the total.
 */
package com.dorrivex.baihui.activity.takeout;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.back;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.activity.takeout.Takeout.dishes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.dao.GoodsItemBean;
import com.dorrivex.baihui.db.DBDao;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The store screen's dishes and cart: categories, + and − on a dish, sizes and extras, the cart bar
 * and panel, emptying, the cart kept in SQLite, 选好了.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest {

	/**
	 * Kept to change a product before the store loads and to log in.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/** The cart bar's total (rows have a tv_money too). */
	private static String money(Activity store) {
		// The lookup is scoped to the cart bar, because findViewById on the whole screen could
		// return a dish row's tv_money first.
		return text(store.findViewById(R.id.ll_style_purchase), R.id.tv_money);
	}

	@Test
	public void theCartAddsUpAndStays() throws Exception {
		// 皮蛋瘦肉粥 without a picture
		server.find("products", "id", 1).put("goodsimage", new JSONArray());
		// The first product's pictures are removed before the screen opens; the list must still
		// show all five dishes.
		SynthesisActivity store = Takeout.store();
		ListView dishes = dishes(store, 5);
		// The minimum order is 20.0, so an empty cart is missing the whole 20.0.
		assertEquals("20.0元起送", text(store, R.id.tv_qibujia));
		assertEquals("还差20.0元", text(store, R.id.tv_pay_content));
		// 艇仔粥, ¥12
		View boat = adapterRow(dishes, 1);
		boat.findViewById(R.id.iv_jia).performClick();
		// One 艇仔粥 at 12.0 leaves 8.0 to go. The second brings the total to 24.0, over the minimum,
		// and the bar's text turns into 选好了.
		assertEquals("还差8.0元", text(store, R.id.tv_pay_content));
		boat.findViewById(R.id.iv_jia).performClick();
		assertEquals("2", text(store, R.id.tv_sum));
		assertEquals("共¥24.0元", money(store));
		assertEquals("选好了", text(store, R.id.tv_pay_content));
		// 斋肠 is sold out
		assertEquals(View.VISIBLE, adapterRow(dishes, 3).findViewById(R.id.not_goods_view).getVisibility());

		// the categories: 全部 粥品 肠粉 饮品
		store.findViewById(R.id.rl_popu_layout).performClick();
		// The categories show in a PopupWindow, found as the application's latest one. Row 2 is
		// 肠粉, and picking it leaves its two dishes.
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("肠粉", classes.getAdapter().getItem(2));
		classes.performItemClick(null, 2, 2);
		assertEquals(2, dishes.getAdapter().getCount());
		// 斋肠's picture opens no dish screen here either
		adapterRow(dishes, 1).findViewById(R.id.iv_icon).performClick();
		// A sold-out dish's picture only toasts 售罄不能点菜 and starts no dish screen.
		assertEquals("售罄不能点菜", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(store).getNextStartedActivity());

		// the cart panel, with + and −
		store.findViewById(R.id.lv_shop).performClick();
		// Tapping the cart icon shows the panel, whose first row is the 艇仔粥 already in the cart.
		assertEquals(View.VISIBLE, store.findViewById(R.id.ll_layout).getVisibility());
		View line = adapterRow((ListView) store.findViewById(R.id.lv_shop_listview), 0);
		assertEquals("艇仔粥", text(line, R.id.tv_name));
		line.findViewById(R.id.iv_jia).performClick();
		line.findViewById(R.id.iv_jia).performClick();
		line.findViewById(R.id.iv_jian).performClick();
		// +, + and − on 2 portions leave 3, so 3 × 12.0 = 36.0.
		assertEquals("3", text(store, R.id.tv_sum));
		assertEquals("共¥36.0元", money(store));

		// the cart is kept when the store is opened again
		Activity again = Robolectric.buildActivity(SynthesisActivity.class, store.getIntent()).setup().get();
		// The new screen reads the cart from SQLite, so it shows the same three portions and 36.0.
		assertEquals("3", text(again, R.id.tv_sum));
		assertEquals("共¥36.0元", money(again));
		// − to none in the panel, then one more and 清空
		again.findViewById(R.id.lv_shop).performClick();
		line = adapterRow((ListView) again.findViewById(R.id.lv_shop_listview), 0);
		// Three − from 3 leave none, and the minimum text comes back.
		for (int i = 0; i < 3; i++) {
			line.findViewById(R.id.iv_jian).performClick();
		}
		assertEquals("0", text(again, R.id.tv_sum));
		assertEquals("还差20.0元", text(again, R.id.tv_pay_content));
		// One portion is added again so that 清空 has something to empty.
		adapterRow(dishes(again, 5), 1).findViewById(R.id.iv_jia).performClick();
		again.findViewById(R.id.lv_shop).performClick();
		again.findViewById(R.id.tv_empty_all).performClick();
		assertEquals("0", text(again, R.id.tv_sum));
		// 清空 hides the panel and leaves no dishes of this store in the database.
		assertEquals(View.GONE, again.findViewById(R.id.ll_layout).getVisibility());
		assertEquals("还差20.0元", text(again, R.id.tv_pay_content));
		assertEquals(0, new DBDao(RuntimeEnvironment.getApplication()).queryCommoditySum("老广粥铺"));

		// 选好了, a dish opened, the cart emptied meanwhile (as a payment does): back, the minimum shows again
		boat = adapterRow(dishes(again, 5), 1);
		// Two portions, then the picture opens the dish screen, and the database is emptied while
		// it is open.
		boat.findViewById(R.id.iv_jia).performClick();
		boat.findViewById(R.id.iv_jia).performClick();
		boat.findViewById(R.id.iv_icon).performClick();
		new DBDao(RuntimeEnvironment.getApplication()).deleteCommodityAll();
		// Handing the store a cancelled result makes it read the cart again, so the emptied
		// database shows as the full 20.0 still missing.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("还差20.0元", text(again, R.id.tv_pay_content));
	}

	/** Taps the dish's picture and opens the dish screen it starts. */
	private static Relish2Activity dish(Activity store, View row) {
		row.findViewById(R.id.iv_icon).performClick();
		// The picture starts Relish2Activity for a result, and the recorded intent is built into a
		// live screen here.
		IntentForResult asked = shadowOf(store).getNextStartedActivityForResult();
		return Robolectric.buildActivity(Relish2Activity.class, asked.intent).setup().get();
	}

	@Test
	public void sizesAndExtrasGoToTheCart() {
		// Position 3 is the list's third store, 甜蜜时光.
		SynthesisActivity store = Takeout.store(3);
		// 甜蜜时光's 双皮奶 comes in sizes: its picture opens the dish
		View milk = adapterRow(dishes(store, 2), 0);
		// cb_select shows on a dish that comes in sizes.
		assertEquals(View.VISIBLE, milk.findViewById(R.id.cb_select).getVisibility());
		Relish2Activity dish = dish(store, milk);
		assertEquals("双皮奶", text(dish, R.id.text_titlebar_title));
		assertEquals("￥8.5", text(dish, R.id.tv_qian));
		dish.findViewById(R.id.rb_zhongfen).performClick();
		// rb_zhongfen picks the middle size, 10.5 instead of 8.5.
		assertEquals("￥10.5", text(dish, R.id.tv_qian));
		dish.findViewById(R.id.iv_jia).performClick();
		dish.findViewById(R.id.iv_jia).performClick();
		// Two taps on + give 2, so the dish screen starts at none.
		assertEquals("2", text(dish, R.id.tv_number));
		// one 红豆 (¥2.5), two 椰果 (¥2)
		GridView extras = (GridView) dish.findViewById(R.id.gv_tiaoliao);
		((CheckBox) adapterRow(extras, 0)).performClick();
		((CheckBox) adapterRow(extras, 1)).performClick();
		// Each ticked extra gets a row in lv_jialiao with its own +. Ticking adds none, so one +
		// makes one 红豆 and two make two 椰果.
		ListView counts = (ListView) dish.findViewById(R.id.lv_jialiao);
		assertEquals("红豆", text(adapterRow(counts, 0), R.id.tv_name));
		adapterRow(counts, 0).findViewById(R.id.iv_jia).performClick();
		View coconut = adapterRow(counts, 1);
		coconut.findViewById(R.id.iv_jia).performClick();
		coconut.findViewById(R.id.iv_jia).performClick();
		dish.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		// Adding to the cart writes to SQLite and closes the dish screen.
		assertTrue(dish.isFinishing());

		List<GoodsItemBean> cart = new DBDao(RuntimeEnvironment.getApplication()).queryGoodsAll("甜蜜时光");
		// Three rows: the dish at size 2 with its count and the size's price, then one row for
		// each extra.
		assertEquals(3, cart.size());
		assertEquals(2, cart.get(0).size);
		assertEquals(2, cart.get(0).count);
		assertEquals(10.5, cart.get(0).price, 0);
		assertEquals("红豆", cart.get(1).flavourName);
		assertEquals(2.5, cart.get(1).price, 0);
		assertEquals(2, cart.get(2).count);
		back(dish, store);
		// back hands the result to the store. The count shows only the two 双皮奶, while the total
		// adds the extras: 2 × 10.5 + 2.5 + 2 × 2.0 = 27.5.
		assertEquals("2", text(store, R.id.tv_sum));
		assertEquals("共¥27.5元", money(store));

		// 杨枝甘露 has one price, ¥16.5
		dish = dish(store, adapterRow(dishes(store, 2), 1));
		dish.findViewById(R.id.iv_jia).performClick();
		dish.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		back(dish, store);
		// One 杨枝甘露 at 16.5 gives 27.5 + 16.5 = 44.0.
		assertEquals("共¥44.0元", money(store));
	}

	@Test
	public void chosenGoesToLoginThenToPayment() throws Exception {
		SynthesisActivity store = Takeout.store();
		View boat = adapterRow(dishes(store, 5), 1);
		boat.findViewById(R.id.iv_jia).performClick();
		boat.findViewById(R.id.iv_jia).performClick();
		// 24.0 is over the minimum, so 选好了 acts; logged out, it starts the login screen.
		store.findViewById(R.id.tv_pay_content).performClick();
		assertEquals(LoginActivity.class.getName(), Takeout.started(store));

		Tests.logIn(server);
		store.findViewById(R.id.tv_pay_content).performClick();
		Intent pay = shadowOf(store).getNextStartedActivity();
		// Logged in, it starts the payment screen with the store's id and name, errand 5.0,
		// box_fee 1.0 and take_away as the form.
		assertEquals(PayModeActivity2.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("storeId", 0));
		assertEquals("老广粥铺", pay.getStringExtra("name"));
		assertEquals(5.0, pay.getDoubleExtra("errand", 0), 0);
		assertEquals(1.0, pay.getDoubleExtra("box_fee", 0), 0);
		assertEquals("take_away", pay.getStringExtra("form"));
	}
}
