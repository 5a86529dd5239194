package com.dorrivex.baihui.activity.takeout;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.drag;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static com.dorrivex.baihui.activity.takeout.Takeout.names;
import static com.dorrivex.baihui.activity.takeout.Takeout.stores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.utils.CacheUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The 外卖 tab: the place in the title, the banner, the store list with its
 * class, sort and filter popups and paging, the search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeoutTabTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	@Test
	public void opensOnTheTakeoutTab() {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
		// Before the first fix, the title reads 正在定位.
		assertEquals("正在定位....", text(start.get(), R.id.text_titlebar_title));
		MainActivity main = start.start().postCreate(null).resume().visible().get();
		// the place the location stand-in reports (Guangzhou): the nearest named place, kept for the next start
		until(() -> "北京路步行街".equals(text(main, R.id.text_titlebar_title)));
		// The place is cached under "title".
		assertEquals("北京路步行街", CacheUtils.getString("title", ""));

		ListView list = stores(main, 10);
		assertTrue(names(list).startsWith("老广粥铺 麦香快餐 甜蜜时光"));
		View row = adapterRow(list, 1);
		assertEquals("起送价 ¥20.0", text(row, R.id.tv_qisongjia));
		assertEquals("507m", text(row, R.id.tv_distance));
		// Row 3 is the third store, which is closed.
		assertEquals("店铺休息中", text(adapterRow(list, 3), R.id.tv_xiuxi));
		// a shop's own activities; the arrow box opens them; a row reused for 麦香快餐 (a coupon only) starts closed
		assertEquals(View.GONE, row.findViewById(R.id.juan).getVisibility());
		row.findViewById(R.id.cb_arrows).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_favorable_layout2).getVisibility());
		// Passing the opened row as the convertView for position 2 checks that a reused row resets
		// its arrow state and activity views.
		row = list.getAdapter().getView(2, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.ll_favorable_layout2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.juan).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.zhifu).getVisibility());

		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		assertTrue(banner.getAdapter().getCount() > 3);
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.point_group)).getChildCount());

		main.findViewById(R.id.image_titlebar_menu).performClick();
		assertEquals(ZoomActivity.class.getName(), Takeout.started(main));

		// closed, the banner moves no more
		int page = banner.getCurrentItem();
		// After destroy, five seconds of main looper time must not move the banner, so its timer
		// has to be stopped with the screen.
		start.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(page, banner.getCurrentItem());
	}

	/** Picks the popup's row; waits for the list to show those stores. */
	private static void pick(PopupWindow popup, int row, ListView list, String names) {
		ListView rows = (ListView) popup.getContentView();
		// The popup's rows may still be loading when it opens.
		until(() -> rows.getAdapter().getCount() > row);
		rows.performItemClick(null, row, row);
		until(() -> names.equals(names(list)));
		// Picking a row closes the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void classSortAndFilterReloadTheList() throws Exception {
		MainActivity main = startMain();
		ListView list = stores(main, 10);
		main.findViewById(R.id.tv_kind).performClick();
		// 全部 快餐简餐 甜品饮品 粥粉面 ...
		pick(TakeoutFragment.popupKindWindow, 3, list, "老广粥铺 兰州拉面 云吞面家 椰子鸡");
		main.findViewById(R.id.iv_sort).performClick();
		// 默认排序 距离最近 销量最高 ...
		pick(TakeoutFragment.popupSortWindow, 2, list, "兰州拉面 云吞面家 老广粥铺 椰子鸡");
		main.findViewById(R.id.tv_select).performClick();
		// 默认筛选 支持余额支付 ...
		pick(TakeoutFragment.popupSelectWindow, 1, list, "云吞面家 老广粥铺 椰子鸡");

		// pulling down reloads the list with the same choices
		server.find("stores", "id", 12).put("name", "椰子鸡(新店)");
		drag(main.findViewById(R.id.lv_takeout_listview), 10, 500);
		until(() -> "云吞面家 老广粥铺 椰子鸡(新店)".equals(names(list)));
		// the backend down, or answering with a failure: the pull-down ends
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_takeout_listview);
		// A handler that throws stands for the backend being down. The refresh indicator must
		// still stop.
		server.on("/store/storeList/", data -> {
			throw new JSONException("down");
		});
		drag(pull, 10, 500);
		until(() -> !pull.isRefreshing());
		server.on("/store/storeList/", data -> BackendServer.fail("40040"));
		drag(pull, 10, 500);
		until(() -> !pull.isRefreshing());
	}

	@Test
	public void theNextPageFollowsOnWithoutRepeats() throws Exception {
		// every takeout store (type 1, and type 3: booking stores that deliver too), in id order
		TreeMap<Integer, String> all = new TreeMap<Integer, String>();
		JSONArray stores = server.table("stores");
		for (int i = 0; i < stores.length(); i++) {
			// Type 2 stores never show on this tab.
			if (stores.getJSONObject(i).getInt("type") != 2) {
				all.put(stores.getJSONObject(i).getInt("id"), stores.getJSONObject(i).getString("name"));
			}
		}
		MainActivity main = startMain();
		ListView list = stores(main, 10);
		// scrolling to the end of the first page
		drag(list, 180, -3000);
		// Both pages together must list every takeout store exactly once, in id order.
		until(() -> String.join(" ", all.values()).equals(names(list)));
	}

	@Test
	public void searchByNameOpensTheStore() throws InterruptedException {
		MainActivity main = startMain();
		main.findViewById(R.id.image_titlebar_menu).performClick();
		ZoomActivity zoom = openStarted(main);
		ListView list = (ListView) zoom.findViewById(R.id.lv_list);
		EditText key = (EditText) zoom.findViewById(R.id.rt_text);
		key.setText("面");
		until(() -> "兰州拉面 云吞面家".equals(names(list)));
		key.setText("云吞面");
		until(() -> "云吞面家".equals(names(list)));
		// a reply for the earlier key that comes last leaves this key's stores
		zoom.updateData("面");
		// Replies arrive on other threads, so real time passes while the main looper is idled.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Tests.idle();
		}
		assertEquals("云吞面家", names(list));

		list.performItemClick(null, 0, 0);
		SynthesisActivity store = openStarted(zoom);
		assertEquals(7, store.getIntent().getIntExtra("id", 0));
		assertEquals("云吞面家", store.getIntent().getStringExtra("name"));
	}
}
