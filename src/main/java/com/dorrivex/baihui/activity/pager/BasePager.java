/*
 * Base for pages that inflate their layout once when built, look up child views inside it, and
 * bind them in initView.
 */
package com.dorrivex.baihui.activity.pager;

import android.view.View;

import com.dorrivex.baihui.utils.UIUtils;

public abstract class BasePager {
	private View rootView;

	public BasePager(int layoutId) {
		rootView = UIUtils.inflate(layoutId);
	}

	public View getPager() {
		return rootView;
	}

	public View findViewById(int id) {
		return getPager().findViewById(id);
	}

	public abstract void initView();
}
