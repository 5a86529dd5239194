/*
 * Pre-orders dishes for user 1's bookings. From restaurant 101's page the test opens the bookings,
 * picks one, and adds dishes on BookSaveActivity with + and −, or through RelishActivity for sizes
 * and extras. Its result is handed back to the menu by the test itself. Confirming then leads to
 * the order BackendServer saved, which is read back. A third test checks that reused rows and
 * cells do not keep the previous item's price, count, − position or tick.
 */
package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.dishesInCart;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.rows;
import static com.dorrivex.baihui.Tests.startLoggedIn;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.OrderGreensActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pre-ordering dishes for a booking.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDishesTest {

	/**
	 * Kept so tests can change seed rows and find the saved order.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws JSONException {
		server = startLoggedIn();
	}

	@Test
	public void pickTheBookingTheMenuAndSizesThenConfirm() throws JSONException {
		BookSelectOrderActivity bookings = open(Book.openStore(1), R.id.tv_promptly_yuyuediancai);
		ListView rows = rows(bookings, R.id.hlv_content, 2);
		View first = adapterRow(rows, 0);
		// Row 0 is the booking numbered 1483500004; the confirmed order below belongs to booking
		// 4.
		assertEquals("1483500004", text(first, R.id.tv_dingdanhao));
		// 2017-01-05 21:00 Beijing time
		assertEquals("21:00", text(first, R.id.tv_time));
		rows.performItemClick(null, 0, 0);
		BookSaveActivity menu = openStarted(bookings);
		ListView dishes = rows(menu, R.id.lv_listview, 3);

		// 白切鸡 (one price): +, +, −
		View chicken = adapterRow(dishes, 0);
		chicken.findViewById(R.id.iv_jia).performClick();
		chicken.findViewById(R.id.iv_jia).performClick();
		chicken.findViewById(R.id.iv_jian).performClick();
		// +, + and − leave one 白切鸡: 1 dish, ¥48.0.
		assertEquals("1", text(menu, R.id.tv_num));
		assertEquals("¥48.0", total(menu));

		// 砂锅粥 (sizes): 中份, two
		dishes.performItemClick(null, 2, 2);
		// 砂锅粥 has sizes, so its row opens its page instead of taking a count.
		RelishActivity porridge = openStarted(menu);
		porridge.findViewById(R.id.rb_zhongfen).performClick();
		// 中份 costs ¥28.5.
		assertEquals("￥28.5", text(porridge, R.id.tv_qian));
		porridge.findViewById(R.id.iv_jia).performClick();
		porridge.findViewById(R.id.iv_jia).performClick();
		porridge.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		// The page was started for a result; the test delivers RESULT_OK itself, and the menu then
		// counts 1 + 2 = 3 dishes.
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("3", text(menu, R.id.tv_num));
		// 48 + 2 × 28.5 = 105.
		assertEquals("¥105.0", total(menu));

		JSONObject order = confirm(menu, 2);
		assertEquals(4, order.getInt("book_id"));
		assertEquals(105.0, order.getDouble("total"), 0);
		JSONArray goods = order.getJSONArray("goods");
		// The price is the one per dish, not the line's sum: 1 × 48 and 2 × 28.5.
		assertEquals("1001 1 48", line(goods.getJSONObject(0)));
		// the dish's id and its price as it is, for the size picked
		assertEquals("1003 2 28.5", line(goods.getJSONObject(1)));
		// The porridge line carries a type of 2.
		assertEquals(2, goods.getJSONObject(1).getInt("type"));
		// the dish cart is empty for the next order
		assertEquals(0, dishesInCart());
	}

	@Test
	public void aDishUnderACategoryWithAnExtra() throws JSONException {
		// Row 1 is the booking at 天河川菜馆, with two dishes before filtering.
		BookSelectOrderActivity bookings = open(Book.openStore(1), R.id.tv_promptly_yuyuediancai);
		// the booking at 天河川菜馆, its dishes of 家常菜: 麻婆豆腐 (22.5) only; +, +
		rows(bookings, R.id.hlv_content, 2).performItemClick(null, 1, 1);
		BookSaveActivity menu = openStarted(bookings);
		rows(menu, R.id.lv_listview, 2);
		// The category popup's item 2 narrows the menu to one dish.
		menu.findViewById(R.id.rl_popu_layout).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
		ListView dishes = rows(menu, R.id.lv_listview, 1);
		View tofu = adapterRow(dishes, 0);
		tofu.findViewById(R.id.iv_jia).performClick();
		tofu.findViewById(R.id.iv_jia).performClick();
		// 2 × 22.5 = 45.
		assertEquals("¥45.0", total(menu));

		// its page, with 加肉末 (2.5) x2
		dishes.performItemClick(null, 0, 0);
		RelishActivity page = openStarted(menu);
		assertEquals("麻婆豆腐", page.getTitle().toString());
		// Ticks the first seasoning and sets the first extra, 加肉末, to 2.
		adapterRow((GridView) page.findViewById(R.id.gv_tiaoliao), 0).findViewById(R.id.cb_tiaoliao).performClick();
		View meat = adapterRow((ListView) page.findViewById(R.id.lv_jialiao), 0);
		meat.findViewById(R.id.iv_jia).performClick();
		meat.findViewById(R.id.iv_jia).performClick();
		page.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		// The result is handed back by hand, as above.
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

		JSONObject order = confirm(menu, 1);
		JSONObject line = order.getJSONArray("goods").getJSONObject(0);
		// The line keeps the dish's own 22.5; the extras go in relish, and the order's total is 2
		// × 22.5 + 2 × 2.5 = 50.
		assertEquals("1005 2 22.5", line(line));
		// the extras in the form takeout sends them (id,name,count,price), in the line's and the order's total
		assertEquals("13,加肉末,2,2.5", line.getString("relish"));
		assertEquals(50.0, order.getDouble("total"), 0);
	}

	@Test
	public void rowsReusedForAnotherDish() throws JSONException {
		// 白切鸡 without a picture
		server.find("products", "id", 1001).put("goodsimage", new JSONArray());
		// Without a picture, 白切鸡's row is built from the data alone.
		BookSelectOrderActivity bookings = open(Book.openStore(1), R.id.tv_promptly_yuyuediancai);
		rows(bookings, R.id.hlv_content, 2).performItemClick(null, 0, 0);
		BookSaveActivity menu = openStarted(bookings);
		ListView dishes = rows(menu, R.id.lv_listview, 3);
		// the row of 砂锅粥 (sizes: no price) made again for 白切鸡, one of it taken, then for 清蒸鲈鱼 (none taken)
		View row = adapterRow(dishes, 2);
		// The row of 砂锅粥 has no price shown, because it has sizes; bound to 白切鸡 it must show the
		// price again.
		dishes.getAdapter().getView(0, row, dishes);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_price).getVisibility());
		row.findViewById(R.id.iv_jia).performClick();
		// Bound to 清蒸鲈鱼, where none is taken, the count is hidden and − returns to translation 0.
		dishes.getAdapter().getView(1, row, dishes);
		assertEquals(View.GONE, row.findViewById(R.id.tv_count).getVisibility());
		assertEquals(0, row.findViewById(R.id.iv_jian).getTranslationX(), 0);

		// 砂锅粥's extras: the cell of 香菜, ticked, made again for 油条
		dishes.performItemClick(null, 2, 2);
		// 砂锅粥's own page, with its grid of extras.
		GridView extras = (GridView) openStarted(menu).findViewById(R.id.gv_tiaoliao);
		View cell = adapterRow(extras, 0);
		cell.findViewById(R.id.cb_tiaoliao).performClick();
		// The cell ticked for 香菜 must come back for 油条 with the new name and no tick.
		extras.getAdapter().getView(1, cell, extras);
		CheckBox box = (CheckBox) cell.findViewById(R.id.cb_tiaoliao);
		assertEquals("油条", box.getText().toString());
		assertFalse(box.isChecked());
	}

	/** Taps 选好了 and 提交菜单 on the confirm screen (that many rows); the dish order the stand-in saved. */
	private JSONObject confirm(BookSaveActivity menu, int count) throws JSONException {
		// 选好了 opens the confirm screen; after its rows show, 提交菜单 is tapped.
		ConfirmChooseActivity confirm = open(menu, R.id.tv_save);
		rows(confirm, R.id.lv_listview, count);
		confirm.findViewById(R.id.bt_pay).performClick();
		// Submitting waits for a reply, so the looper runs until the next screen is started.
		until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent greens = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderGreensActivity.class.getName(), greens.getComponent().getClassName());
		// The order is looked up by the order_sn the next screen gets, and its id is checked
		// against the id extra.
		JSONObject order = server.find("orders", "order_sn", greens.getStringExtra("order_sn"));
		assertEquals(greens.getIntExtra("id", 0), order.getInt("id"));
		return order;
	}

	/** The total in the bar under the menu (each dish row has a tv_price too). */
	private static String total(BookSaveActivity menu) {
		// Every dish row has a tv_price too, so the bar's price is looked up from tv_num's parent.
		View bar = (View) menu.findViewById(R.id.tv_num).getParent();
		return text(bar, R.id.tv_price);
	}

	private static String line(JSONObject line) throws JSONException {
		// Only a trailing .0 is removed: 48.0 becomes 48, while 28.5 and 22.5 stay.
		return line.getInt("id") + " " + line.getInt("num") + " " + line.get("price").toString().replaceAll("\\.0$", "");
	}
}
