/*
 * Adds only constructors to NonScrollListView, so it inherits the measuring that shows every row.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrivex.baihui.utils.NonScrollListView;

/**
 * 高度展开的ListView（嵌在ScrollView、弹窗里时显示全部子项）
 */
public class HabitListView extends NonScrollListView {

	public HabitListView(Context context) {
		super(context);
	}

	public HabitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
