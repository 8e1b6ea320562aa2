/*
 * Paints graffiti paths with one shared Paint that is reconfigured before each path. Finished
 * paths use their own colour: shape 0 is stroked along the path at its width, and any other shape
 * is filled as a rectangle between its down and up points. The path still being drawn uses its
 * dotted colour instead, as a plain stroke for a line or as a width-2 outline with 8-unit dashes
 * for a rectangle.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class PathDrawer {
  private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
      Paint.FILTER_BITMAP_FLAG);

  /**
   * Each setup method sets style, join, cap, width, colour and path effect, so nothing left by the
   * previous path carries over; clearing the dash effect matters after a dotted rectangle.
   */
  private void setupSolidLinePaint(GraffitiPath gesture) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeJoin(Paint.Join.ROUND);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStrokeWidth(gesture.getWidth());
    mPaint.setColor(gesture.getColor());
    mPaint.setPathEffect(null);
  }

  private void setupDottedLinePaint(GraffitiPath gesture) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeJoin(Paint.Join.ROUND);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStrokeWidth(gesture.getWidth());
    mPaint.setColor(gesture.getDottedColor());
    mPaint.setPathEffect(null);
  }

  private void setupSolidRectanglePaint(GraffitiPath gesture) {
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setStrokeJoin(Paint.Join.ROUND);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStrokeWidth(2);
    mPaint.setColor(gesture.getColor());
    mPaint.setPathEffect(null);
  }

  private void setupDottedRectanglePaint(GraffitiPath gesture) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeJoin(Paint.Join.ROUND);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStrokeWidth(2);
    mPaint.setColor(gesture.getDottedColor());
    mPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
  }

  /**
   * Finished paths are drawn first so the in-progress one appears on top of them.
   */
  public void onDraw(Canvas canvas, GraffitiPath currentGesture, List<GraffitiPath> gestures) {
    drawGestures(canvas, gestures);
    if (currentGesture != null) {
      // shape 0 is a free line, anything else a rectangle
      if (currentGesture.getShape() == 0) {
        setupDottedLinePaint(currentGesture);
      } else {
        setupDottedRectanglePaint(currentGesture);
      }
      drawGesture(canvas, currentGesture);
    }
  }

  private void drawGestures(Canvas canvas, List<GraffitiPath> gestures) {
    for (GraffitiPath gesture : gestures) {
      if (gesture.getShape() == 0) {
        setupSolidLinePaint(gesture);
      } else {
        setupSolidRectanglePaint(gesture);
      }
      drawGesture(canvas, gesture);
    }
  }

  /**
   * The caller has already configured the paint for this path.
   */
  private void drawGesture(Canvas canvas, GraffitiPath gesture) {
    if (gesture.getShape() == 0) {
      canvas.drawPath(gesture, mPaint);
    } else { // draw rectangle
      PointF firstPoint = gesture.getDownPoint();
      PointF secondPoint = gesture.getUpPoint();
      // A rectangle that does not yet have both end points is skipped.
      if (firstPoint == null || secondPoint == null) {
        return;
      }

      // Orders the corners so that left is below right and top below bottom, whichever way the
      // user dragged. A down point of (100, 50) and an up point of (20, 80) give the rectangle 20,
      // 50, 100, 80.
      if (firstPoint.x < secondPoint.x) {
        if (firstPoint.y < secondPoint.y) {
          canvas.drawRect(new RectF(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y),
              mPaint);
        } else {
          canvas.drawRect(new RectF(firstPoint.x, secondPoint.y, secondPoint.x, firstPoint.y),
              mPaint);
        }
      } else {
        if (firstPoint.y < secondPoint.y) {
          canvas.drawRect(new RectF(secondPoint.x, firstPoint.y, firstPoint.x, secondPoint.y),
              mPaint);
        } else {
          canvas.drawRect(new RectF(secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y),
              mPaint);
        }
      }
    }
  }
}
