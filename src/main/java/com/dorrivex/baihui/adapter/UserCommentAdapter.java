package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.helper.CommentHelper;

import java.util.List;

/**
 * 订座的用户评论列表适配器（商家评论、菜品评论）
 */
public class UserCommentAdapter extends BaseListAdapter<UserCommentInfo> {

	public UserCommentAdapter(List<UserCommentInfo> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHelper commentHelper = null;
		if (convertView == null) {
			commentHelper = new CommentHelper();
		} else {
			commentHelper = (CommentHelper) convertView.getTag();
		}
		commentHelper.setData(data.get(position));
		return commentHelper.getRootView();
	}
}
