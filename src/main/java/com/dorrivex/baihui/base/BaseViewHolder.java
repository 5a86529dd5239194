/*
 * Inflates a layout with no parent and stores itself as the root view's tag, so an adapter can get
 * the holder back from a recycled view. It then injects the annotated fields from that view.
 */
package com.dorrivex.baihui.base;

import android.annotation.SuppressLint;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

import java.io.Serializable;

/**
 * viewholder生成
 */
public class BaseViewHolder implements Serializable {
	public View itemView;

	@SuppressLint("InflateParams")
	public BaseViewHolder(BaseActivity activity, int layoutRsId) {
		super();
		this.itemView = View.inflate(activity, layoutRsId, null);
		this.itemView.setTag(this);
		ViewUtils.inject(this, this.itemView);

	}

	public View getItemView() {
		return this.itemView;
	}

}
