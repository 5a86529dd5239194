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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

/**
 * Pre-ordering dishes for a booking (issue 7 job 5).
 */
@RunWith(RobolectricTestRunner.class)
public class BookDishesTest {

	private BackendServer server;

	@Before
	public void setUp() throws JSONException {
		server = startLoggedIn();
	}

	@Test
	public void pickTheBookingTheMenuSizesAndExtrasThenConfirm() throws JSONException {
		BookSelectOrderActivity bookings = open(Book.openStore(1), R.id.tv_promptly_yuyuediancai);
		ListView rows = rows(bookings, R.id.hlv_content, 2);
		View first = adapterRow(rows, 0);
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
		assertEquals("1", text(menu, R.id.tv_num));
		assertEquals("¥48.0", total(menu));

		// 砂锅粥 (sizes): 中份, two, with 香菜
		dishes.performItemClick(null, 2, 2);
		RelishActivity porridge = openStarted(menu);
		porridge.findViewById(R.id.rb_zhongfen).performClick();
		assertEquals("￥28.5", text(porridge, R.id.tv_qian));
		porridge.findViewById(R.id.iv_jia).performClick();
		porridge.findViewById(R.id.iv_jia).performClick();
		GridView extras = (GridView) porridge.findViewById(R.id.gv_tiaoliao);
		adapterRow(extras, 0).findViewById(R.id.cb_tiaoliao).performClick();
		porridge.findViewById(R.id.bt_jiaru_gouwuche).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("3", text(menu, R.id.tv_num));
		assertEquals("¥105.0", total(menu));

		ConfirmChooseActivity confirm = open(menu, R.id.tv_save);
		rows(confirm, R.id.lv_listview, 2);
		confirm.findViewById(R.id.bt_pay).performClick();
		until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent greens = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderGreensActivity.class.getName(), greens.getComponent().getClassName());
		JSONObject order = server.find("orders", "order_sn", greens.getStringExtra("order_sn"));
		assertEquals(greens.getIntExtra("id", 0), order.getInt("id"));
		assertEquals(4, order.getInt("book_id"));
		assertEquals(105.0, order.getDouble("total"), 0);
		JSONArray goods = order.getJSONArray("goods");
		assertEquals("1001 1 48", line(goods.getJSONObject(0)));
		// the dish's id and its price as it is, for the size picked
		assertEquals("1003 2 28.5", line(goods.getJSONObject(1)));
		assertEquals(2, goods.getJSONObject(1).getInt("type"));
		// the dish cart is empty for the next order
		assertEquals(0, dishesInCart());
	}

	/** The total in the bar under the menu (each dish row has a tv_price too). */
	private static String total(BookSaveActivity menu) {
		View bar = (View) menu.findViewById(R.id.tv_num).getParent();
		return text(bar, R.id.tv_price);
	}

	private static String line(JSONObject line) throws JSONException {
		return line.getInt("id") + " " + line.getInt("num") + " " + line.get("price").toString().replaceAll("\\.0$", "");
	}
}
