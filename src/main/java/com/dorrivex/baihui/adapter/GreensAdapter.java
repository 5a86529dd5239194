/*
 * Adapts OrderInfo rows through GreensHolder, which receives the activity given to the
 * constructor. Holders are reused through the recycled view's tag.
 */
package com.dorrivex.baihui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.helper.GreensHolder;

import java.util.List;

/**
 * 点菜订单列表（行内可等叫、叫起）
 */
public class GreensAdapter extends BaseListAdapter<OrderInfo> {
	private Activity activity;

	public GreensAdapter(Activity activity, List<OrderInfo> data) {
		super(data);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GreensHolder holder = convertView == null ? new GreensHolder(activity) : (GreensHolder) convertView.getTag();
		holder.setData(data.get(position));
		return holder.getRootView();
	}
}
