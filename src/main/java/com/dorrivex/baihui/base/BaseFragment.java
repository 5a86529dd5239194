/*
 * Base fragment that inflates getContentView() without attaching it to the container. It injects
 * annotated fields with xUtils ViewUtils and only then calls initialize, so the injected views are
 * ready inside it.
 */
package com.dorrivex.baihui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Fragment基类：加载布局，注入控件，再初始化
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentView(), container, false);
		ViewUtils.inject(this, view);
		initialize();
		return view;
	}

	protected abstract int getContentView();

	protected void initialize() {
	}

	/**
	 * 切换到该页时刷新数据
	 */
	public void updateData() {
	}
}
