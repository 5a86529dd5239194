/*
 * Shows UserCommentInfo rows through CommentHolder, using the data list kept by BaseListAdapter.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.helper.CommentHolder;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<UserCommentInfo> {
	
	public CommentAdapter(List<UserCommentInfo> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder commentHolder = null;
		// A new CommentHolder is created only when there is no recycled view; otherwise the holder
		// is read from the view's tag. The returned row is whatever getRootView gives.
		if(convertView == null){
			commentHolder = new CommentHolder();
		}else {
			commentHolder = (CommentHolder) convertView.getTag();
		}
		commentHolder.setData(data.get(position));
		return commentHolder.getRootView();
	}
}
