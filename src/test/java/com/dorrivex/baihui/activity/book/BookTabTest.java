package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.dao.StoreInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 订座 tab: the bookable restaurants, by cuisine, sorted, the area popup.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTabTest {

	@Before
	public void setUp() {
		Tests.start();
	}

	/** The names of the list's restaurants, in order. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Skips position 0 and the last position, the header and footer around the restaurants.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.append(((StoreInfo) list.getAdapter().getItem(i)).name).append(' ');
		}
		// Trims the trailing space. An empty list gives an empty string.
		return names.toString().trim();
	}

	/** Picks the popup's row; waits for the list to show those restaurants. */
	private static void pick(android.widget.PopupWindow popup, int row, ListView list, String names) {
		ListView rows = (ListView) popup.getContentView();
		rows.performItemClick(null, row, row);
		// Compares the whole string, so it waits for exactly these restaurants in this order.
		until(() -> names.equals(names(list)));
		// A pick closes the popup.
		assertTrue(!popup.isShowing());
	}

	@Test
	public void restaurantsByCuisineAndSorted() {
		ListView list = Book.openTab(3);
		assertEquals("北京路粤菜馆 天河川菜馆 花城烧鹅", names(list));
		// the row shows logo, name, distance, price per head and rating
		assertEquals("人均:￥:80.0", text(adapterRow(list, 1), R.id.tv_pian));

		android.app.Activity main = (android.app.Activity) list.getContext();
		main.findViewById(R.id.tv_caixi).performClick();
		// The popups are read through BookFragment's static fields, not from the screen.
		ListView cuisines = (ListView) BookFragment.popupSortWindow.getContentView();
		// The cuisines load from the server. Waits for all 4 rows before picking row 2.
		until(() -> cuisines.getAdapter() != null && cuisines.getAdapter().getCount() == 4);
		pick(BookFragment.popupSortWindow, 2, list, "天河川菜馆");

		main.findViewById(R.id.tv_tuijian).performClick();
		// 服务: best service first
		pick(BookFragment.popupSelectWindow, 2, list, "天河川菜馆 花城烧鹅 北京路粤菜馆");
		// This opens the same popup as 推荐.
		main.findViewById(R.id.iv_tuijian).performClick();
		// 人均价格: cheapest first
		pick(BookFragment.popupSelectWindow, 4, list, "花城烧鹅 北京路粤菜馆 天河川菜馆");

		// the area popup lists 全部区域, 附近 and the city's districts; a pick reloads the list
		main.findViewById(R.id.tv_quyu).performClick();
		ListView areas = (ListView) BookFragment.popupKindWindow.getContentView();
		assertEquals("全部区域", areas.getAdapter().getItem(0));
		assertEquals("附近", areas.getAdapter().getItem(1));
		assertTrue(areas.getAdapter().getCount() > 2);
		// 天河区: the restaurants whose address is in that district
		pick(BookFragment.popupKindWindow, 5, list, "天河川菜馆 花城烧鹅");
		main.findViewById(R.id.tv_quyu).performClick();
		// Row 0, 全部区域, brings back all three.
		pick(BookFragment.popupKindWindow, 0, list, "北京路粤菜馆 天河川菜馆 花城烧鹅");
	}
}
