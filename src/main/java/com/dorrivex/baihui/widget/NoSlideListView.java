/*
 * Only a constructor over NonScrollListView, so it expands to show every row as its parent does.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrivex.baihui.utils.NonScrollListView;

/**
 * 高度展开的ListView（嵌在ScrollView里时显示全部子项）
 */
public class NoSlideListView extends NonScrollListView {

	public NoSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
