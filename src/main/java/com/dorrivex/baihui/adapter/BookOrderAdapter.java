/*
 * Adapts OrderInfo rows through BookOrderHolder. It reuses the holder kept in a recycled view's
 * tag and otherwise creates one.
 */
package com.dorrivex.baihui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.helper.BookOrderHolder;

import java.util.List;

/**
 * 订座订单列表
 */
public class BookOrderAdapter extends BaseListAdapter<OrderInfo> {

	public BookOrderAdapter(Activity activity, List<OrderInfo> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tag cast assumes every recycled row was built by a BookOrderHolder.
		BookOrderHolder holder = convertView == null ? new BookOrderHolder() : (BookOrderHolder) convertView.getTag();
		holder.setData(data.get(position));
		return holder.getRootView();
	}
}
