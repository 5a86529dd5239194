/*
 * Builds an auto-scrolling image banner on a HorizontalScrollPager, with a row of indicator dots
 * in pointGroup. start creates one dot and one full-size image per URL, sets the adapter, and
 * queues the first advance 4 seconds later. Each advance leads to scroll-state changes, which
 * queue the next advance. Dragging cancels the pending one, and detaching from the window removes
 * it until the pager is attached again.
 */
package com.dorrivex.baihui.activity.takeout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.TopBannerDataAdapter;
import com.dorrivex.baihui.widget.HorizontalScrollPager;

import java.util.ArrayList;
import java.util.List;

public class BannerView {
	private Activity activity;
	private List<String> strings;
	private HorizontalScrollPager bannerViewPager;
	private LinearLayout pointGroup;
	/**
	 * True while an advance is queued from the scroll-state listener. Settling and idle both reach
	 * the default branch, and this flag keeps them from queueing two advances.
	 */
	private boolean isRunning = false;
	private List<ImageView> imageViews;
	/**
	 * The dot currently lit; it starts at 0, matching the dot enabled first in start.
	 */
	private int lastPosition;
	private BitmapUtils bitmapUtils;
	private TopBannerDataAdapter topBannerDataAdapter;
	// Advances the banner to the next page
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag lets the scroll-state change that follows this move queue the next
			// advance.
			bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
			isRunning = false;
		}
	};

	public BannerView(Activity activity, List<String> strings,
			HorizontalScrollPager bannerViewPager, LinearLayout pointGroup) {
		this.strings = strings;
		this.activity = activity;
		this.bannerViewPager = bannerViewPager;
		this.pointGroup = pointGroup;
		// Without an activity, no BitmapUtils is made and start does nothing.
		if (activity != null)
			bitmapUtils=new BitmapUtils(activity);
	}

	public void start() {
		if (activity != null) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < strings.size(); i++) {
				ImageView v = new ImageView(activity);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.rightMargin = 20;
				v.setLayoutParams(params2);
				v.setBackgroundResource(R.drawable.point_bg);
				// Only the first dot starts enabled, since page 0 is the first page shown.
				if (i == 0) {
					v.setEnabled(true);
				} else {
					v.setEnabled(false);
				}
				pointGroup.addView(v);
				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
				bitmapUtils.display(imageView, strings.get(i));
			}
			topBannerDataAdapter = new TopBannerDataAdapter(imageViews);
			bannerViewPager.setAdapter(topBannerDataAdapter);
			bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The modulo maps adapter positions past the list back onto a dot: with 3
					// images, position 7 lights dot 1, and dot lastPosition is switched off.
					int pos = position % imageViews.size();
					pointGroup.getChildAt(pos).setEnabled(true);
					pointGroup.getChildAt(lastPosition).setEnabled(false);
					lastPosition = pos;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					case ViewPager.SCROLL_STATE_DRAGGING:
						// A drag removes the queued advance so the banner does not jump while the
						// user is swiping; the next non-drag state queues a fresh one.
						handler.removeMessages(0);
						isRunning = false;
						break;
					default:
						if (!isRunning) {
							isRunning = true;
							handler.sendEmptyMessageDelayed(0, 4000);
						}
						break;
					}
				}
			});
			// Off the window (the screen is gone) no queued message holds the activity and the
			// pager; back on it the banner moves on again.
			bannerViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// The check avoids queueing a second advance when one is already pending.
					if (!handler.hasMessages(0)) {
						handler.sendEmptyMessageDelayed(0, 4000);
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeMessages(0);
				}
			});
			handler.sendEmptyMessageDelayed(0, 4000);
		}
	}
}
