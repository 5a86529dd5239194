/*
 * Pager adapter whose pages come from FragmentFactory.getFragment by position, with the page count
 * fixed at construction.
 */
package com.dorrivex.baihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrivex.baihui.factory.FragmentFactory;

/**
 * 主界面标签页适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private int count;

	public FragmentAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the fragment for a page is not already in the
		// manager.
		return FragmentFactory.getFragment(position);
	}

	@Override
	public int getCount() {
		return count;
	}
}
