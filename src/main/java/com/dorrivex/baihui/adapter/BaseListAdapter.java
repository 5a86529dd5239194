/*
 * Base list adapter that holds the caller's list by reference. Subclasses supply only getView, and
 * item ids are the positions.
 */
package com.dorrivex.baihui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> data;

	public BaseListAdapter(List<T> data) {
		this.data = data;
	}

	// 数据未加载（null）时为空列表
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// The list calls this only for positions below getCount, which is 0 when data is null.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
