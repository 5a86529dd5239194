/*
 * Adapts a list of strings through CityHolder, one holder per row. The holder is recovered from
 * the recycled view's tag when a view is passed in.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.helper.CityHolder;

import java.util.List;

/**
 * 城市列表：首字母与城市名混排
 */
public class CityAdapter extends BaseListAdapter<String> {

	public CityAdapter(List<String> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder holder = convertView == null ? new CityHolder() : (CityHolder) convertView.getTag();
		holder.setData(data.get(position));
		return holder.getRootView();
	}
}
