/*
 * Adapter for a string array of first-level menu entries, in which at most one row is marked
 * selected.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * Description: 一级菜单适配器，选中的一项高亮
 */
public class GroupAdapter extends BaseAdapter {

	private String[] mGroupArr;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int selectedPosition = -1;

	public GroupAdapter(String[] groupArr) {
		mGroupArr = groupArr;
	}

	/**
	 * Only stores the index, so the caller must call notifyDataSetChanged before visible rows
	 * reflect it.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return mGroupArr.length;
	}

	@Override
	public Object getItem(int position) {
		return mGroupArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflate(R.layout.book_left_group_item_layout);
		}
		TextView groupText = (TextView) convertView.findViewById(R.id.group_textView);
		groupText.setText(mGroupArr[position]);
		// Set on every bind, so a recycled row never keeps an earlier row's selected state.
		convertView.setSelected(position == selectedPosition);
		return convertView;
	}
}
