/*
 * A single-line TextView that scrolls its text as a marquee forever without needing focus, because
 * it always reports being focused.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要焦点也一直滚动的跑马灯TextView
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	/** 跑马灯只在有焦点时滚动，这里始终当作有焦点 **/
	@Override
	public boolean isFocused() {
		return true;
	}
}
