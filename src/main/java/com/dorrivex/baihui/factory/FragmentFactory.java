/*
 * Hands out one fragment per tab position, creating it on first request and caching it in a static
 * map, so later calls for the same position return the same instance. Positions 0 to 3 each pick a
 * fixed fragment type; any other int, negative included, gets its own MyFragment cached under that
 * int, separate from the one at position 3.
 */
package com.dorrivex.baihui.factory;

import com.dorrivex.baihui.activity.book.BookFragment;
import com.dorrivex.baihui.activity.indent.IndentFragment;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.TakeoutFragment;
import com.dorrivex.baihui.base.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentFactory {

	private static Map<Integer, BaseFragment> mFragmentCaches = new LinkedHashMap<Integer, BaseFragment>();

	public static BaseFragment getFragment(int position) {

		BaseFragment fragment = mFragmentCaches.get(position);
		if (fragment == null) {
			switch (position) {
				case 0:
					fragment = new TakeoutFragment();
					break;
				case 1:
					fragment = new BookFragment();
					break;
				case 2:
					fragment = new IndentFragment();
					break;
				case 3:
					fragment = new MyFragment();
					break;
				default:
					fragment = new MyFragment();
					break;
			}

			mFragmentCaches.put(position, fragment);
		}

		return fragment;
	}

}
