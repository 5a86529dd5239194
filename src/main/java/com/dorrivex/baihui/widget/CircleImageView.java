/*
 * A Volley NetworkImageView that clips its drawing to a centred circle whose diameter is the
 * smaller of width and height.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片
 */
public class CircleImageView extends NetworkImageView {

	private Path path = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The same Path is reset and rebuilt on each draw, which picks up size changes without
		// allocating.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore keep the clip to this draw only, so it does not affect later drawing on
		// the canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
