/*
 * A ViewPager that records where a touch began and, as it moves, lets the parent intercept only
 * when the drag is more vertical than horizontal.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图的ViewPager：横向拖动时不让外层列表拦截，纵向拖动交给外层
 */
public class HorizontalScrollPager extends ViewPager {

	private float downX;
	private float downY;

	public HorizontalScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture on down, so the parent cannot take it before the direction is
			// known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Ties go to the pager. dx 10 and dy 10 keep the parent out, while dx 5 and dy 12 let
			// it intercept.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releases the parent when the gesture ends, so the next gesture starts unclaimed.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
