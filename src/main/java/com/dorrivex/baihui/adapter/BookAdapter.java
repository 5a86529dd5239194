/*
 * Adapts StoreInfo rows through BookHolder: a fresh row gets a new holder, and a recycled view
 * gives back the holder stored as its tag, which setData then refills.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.helper.BookHolder;

import java.util.List;

/**
 * 订座商家列表适配器
 */
public class BookAdapter extends BaseListAdapter<StoreInfo> {

	public BookAdapter(List<StoreInfo> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookHolder bookHolder = null;
		if (convertView == null) {
			bookHolder = new BookHolder();
		} else {
			// Assumes the recycled view's tag is the BookHolder that built it.
			bookHolder = (BookHolder) convertView.getTag();
		}
		bookHolder.setData(data.get(position));
		return bookHolder.getRootView();
	}
}
