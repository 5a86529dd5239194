/*
 * Shows an array of strings, one per row, in book_right_child_item_layout. The array is swapped
 * with setChildData, and a null array gives zero rows.
 */
package com.dorrivex.baihui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * Description: 二级菜单适配器
 */
public class ChildAdapter extends BaseAdapter {

	String[] mChildArr;// 子项数组

	/**
	 * 为子项对象赋值
	 * 
	 * @param childArr
	 *            子项数组
	 */
	public void setChildData(String[] childArr) {
		// Keeps the caller's array reference, so notifyDataSetChanged is needed before new
		// contents appear.
		mChildArr = childArr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewChildHolder viewChildHolder = null;
		// A row is inflated only when there is no recycled view; otherwise the holder is read back
		// from the tag.
		if (convertView == null) {
			viewChildHolder = new ViewChildHolder();
			convertView = LayoutInflater.from(UIUtils.getContext()).inflate(
					R.layout.book_right_child_item_layout, null);
			viewChildHolder.childText = (TextView) convertView
					.findViewById(R.id.child_textView);
			convertView.setTag(viewChildHolder);

		} else {
			viewChildHolder = (ViewChildHolder) convertView.getTag();
		}
		viewChildHolder.childText.setText(mChildArr[position]);

		return convertView;
	}

	@Override
	public int getCount() {
		return mChildArr == null ? 0 : mChildArr.length;
	}

	@Override
	public Object getItem(int position) {
		return mChildArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewChildHolder {
		TextView childText;
	}
}
