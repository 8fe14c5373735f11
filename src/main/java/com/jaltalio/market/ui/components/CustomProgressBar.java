/*
 * A ProgressBar that draws its own percentage text centred over the bar. setProgress caches the
 * text before passing the value on. onDraw measures that text to centre it, and picks the normal
 * or the highlight colour by how far the bar is filled. Text size and both colours come from the
 * CustomProgressBar styled attributes.
 */
package com.jaltalio.market.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jaltalio.market.R;

/**
 * 自定义的进度条，在进度条上绘制出进度值
 * 
 */
public class CustomProgressBar extends ProgressBar {

	private Paint paint;
	private String text;

	/**
	 * This size stays in effect only when no styled attributes are obtained; otherwise the
	 * attribute default of 16 replaces it.
	 */
	private float textSize = 25;
	private int textColor = Color.GRAY;

	// 进度超过中间位置后的文字颜色，对应于textColor
	private int highlightColor = Color.WHITE;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typed = context.obtainStyledAttributes(attrs,
				R.styleable.CustomProgressBar);
		if (typed != null) {
			// 属性顺序：文字大小、文字颜色、高亮文字颜色
			textSize = typed.getDimension(R.styleable.CustomProgressBar_textSize, 16);
			textColor = typed.getColor(R.styleable.CustomProgressBar_textColor, Color.GRAY);

			highlightColor = typed.getColor(R.styleable.CustomProgressBar_highlightColor, Color.WHITE);

			typed.recycle();
		}

		paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(textSize);
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The text is rebuilt before the base update, so any redraw that the update causes already
		// sees the new percentage.
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Subtracting the bounds' centre from the view centre puts the text's visual centre at the
		// middle of the bar.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();

		// 取得进度条的当前进度
		int progress = getProgress();
		// 进度条最大值
		int max = getMax();
		float percent = (float) progress / max;

		// 文字大约位于进度条中点，进度越过该位置后换用高亮颜色
		if (percent < 0.53f) {
			paint.setColor(textColor);
		} else {
			paint.setColor(highlightColor);
		}

		canvas.drawText(text, x, y, paint);

	}

	private void setText(int progress) {
		// Gives an integer percent of max: progress 40 with max 200 gives 4000 / 200 = 20, shown
		// as "20%".
		int i = (progress * 100 / getMax()); // 计算进度
		text = String.valueOf(i) + "%";
	}

}
