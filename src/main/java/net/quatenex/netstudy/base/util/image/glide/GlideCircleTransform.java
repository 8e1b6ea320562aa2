/*
 * Glide bitmap transformation that cuts the centre square out of an image and paints it as a
 * circle, optionally drawing a ring on top. The constructor with a border converts the width from
 * dp to pixels and prepares a stroke paint. transform hands each bitmap to circleCrop. getId folds
 * the border colour and width into the cache key, so images with different borders get separate
 * cache entries.
 */
package net.quatenex.netstudy.base.util.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆形裁剪（取中间的正方形），可带边框，边框宽度单位为dp
 */
public class GlideCircleTransform extends BitmapTransformation {

    private Paint mBorderPaint;
    private float mBorderWidth;

    public GlideCircleTransform(Context context) {
        super(context);
    }

    public GlideCircleTransform(Context context, int borderColor, int borderWidth) {
        super(context);
        // Uses the system display density; for example, 2 dp at density 3.0 gives 6 px.
        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // The side is the shorter edge minus half the border width. For example, a 200x300 image
        // with a 6 px border gives 197, and x and y centre the square at 1 and 51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A pooled bitmap of the right size is reused when one is available; otherwise a new one
        // is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader maps the squared image's pixels onto whatever the paint draws, here the
        // circle.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderPaint != null) {
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside the bitmap.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Without a border, the id is the class name alone.
        return getClass().getName() + (mBorderPaint == null ? "" : mBorderPaint.getColor() + "_" + mBorderWidth);
    }
}
