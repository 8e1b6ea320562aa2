/*
 * Shows a bitmap that the user can pan, pinch-zoom and draw free lines or rectangles on. Every
 * touch event is fed to a scale detector, a scroll detector and a GestureCreator, and the creator
 * also receives the current view translation and scale. These helpers call back into this view:
 * zoom and scroll update the CanvasDrawer transform, finished paths are appended to mPaths, and
 * the in-progress path is kept in mCurrentDrawingPath. onDraw paints the bitmap through
 * CanvasDrawer and then all paths through PathDrawer on the same transformed canvas.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer.CanvasDrawer;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer.GraffitiPath;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer.PathDrawer;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.creator.GestureCreator;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.creator.GestureCreatorListener;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scaler.GestureScaler;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scaler.ScalerListener;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scroller.GestureScroller;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scroller.ScrollerListener;

public class GraffitiView extends View implements View.OnTouchListener, GestureCreatorListener,
    ScalerListener, ScrollerListener {
  /**
   * Told after each added path and after each undo call whether any finished path remains.
   */
  public interface GraffitiViewListener {
    void canUndo(boolean canUndo);
  }

  /**
   * The listener actually installed on the view; later setOnTouchListener calls wrap it together
   * with the new one.
   */
  private OnTouchListener mOnTouchListener;

  private GestureDetector mScrollGestureDetector;
  private ScaleGestureDetector mScaleGestureDetector;

  /**
   * Finished paths in drawing order; the last entry is the one undo removes.
   */
  private final ArrayList<GraffitiPath> mPaths = new ArrayList<>();

  private GestureScaler mGestureScaler;
  private GestureCreator mGestureCreator;
  private CanvasDrawer mCanvasDrawer;
  private PathDrawer mPathDrawer;
  /**
   * The path still being drawn, or null; it is drawn on top of mPaths in dotted style and is also
   * merged by obtainBitmap.
   */
  private GraffitiPath mCurrentDrawingPath;

  private GraffitiViewListener mListener;

  public GraffitiView(Context context) {
    super(context);
    init();
  }

  public GraffitiView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GraffitiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GraffitiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Registers this view as its own first touch listener, so a listener set later from outside is
   * chained after it rather than replacing it.
   */
  private void init() {
    setOnTouchListener(this);
    mGestureScaler = new GestureScaler(this);
    mScaleGestureDetector = new ScaleGestureDetector(getContext(), mGestureScaler);
    mScrollGestureDetector = new GestureDetector(getContext(), new GestureScroller(this));
    mGestureCreator = new GestureCreator(this);
    mCanvasDrawer = new CanvasDrawer();
    mPathDrawer = new PathDrawer();
  }

  public void setConfig(GraffitiViewConfig config) {
    if (config == null) {
      throw new IllegalArgumentException("Graffiti configuration cannot be null");
    }

    mGestureScaler.setZooms(config.getMinZoom(), config.getMaxZoom());
    mGestureCreator.setConfig(config);
  }

  /**
   * Placement needs the view size, and before the first layout the width is 0, so the fit is
   * computed on the next global layout and that listener removes itself so it runs only once.
   */
  public void setGraffitiBitmap(Bitmap bitmap) {
    mCanvasDrawer.setGraffitiBitmap(bitmap);
    if (getWidth() == 0) {
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          mCanvasDrawer.initCanvasLocation(getWidth(), getHeight());
          mGestureCreator.setGraffitiRect(mCanvasDrawer.getGraffitiRect());
          getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      });
    } else {
      mCanvasDrawer.initCanvasLocation(getWidth(), getHeight());
      mGestureCreator.setGraffitiRect(mCanvasDrawer.getGraffitiRect());
      invalidate();
    }
  }

  /**
   * Notifies the listener even when there was nothing to remove, so callers get the canUndo state
   * on every call.
   */
  public void undo() {
    if (mPaths.size() > 0) {
      mPaths.remove(mPaths.size() - 1);
      invalidate();
    }
    if (mListener != null) {
      mListener.canUndo(mPaths.size() > 0);
    }
  }

  /**
   * Copies the bitmap as mutable ARGB_8888 and draws every path onto it with no view transform,
   * since paths are kept in bitmap coordinates. The source bitmap is then recycled, so afterwards
   * onDraw returns early and shows nothing until a new bitmap is set.
   */
  public Bitmap obtainBitmap() {
    Bitmap mutableBitmap = Bitmap.createBitmap(mCanvasDrawer.getGraffitiBitmap())
        .copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas(mutableBitmap);
    mPathDrawer.onDraw(canvas, mCurrentDrawingPath, mPaths);

    mCanvasDrawer.getGraffitiBitmap().recycle();

    return mutableBitmap;
  }

  @Override
  public void setOnTouchListener(final OnTouchListener l) {
    if (mOnTouchListener != null) {
      final OnTouchListener l2 = mOnTouchListener;
      mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          boolean result1 = l2.onTouch(v, event);
          boolean result2 = l.onTouch(v, event);
          return result1 || result2;
        }
      };
    } else {
      mOnTouchListener = l;
    }

    super.setOnTouchListener(mOnTouchListener);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    mScaleGestureDetector.onTouchEvent(event);
    mScrollGestureDetector.onTouchEvent(event);
    mGestureCreator.onTouchEvent(event, mCanvasDrawer.getRealTranslateX(),
        mCanvasDrawer.getRealTranslateY(), mCanvasDrawer.getRealScaleFactor());
    invalidate();
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A recycled bitmap cannot be drawn, and obtainBitmap leaves the bitmap in that state.
    if (mCanvasDrawer.getGraffitiBitmap() == null || mCanvasDrawer.getGraffitiBitmap().isRecycled()) {
      return;
    }

    mCanvasDrawer.onDraw(canvas);
    // CanvasDrawer.onDraw leaves its scale and translate on the canvas, so the paths are drawn in
    // bitmap coordinates.
    mPathDrawer.onDraw(canvas, mCurrentDrawingPath, mPaths);
  }

  @Override
  public void onGestureCreated(GraffitiPath path) {
    mPaths.add(path);
    if (mListener != null) {
      mListener.canUndo(mPaths.size() > 0);
    }
  }

  @Override
  public void onCurrentGestureChanged(GraffitiPath path) {
    mCurrentDrawingPath = path;
  }

  @Override
  public void onScaleChange(float scaleFactor, float[] leftTop) {
    mCanvasDrawer.onScaleChange(scaleFactor, leftTop);
  }

  @Override
  public void onGraffitiScroll(float distanceX, float distanceY) {
    mCanvasDrawer.onGraffitiScroll(distanceX, distanceY);
  }

  public void setGraffitiViewListener(GraffitiViewListener listener) {
    this.mListener = listener;
  }
}
