/*
 * Generic adapter that holds the list and the activity and hands row work to two abstract methods:
 * onCreateViewHolder for a new row and onBindViewHolder to fill a row for a position. getView
 * reuses the holder stored as a recycled view's tag and returns its itemView.
 */
package com.dorrivex.baihui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类，行视图由BaseViewHolder生成并复用
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends BaseAdapter {

	private BaseActivity activity;
	private ArrayList<T> data;

	public BaseListAdapter(BaseActivity activity) {
		// Starts with an empty ArrayList, so getCount returns 0 instead of failing.
		this(activity, new ArrayList<T>());
	}

	public BaseListAdapter(BaseActivity activity, ArrayList<T> data) {
		this.activity = activity;
		this.data = data;
	}

	public BaseActivity getActivity() {
		return activity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The unchecked cast assumes each recycled row's tag is a holder of type VH.
		VH holder = convertView == null ? onCreateViewHolder() : (VH) convertView.getTag();
		onBindViewHolder(holder, position);
		return holder.itemView;
	}

	public abstract VH onCreateViewHolder();

	public abstract void onBindViewHolder(VH viewHolder, int position);
}
