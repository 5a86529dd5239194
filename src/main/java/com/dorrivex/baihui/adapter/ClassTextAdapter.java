/*
 * Works like ClassStringAdapter but over StoreClassInfo records, showing each record's name.
 * getClassId returns the id of the marked record.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.StoreClassInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

public class ClassTextAdapter extends BaseAdapter {

	private List<StoreClassInfo> data;
	private int currentP;

	public ClassTextAdapter(List<StoreClassInfo> data, int p) {
		this.data = data;
		currentP = p;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelp viewHelp = null;
		if (convertView == null) {
			viewHelp = new ViewHelp();
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.takeout_centre_item, null);
			viewHelp.tv = (TextView) convertView.findViewById(R.id.tv_text);
			viewHelp.iv = (ImageView) convertView.findViewById(R.id.iv_correct);
			convertView.setTag(viewHelp);
		} else {
			viewHelp = (ViewHelp) convertView.getTag();
		}
		viewHelp.tv.setText(data.get(position).name);

		// Visibility is set in both branches because a recycled row may still show the mark from
		// its earlier position.
		if (position == currentP) {
			viewHelp.iv.setVisibility(View.VISIBLE);
		} else {
			viewHelp.iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 当前商家类型的id.
	 * @return
	 */
	public int getClassId() {
		// currentP must be a valid index into data. For example, with currentP 2 this returns
		// data.get(2).id.
		return data.get(currentP).id;
	}
	
	/**
	 * 重新设置当前的位置.
	 * @param p
	 */
	public void setCurrentPosition(int p) {
		// Only stores the index; notifyDataSetChanged must follow for visible rows to update.
		currentP = p;
	}

	/**
	 * The argument is not used; the stored index is returned.
	 */
	public int getCurrentPosition(int p) {
		return currentP;
	}

	private static class ViewHelp {
		public TextView tv;
		public ImageView iv;
	}

}
