/*
 * Draws the picture through the product of two matrices. baseMatrix is rebuilt by onGlobalLayout
 * to fit the drawable into the padded view. suppMatrix holds the user's zoom and drag, and every
 * gesture changes it. onTouch feeds each event to a platform double-tap detector and to a
 * scale/drag detector, which calls onScale, onDrag and onFling back here; zoom animations and
 * flings are runnables posted to the view that change suppMatrix one frame at a time. After each
 * change, checkAndDisplay moves the picture back over or into the view and sets the product as the
 * image matrix.
 */
package com.jaltalio.market.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jaltalio.market.photoview.gesture.GestureDetector;
import com.jaltalio.market.photoview.gesture.GestureListener;
import com.jaltalio.market.photoview.gesture.PointerTrackingGestureDetector;
import com.jaltalio.market.photoview.gesture.ScaleDragGestureDetector;
import com.jaltalio.market.photoview.gesture.TouchGestureDetector;
import com.jaltalio.market.photoview.scroller.AbstractScroller;
import com.jaltalio.market.photoview.scroller.IcsOverScroller;
import com.jaltalio.market.photoview.scroller.OverScrollerCompat;
import com.jaltalio.market.photoview.scroller.ScrollerCompat;

/**
 * Makes an ImageView zoomable: pinch and double-tap zoom between the minimum, middle and maximum
 * scales, drag and fling while zoomed in, and taps reported to the listeners. The picture is
 * fitted inside the view, and the user's zoom and drag go on top of that fit.
 */
public class PhotoViewAttacher implements View.OnTouchListener, GestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place within the picture, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Compared against getScale: onScale stops enlarging at MAX_SCALE, and a release below
	 * MIN_SCALE animates back to it.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final GestureDetector scaleDragDetector;
	/**
	 * Its own listener does nothing; only the double-tap listener set in the constructor acts on
	 * what it detects.
	 */
	private final android.view.GestureDetector tapDetector;
	/** Fits the picture into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Rebuilt on every getDrawMatrix call, so its contents change whenever that runs again.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Returned by getDisplayRect and overwritten by its next call, including the calls
	 * checkAndDisplay makes.
	 */
	private final RectF displayRect = new RectF();
	/**
	 * Scratch array shared by getScale and the last step of the zoom animation; each use reads a
	 * matrix into it first.
	 */
	private final float[] values = new float[9];
	/**
	 * The content size and intrinsic drawable size at the last fit. onGlobalLayout refits only
	 * when one of the four differs, so a layout pass that changes nothing keeps the user's zoom.
	 */
	private int fittedWidth, fittedHeight, fittedDrawableWidth, fittedDrawableHeight;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;
	/**
	 * The latest fling; a finger down cancels it.
	 */
	private FlingRunnable flingRunnable;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		Context context = imageView.getContext();
		// With MATRIX the view draws through setImageMatrix, which checkAndDisplay sets.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		// The view has no size until laid out, so the first fit and any refit come from layout
		// callbacks.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Chooses a detector by platform level: pointer ids came in ECLAIR, and
		// ScaleGestureDetector came in FROYO.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			scaleDragDetector = new TouchGestureDetector(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			scaleDragDetector = new PointerTrackingGestureDetector(context);
		} else {
			scaleDragDetector = new ScaleDragGestureDetector(context);
		}
		scaleDragDetector.setListener(this);
		tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener());
		tapDetector.setOnDoubleTapListener(new PhotoViewDoubleTapListener(this));
	}

	public final ImageView getImageView() {
		return imageView;
	}

	public final float getMinScale() {
		return MIN_SCALE;
	}

	public final float getMidScale() {
		return MID_SCALE;
	}

	public final float getMaxScale() {
		return MAX_SCALE;
	}

	/** The user's zoom on top of the fit: 1 shows the whole picture. */
	public final float getScale() {
		// Reading X alone is enough, because suppMatrix only ever gets equal X and Y scales plus
		// translations.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Zooms to scale around the focus point, at once or in a short animation. */
	public final void setScale(float scale, float focusX, float focusY, boolean animate) {
		if (animate) {
			imageView.post(new AnimatedZoomRunnable(getScale(), scale, focusX, focusY));
		} else {
			// setScale replaces the whole matrix, which drops any drag; checkAndDisplay then
			// re-centres or re-edges the picture.
			suppMatrix.setScale(scale, scale, focusX, focusY);
			checkAndDisplay();
		}
	}

	/** Where the picture is drawn within the view now, or null without a picture. */
	public final RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		// Uses intrinsic size, so the rectangle is in view pixels after fit, zoom and drag.
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	public final OnPhotoTapListener getOnPhotoTapListener() {
		return photoTapListener;
	}

	public final void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public final OnViewTapListener getOnViewTapListener() {
		return viewTapListener;
	}

	public final void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A finger down stops a running fling so the picture can be grabbed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && flingRunnable != null) {
			flingRunnable.cancel();
			flingRunnable = null;
		} else if (event.getAction() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
			// Releasing while pinched smaller than the fit animates back to MIN_SCALE around the
			// picture's centre.
			RectF rect = getDisplayRect();
			if (rect != null) {
				setScale(MIN_SCALE, rect.centerX(), rect.centerY(), true);
			}
		}
		// Both detectors see every event. Returning true keeps the rest of the gesture coming to
		// this listener.
		tapDetector.onTouchEvent(event);
		scaleDragDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public final void onDrag(float dx, float dy) {
		// Translating after the zoom moves the picture in screen pixels whatever the scale.
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
	}

	@Override
	public final void onFling(float velocityX, float velocityY) {
		// The newest runnable replaces the field, so ACTION_DOWN cancels the latest fling; nothing
		// is posted when there is no room to move.
		flingRunnable = new FlingRunnable(imageView.getContext());
		if (flingRunnable.fling((int) velocityX, (int) velocityY)) {
			imageView.post(flingRunnable);
		}
	}

	@Override
	public final void onScale(float scaleFactor, float focusX, float focusY) {
		// The check uses the scale before the step, so one step can end above MAX_SCALE (2.9 × 1.1
		// = 3.19); shrinking always passes.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplay();
		}
	}

	/** Fits the picture again when the view's or the picture's size has changed. */
	@Override
	public final void onGlobalLayout() {
		Drawable drawable = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// No picture or no size yet, so a later layout pass does the fit.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// This listener is never removed, so it runs on every layout; the comparison keeps
		// unchanged layouts from resetting the zoom.
		if (width != fittedWidth || height != fittedHeight || drawable.getIntrinsicWidth() != fittedDrawableWidth
				|| drawable.getIntrinsicHeight() != fittedDrawableHeight) {
			fittedWidth = width;
			fittedHeight = height;
			fittedDrawableWidth = drawable.getIntrinsicWidth();
			fittedDrawableHeight = drawable.getIntrinsicHeight();
			// CENTER keeps the aspect ratio. A 200×100 picture in a 400×400 area scales by 2 to
			// 400×200 and sits 100 px down.
			baseMatrix.setRectToRect(new RectF(0, 0, fittedDrawableWidth, fittedDrawableHeight),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
			// A refit drops the user's zoom and drag, so the new size or picture starts whole.
			suppMatrix.reset();
			checkAndDisplay();
		}
	}

	private Matrix getDrawMatrix() {
		// Applies the fit first, then the user's changes on top of it.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** Keeps a picture larger than the view over the view's edges, and a smaller one centred. */
	private void checkAndDisplay() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
			int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
			// The correction goes into suppMatrix itself, so later gestures start from the
			// corrected place.
			suppMatrix.postTranslate(correction(rect.left, rect.right, width), correction(rect.top, rect.bottom, height));
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private static float correction(float start, float end, int size) {
		// A span no wider than size is centred: 100..300 in 400 gives (400 − 200) / 2 − 100 = 0,
		// and 0..200 gives 100. A wider span with a gap at the start shifts by −start, one with a
		// gap at the end shifts by size − end, and otherwise it stays put.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	private final class AnimatedZoomRunnable implements Runnable {
		private static final long DURATION = 200;
		private final long start = System.currentTimeMillis();
		private final float fromScale, toScale, focusX, focusY;

		AnimatedZoomRunnable(float fromScale, float toScale, float focusX, float focusY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// t runs from 0 to 1 over 200 ms and is clamped so the last frame hits the target.
			float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) DURATION);
			float scale = fromScale + (toScale - fromScale) * t;
			// onScale multiplies the scale, so passing this frame's scale divided by the current
			// one moves the zoom to this frame's value; checkAndDisplay keeps the edges right each
			// frame.
			onScale(scale / getScale(), focusX, focusY);
			if (t < 1f) {
				imageView.postOnAnimation(this);
			} else {
				// the steps' rounding leaves the scale a hair off: the last one lands on it
				suppMatrix.getValues(values);
				// setValues keeps the translation just read, so only the two scale entries change.
				values[Matrix.MSCALE_X] = toScale;
				values[Matrix.MSCALE_Y] = toScale;
				suppMatrix.setValues(values);
				checkAndDisplay();
			}
		}
	}

	private final class FlingRunnable implements Runnable {
		private final AbstractScroller scroller;
		private int currentX, currentY;

		FlingRunnable(Context context) {
			// Chooses the scroller class by platform level; OverScroller exists from GINGERBREAD
			// on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				scroller = new ScrollerCompat(context);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				scroller = new OverScrollerCompat(context);
			} else {
				scroller = new IcsOverScroller(context);
			}
		}

		/** Starts a fling within the room the zoomed picture has; false when there is none. */
		boolean fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return false;
			}
			int width = imageView.getWidth();
			int height = imageView.getHeight();
			// The scroll position is how far the picture's left and top edges lie beyond the
			// view's: a picture drawn from −150 gives 150.
			currentX = Math.round(-rect.left);
			currentY = Math.round(-rect.top);
			// The room to scroll is the overflow: a picture 1000 wide in a 400-wide view can
			// scroll from 0 to 600.
			int maxX = Math.max(0, Math.round(rect.width() - width));
			int maxY = Math.max(0, Math.round(rect.height() - height));
			if (maxX == 0 && maxY == 0) {
				return false;
			}
			scroller.fling(currentX, currentY, velocityX, velocityY, 0, maxX, 0, maxY);
			return true;
		}

		void cancel() {
			// Ends the scroll so the next run finds it finished and posts no more frames.
			scroller.forceFinished();
		}

		@Override
		public void run() {
			if (!scroller.isFinished() && scroller.computeScrollOffset()) {
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				// The scroll position grows as the picture moves left, so going from 150 to 170
				// translates by −20.
				suppMatrix.postTranslate(currentX - x, currentY - y);
				checkAndDisplay();
				currentX = x;
				currentY = y;
				imageView.postOnAnimation(this);
			}
		}
	}
}
