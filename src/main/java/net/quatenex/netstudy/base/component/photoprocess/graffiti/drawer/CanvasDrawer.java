/*
 * Keeps the bitmap and the transform that places it in the view. initCanvasLocation fits the
 * bitmap inside the view with its aspect ratio kept and centres it; the pinch zoom in mScaleFactor
 * multiplies that fit factor, and accumulated scroll distances are subtracted from the centring
 * offset. Both translations are in view pixels. setGraffitiBitmap must come before
 * initCanvasLocation, getGraffitiRect or onDraw, because all three read the bitmap.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class CanvasDrawer {
  private Bitmap mGraffitiBitmap;
  private int mCanvasWidth;
  private int mCanvasHeight;
  private int mGraffitiOriginWidth;
  private int mGraffitiOriginHeight;
  /**
   * Pinch zoom relative to the fitted size; 1 means the bitmap exactly fits the view.
   */
  private float mScaleFactor = 1f;
  /**
   * Bitmap-to-view factor that makes the whole bitmap fit, set by initCanvasLocation.
   */
  private float mOriginScaleFactor;
  /**
   * Total scroll so far in view pixels; positive values move the bitmap left or up.
   */
  private float mDistanceX, mDistanceY;
  /**
   * View-pixel offset that centres the fitted, unzoomed bitmap.
   */
  private float mCenterX, mCenterY;

  public void onDraw(Canvas canvas) {
    // The translation is divided by the scale because it is applied after scaling, which makes the
    // net offset on screen exactly the view-pixel translation. For scale 0.5 and y 250 the canvas
    // moves 500 bitmap pixels, which is 250 on screen.
    float realScaleFactor = getRealScaleFactor();
    canvas.scale(realScaleFactor, realScaleFactor);
    float x = getRealTranslateX();
    float y = getRealTranslateY();
    canvas.translate(x / realScaleFactor, y / realScaleFactor);
    canvas.drawBitmap(mGraffitiBitmap, 0, 0, null);
  }

  public void setGraffitiBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      throw new IllegalArgumentException("Graffiti bitmap cannot be null");
    }

    mGraffitiBitmap = bitmap;
  }

  public Bitmap getGraffitiBitmap() {
    return mGraffitiBitmap;
  }

  public void initCanvasLocation(int canvasWidth, int canvasHeight) {
    mCanvasWidth = canvasWidth;
    mCanvasHeight = canvasHeight;

    int graffitiWidth = mGraffitiBitmap.getWidth();
    int graffitiHeight = mGraffitiBitmap.getHeight();

    // The larger ratio marks the side that limits the fit. For a 2000x1000 bitmap in a 1000x1000
    // view the ratios are 2 and 1, so the factor is 0.5, the fitted size is 1000x500 and the
    // centring offset is 0 by 250.
    float fullDirtyRatio = graffitiWidth * 1f / mCanvasWidth;
    float fullDirtyRatio2 = graffitiHeight * 1f / mCanvasHeight;
    if (fullDirtyRatio > fullDirtyRatio2) {
      mOriginScaleFactor = 1 / fullDirtyRatio;
      mGraffitiOriginWidth = mCanvasWidth;
      mGraffitiOriginHeight = (int) (graffitiHeight * mOriginScaleFactor);
    } else {
      mOriginScaleFactor = 1 / fullDirtyRatio2;
      mGraffitiOriginWidth = (int) (graffitiWidth * mOriginScaleFactor);
      mGraffitiOriginHeight = mCanvasHeight;
    }
    mCenterX = (mCanvasWidth - mGraffitiOriginWidth) / 2f;
    mCenterY = (mCanvasHeight - mGraffitiOriginHeight) / 2f;
  }

  public float getRealScaleFactor() {
    return mOriginScaleFactor * mScaleFactor;
  }

  public float getRealTranslateX() {
    return mCenterX - mDistanceX;
  }

  public float getRealTranslateY() {
    return mCenterY - mDistanceY;
  }

  /**
   * In bitmap pixels, not view pixels.
   */
  public RectF getGraffitiRect() {
    return new RectF(0, 0, mGraffitiBitmap.getWidth(), mGraffitiBitmap.getHeight());
  }

  /**
   * The value replaces the stored zoom instead of multiplying it, so it is taken as the total
   * zoom.
   */
  public void onScaleChange(float scaleFactor, float[] leftTop) {
    mScaleFactor = scaleFactor;
  }

  public void onGraffitiScroll(float distanceX, float distanceY) {
    computeGraffitiLocation(distanceX, distanceY);
  }

  /**
   * Adds the scroll and then clamps it: a bitmap narrower than the view must stay wholly inside
   * it, while a wider one must cover the view with no gap at either edge.
   */
  private void computeGraffitiLocation(float incrementalDistanceX, float incrementalDistanceY) {
    mDistanceX += incrementalDistanceX;
    mDistanceY += incrementalDistanceY;

    // scroll within the screen
    if (mGraffitiOriginWidth * mScaleFactor < mCanvasWidth) {
      // Setting the distance to the centre offset makes the translation 0, which puts the left
      // edge on the view edge.
      if (getRealTranslateX() < 0) { // if bitmap is at the left
        mDistanceX = mCenterX;
      } else if (getRealTranslateX() + mGraffitiOriginWidth * mScaleFactor > mCanvasWidth) {
        mDistanceX = mCenterX + mGraffitiOriginWidth * mScaleFactor - mCanvasWidth;
      }
    } else { // scroll with the screen
      // Example: fitted width 1000 at zoom 2 in a view 1000 wide with centre offset 0. A distance
      // of 1200 would leave the right edge at 800, so the distance becomes 1000, which puts the
      // right edge exactly on the view edge.
      if (getRealTranslateX() > 0) {
        mDistanceX = mCenterX;
      } else if (getRealTranslateX() + mGraffitiOriginWidth * mScaleFactor < mCanvasWidth) {
        mDistanceX = mCenterX + mGraffitiOriginWidth * mScaleFactor - mCanvasWidth;
      }
    }

    if (mGraffitiOriginHeight * mScaleFactor < mCanvasHeight) {
      if (getRealTranslateY() < 0) {
        mDistanceY = mCenterY;
      } else if (getRealTranslateY() + mGraffitiOriginHeight * mScaleFactor > mCanvasHeight) {
        mDistanceY = mCenterY + mGraffitiOriginHeight * mScaleFactor - mCanvasHeight;
      }
    } else {
      if (getRealTranslateY() > 0) {
        mDistanceY = mCenterY;
      } else if (getRealTranslateY() + mGraffitiOriginHeight * mScaleFactor < mCanvasHeight) {
        mDistanceY = mCenterY + mGraffitiOriginHeight * mScaleFactor - mCanvasHeight;
      }
    }

  }
}
