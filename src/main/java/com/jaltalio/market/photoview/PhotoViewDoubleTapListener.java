/*
 * Turns double taps and confirmed single taps into calls on the PhotoViewAttacher passed at
 * construction. A double tap picks the next zoom level from the current scale and zooms there with
 * the tap as the focus point. A confirmed single tap inside the displayed image rect goes to the
 * photo-tap listener as fractions of that rect. Any other single tap goes to the view-tap
 * listener, if one is set, as raw view coordinates.
 */
package com.jaltalio.market.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PhotoViewDoubleTapListener implements GestureDetector.OnDoubleTapListener
{
  private PhotoViewAttacher attacher;

  public PhotoViewDoubleTapListener(PhotoViewAttacher attacher)
  {
    this.attacher = attacher;
  }

  public final boolean onDoubleTap(MotionEvent event)
  {
    // With no attacher the double tap is left unconsumed, so other handlers can still act on it.
    if (this.attacher == null)
      return false;
    float scale;
    float x;
    float y;
    try
    {
      // With min 1, mid 2 and max 3: a scale of 1.5 goes to 2, exactly 2 goes to 3, and 3 or above
      // goes back to 1.
      scale = this.attacher.getScale();
      x = event.getX();
      y = event.getY();
      // cycle through medium, maximum and minimum zoom
      if (scale < this.attacher.getMidScale())
        this.attacher.setScale(this.attacher.getMidScale(), x, y, true);
      else if ((scale >= this.attacher.getMidScale()) && (scale < this.attacher.getMaxScale()))
        this.attacher.setScale(this.attacher.getMaxScale(), x, y, true);
      else
        this.attacher.setScale(this.attacher.getMinScale(), x, y, true);
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
    }
    return true;
  }

  public final boolean onDoubleTapEvent(MotionEvent event)
  {
    // Events that arrive inside the double-tap gesture are not consumed; zooming happens only in
    // onDoubleTap.
    return false;
  }

  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    if (this.attacher == null)
      return false;
    this.attacher.getImageView();
    float x;
    float y;
    if (this.attacher.getOnPhotoTapListener() != null)
    {
      RectF displayRect = this.attacher.getDisplayRect();
      // A null display rect skips the photo-tap path, so the tap falls through to the view-tap
      // listener.
      if (displayRect != null)
      {
        x = event.getX();
        y = event.getY();
        if (displayRect.contains(x, y))
        {
          // Example: with rect left 100 and width 400, a tap at x 300 gives relativeX 0.5; inside
          // the rect each value runs from 0 up to 1.
          float relativeX = (x - displayRect.left) / displayRect.width();
          float relativeY = (y - displayRect.top) / displayRect.height();
          this.attacher.getOnPhotoTapListener().onPhotoTap(this.attacher.getImageView(), relativeX, relativeY);
          return true;
        }
      }
    }
    if (this.attacher.getOnViewTapListener() != null)
    {
      x = event.getX();
      y = event.getY();
      this.attacher.getOnViewTapListener().onViewTap(this.attacher.getImageView(), x, y);
    }
    // Returns false even after notifying the view-tap listener, so the tap is reported as not
    // consumed.
    return false;
  }
}
