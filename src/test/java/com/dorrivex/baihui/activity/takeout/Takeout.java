package com.dorrivex.baihui.activity.takeout;

import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;
import com.dorrivex.baihui.dao.StoreInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * What the takeout tests share: the store list of the 外卖 tab, the store screen, the screen a tap started.
 */
final class Takeout {

	/** The store list of the 外卖 tab once it shows that many stores (plus the pull-to-refresh header and footer). */
	static ListView stores(Activity main, int count) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_takeout_listview)).getRefreshableView();
		// The adapter also counts the pull-to-refresh header and footer, so count stores means
		// count + 2 rows, and the first store sits at position 1.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/** The names of the listed stores, in order. */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Only StoreInfo items are named, which skips the header and footer rows.
			if (list.getAdapter().getItem(i) instanceof StoreInfo) {
				names.append(((StoreInfo) list.getAdapter().getItem(i)).name).append(' ');
			}
		}
		// Trim drops the trailing space. An empty or absent list gives "".
		return names.toString().trim();
	}

	/** Starts the program and taps the first store of the list: the store screen. */
	static SynthesisActivity store() {
		return store(1);
	}

	/** Starts the program and taps the list's row at that position (the first store is 1): the store screen. */
	static SynthesisActivity store(int position) {
		MainActivity main = startMain();
		ListView list = stores(main, 10);
		// The position doubles as the row id.
		list.performItemClick(null, position, position);
		return openStarted(main);
	}

	/** The class name of the screen the activity started last. */
	static String started(Activity from) {
		// Robolectric hands each started intent out once, so a second call sees the one after it.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The dishes of the store screen once they are loaded. */
	static ListView dishes(Activity store, int count) {
		ListView list = (ListView) store.findViewById(R.id.lv_left_listview);
		// This list has no header or footer, so count is the exact row count.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}
}
