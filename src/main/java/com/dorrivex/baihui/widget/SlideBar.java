/*
 * Draws A to Z down the view in equal bands and reports, on every touch event, the letter of the
 * band under the finger to the listener if one is set. Drawing and touching split the height the
 * same way, so the reported letter is the one drawn there.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的A-Z索引条，触摸时回调所在的字母
 */
public class SlideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Paint paint = new Paint();
	private OnTouchLetterChangeListenner listenner;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 520 px view gives 20 px bands, 14 px text and baselines at 20 × (i + 0.8), so A sits
		// at 16.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y 130 of 520 gives 6.5, truncated to 6: G. The clamp below keeps a finger dragged past
		// either end on A or Z.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		if (listenner != null) {
			listenner.onTouchLetterChange(event, LETTERS[index]);
		}
		// Returning true for every event, down included, keeps the following moves and the lift
		// coming to this view.
		return true;
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(MotionEvent event, String letter);
	}
}
