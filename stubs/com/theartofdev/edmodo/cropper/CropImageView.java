// Stand-in for the Android-Image-Cropper library's CropImageView: shows an image under a movable crop window and saves the cropped part.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a bitmap scaled to fit the view, with a crop window kept in bitmap pixels. A drag near an
 * edge moves that edge, and a drag inside the window moves the whole window. Cropping runs on one
 * shared background thread, writes a JPEG and reports to the listener on the main thread. A load
 * serial drops a decoded image once a newer load or clear has overtaken it. Unlike the library,
 * this stub draws no guidelines or corner handles and has no aspect ratio or crop shape options.
 */
public class CropImageView extends View {

    /** Longest side a loaded image is scaled down to. */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mImageMatrix = new Matrix();
    private final Matrix mInverseMatrix = new Matrix();
    private final float mTouchRadius;
    private final float mMinCropSize;

    private Bitmap mBitmap;
    /** The crop window in bitmap pixels. */
    private final RectF mCropRect = new RectF();
    private OnCropImageCompleteListener mOnCropImageCompleteListener;
    private int mLoadSerial;

    /** Which edges a drag moves; all four when the window itself is dragged. */
    private boolean mMoveLeft;
    private boolean mMoveTop;
    private boolean mMoveRight;
    private boolean mMoveBottom;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mMinCropSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mDimPaint.setColor(0xAA000000);
        mBorderPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mLoadSerial++;
        showBitmap(bitmap);
    }

    /** Loads the image at uri off the main thread, then shows it. */
    public void setImageUriAsync(final Uri uri) {
        final int serial = ++mLoadSerial;
        final Context context = getContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, uri);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial == mLoadSerial) {
                            showBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Samples the image down by powers of two until its longest side is at most 2048 (a 5000 px
     * side goes 1, 2, 4, giving 1250). Unlike the library, which turns a uri-loaded image by its
     * EXIF orientation, this stub ignores that orientation. Any failure gives null, so the view
     * shows no image.
     */
    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            in = open(context, uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            // Each new or rotated image resets the crop window to cover the whole image, whereas
            // the library starts with a window inset from the image edges.
            mCropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            mCropRect.setEmpty();
        }
        updateMatrix();
        invalidate();
    }

    public void clearImage() {
        mLoadSerial++;
        showBitmap(null);
    }

    /** Turns the image clockwise by degrees (a multiple of 90); the crop window covers it again. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotation, true);
        showBitmap(rotated);
    }

    /** Sets the crop window, in the image's pixels; it is kept inside the image. */
    public void setCropRect(Rect rect) {
        if (mBitmap == null || rect == null) {
            return;
        }
        mCropRect.set(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(mBitmap.getWidth(), rect.right), Math.min(mBitmap.getHeight(), rect.bottom));
        if (mCropRect.width() <= 0 || mCropRect.height() <= 0) {
            mCropRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    /** Crops off the main thread, writes the part as JPEG to saveUri and reports to the listener. */
    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap source = mBitmap;
        final Rect crop = new Rect();
        mCropRect.round(crop);
        final Context context = getContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    if (source == null) {
                        throw new IllegalStateException("No image to crop");
                    }
                    Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, Math.max(1, crop.width()), Math.max(1, crop.height()));
                    OutputStream out = "file".equals(saveUri.getScheme())
                            ? new FileOutputStream(saveUri.getPath())
                            : context.getContentResolver().openOutputStream(saveUri);
                    if (out == null) {
                        throw new IOException("Cannot write " + saveUri);
                    }
                    try {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(error == null ? saveUri : null, error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnCropImageCompleteListener != null) {
                            mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        mImageMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            mImageMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        mImageMatrix.invert(mInverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mImageMatrix, mBitmapPaint);
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mImageMatrix.mapRect(image);
        RectF crop = new RectF(mCropRect);
        mImageMatrix.mapRect(crop);
        canvas.drawRect(image.left, image.top, image.right, crop.top, mDimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mDimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mDimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mDimPaint);
        canvas.drawRect(crop, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF crop = new RectF(mCropRect);
                mImageMatrix.mapRect(crop);
                float x = event.getX();
                float y = event.getY();
                mMoveLeft = Math.abs(x - crop.left) < mTouchRadius;
                mMoveRight = !mMoveLeft && Math.abs(x - crop.right) < mTouchRadius;
                mMoveTop = Math.abs(y - crop.top) < mTouchRadius;
                mMoveBottom = !mMoveTop && Math.abs(y - crop.bottom) < mTouchRadius;
                if (!(mMoveLeft || mMoveRight || mMoveTop || mMoveBottom)) {
                    if (!crop.contains(x, y)) {
                        return false;
                    }
                    mMoveLeft = mMoveRight = mMoveTop = mMoveBottom = true;
                }
                mLastX = x;
                mLastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float[] delta = {event.getX() - mLastX, event.getY() - mLastY};
                mLastX = event.getX();
                mLastY = event.getY();
                mInverseMatrix.mapVectors(delta);
                moveEdges(delta[0], delta[1]);
                invalidate();
                return true;
            }
            default:
                return true;
        }
    }

    private void moveEdges(float dx, float dy) {
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        float[] min = {mMinCropSize, 0};
        mInverseMatrix.mapVectors(min);
        float minSize = Math.min(Math.abs(min[0]), Math.min(width, height));
        RectF r = mCropRect;
        if (mMoveLeft && mMoveRight && mMoveTop && mMoveBottom) {
            dx = Math.max(-r.left, Math.min(width - r.right, dx));
            dy = Math.max(-r.top, Math.min(height - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        if (mMoveLeft) {
            r.left = Math.max(0, Math.min(r.right - minSize, r.left + dx));
        }
        if (mMoveRight) {
            r.right = Math.min(width, Math.max(r.left + minSize, r.right + dx));
        }
        if (mMoveTop) {
            r.top = Math.max(0, Math.min(r.bottom - minSize, r.top + dy));
        }
        if (mMoveBottom) {
            r.bottom = Math.min(height, Math.max(r.top + minSize, r.bottom + dy));
        }
    }

    /** Told when saveCroppedImageAsync has finished. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Where the crop was saved, or why it failed. */
    public static class CropResult {
        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }

        /** The saved cropped image; null when it failed. */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
