/*
 * Straightens a photographed page: the skew read by the native LiveAaNative.getAnglePixels is
 * folded into -45 to 45 degrees, and only a skew of moderate size is undone by cropAngelImg.
 * cropAngelImg rotates the bitmap the opposite way and crops a centered rectangle with the
 * source's aspect ratio. The other helpers forward to the same native library or redraw a bitmap
 * in gray.
 */
package com.norletia.answer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.liveaa.education.LiveAaNative;

public class ABCImageProcessingUtil {
  public static float TOLARENCE_ANGEL_MAX = 15;// 超过这个旋转角度不做处理
  public static float TOLARENCE_ANGEL_MIN = 1;// 小于这个值本身就是正了,不需要处理

  private static Bitmap correctAngle(Bitmap src, float angle) {
    // Both bounds are exclusive, so a skew of exactly 1 or 15 degrees returns the source
    // unchanged.
    if (Math.abs(angle) > TOLARENCE_ANGEL_MIN && Math.abs(angle) < TOLARENCE_ANGEL_MAX) {
      return ABCImageProcessingUtil.cropAngelImg(src, angle);
    } else {
      return src;
    }
  }

  /**
   * 矫正图片
   */
  public static Bitmap changeAngleFont(Bitmap src) {
    float angel = LiveAaNative.getAnglePixels(src);
    // A reading near 90 degrees is treated as a small skew of a sideways page: 80 becomes -10, and
    // -80 becomes 10.
    if (angel > 45) {
      angel -= 90;
    }
    if (angel < -45) {
      angel += 90;
    }
    return correctAngle(src, angel);
  }

  public static Bitmap cropAngelImg(Bitmap oriBmp, float angle) {
    Bitmap outBmp;

    float ow = oriBmp.getWidth();
    float oh = oriBmp.getHeight();
    float max = Math.max(ow, oh);
    float min = Math.min(ow, oh);
    double radio = max / min;
    float realAngle = 0;

    // The angle is negated and truncated toward zero, so 3.7 rotates by -3 and -3.7 by 3.
    if (Math.abs(angle) > 1) {
      if (angle < 0) {
        realAngle = (int) Math.abs(angle);
      } else {
        realAngle = -(int) angle;
      }
    }
    Matrix mtx = new Matrix();
    mtx.setRotate(realAngle);
    outBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), mtx, true);

    double radian = Math.abs(realAngle) * Math.PI / 180d;

    double x1 = min;
    double y1 = max;
    double d = Math.sqrt(ow * ow + oh * oh);

    // Since d squared equals ow squared plus oh squared, k2 reduces to min / d, the cosine of the
    // angle between the short side and the diagonal; for 300x400 it is 0.6, about 53 degrees.
    double k2 = (x1 * x1 + d * d - y1 * y1) / (2 * x1 * d);

    // 旋转角超过对角线夹角时改用余角计算
    boolean complemented = false;
    if (Math.cos(radian) < k2) {
      realAngle = 90 - Math.abs(realAngle);
      complemented = true;
    }

    double sin = Math.sin(Math.abs(realAngle) * Math.PI / 180d);
    double cos = Math.cos(Math.abs(realAngle) * Math.PI / 180d);

    double radioMinLength = (Math.min(ow, oh) / d);
    double iw = (radioMinLength * d) / (cos * radioMinLength + sin * Math.sqrt(1 - radioMinLength * radioMinLength));

    // With r = min / d, iw is min·d / (min·cos + max·sin) and ih is min² / (min·cos + max·sin); a
    // 300x400 image at 10 degrees gives ih ≈ 246.6 and ih·radio ≈ 328.8, which after the swap
    // below is a 246x328 crop.
    double ih = Math.sqrt(iw * iw / (radio * radio + 1));

    double w = ih * radio;
    double h;
    if (ow > oh) {
      h = w;
    } else {
      h = ih;
    }

    if (!(oh > ow)) {
      w = ih;
    }

    // 处理长宽颠倒的情况
    if (!complemented) {
      double tmp = w;
      w = h;
      h = tmp;
    }
    // The int cast applies to the difference before halving, so each offset is rounded down by
    // integer division.
    outBmp = Bitmap.createBitmap(outBmp, (int) (outBmp.getWidth() - w) / 2, (int) (outBmp.getHeight() - h) / 2,
        (int) Math.abs(w), (int) Math.abs(h));

    return outBmp;
  }

  /**
   * 获取图片旋转角度
   */
  public static float getAngleForBitMap(Bitmap originFile) {
    return LiveAaNative.getAnglePixels(originFile);
  }

  public static boolean getBlurStatus(Bitmap bitmap) {
    return LiveAaNative.getBlurStatus(bitmap);
  }

  public static Bitmap toGrayscale(Bitmap bitmap) {
    int width, height;
    height = bitmap.getHeight();
    width = bitmap.getWidth();

    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(bmpGrayscale);
    Paint paint = new Paint();
    ColorMatrix cm = new ColorMatrix();
    cm.setSaturation(0);
    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
    paint.setColorFilter(f);
    c.drawBitmap(bitmap, 0, 0, paint);
    return bmpGrayscale;
  }
}
