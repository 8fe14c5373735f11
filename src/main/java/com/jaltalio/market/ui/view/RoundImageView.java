/*
 * Clips each draw to a rounded rectangle that covers the whole view, then lets ImageView draw
 * inside it; save and restore keep that clip from applying to later drawing on the same canvas.
 */
package com.jaltalio.market.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundImageView extends ImageView {
	/**
	 * Reused on every draw; reset() clears the previous shape first.
	 */
	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 6 dp in pixels, for example 12 px at density 2.0.
		float radius = getResources().getDisplayMetrics().density * 6;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
