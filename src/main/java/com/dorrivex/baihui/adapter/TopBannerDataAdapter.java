/*
 * Pager adapter for an endlessly repeating banner. A non-empty list reports Integer.MAX_VALUE
 * pages, and page p shows image p % size, so with 3 images page 7 shows image 1. The same
 * ImageView objects are moved between pages rather than created or destroyed.
 */
package com.dorrivex.baihui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告栏：循环显示的图片，第position页显示第position%size张
 */
public class TopBannerDataAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public TopBannerDataAdapter(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages, which also keeps the modulo in instantiateItem from
		// dividing by zero.
		return imageViews.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 图片少于三张时同一张图会被相邻的页再次取用，先从原来的位置移走
		ImageView imageView = imageViews.get(position % imageViews.size());
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 图片留在容器里，下次取用时再移动
	}
}
