/*
 * Draws the camera scanning overlay on top of the preview. It paints a dark mask outside the
 * framing rectangle from CameraManager, corner brackets, a sliding gradient scan line, a tip label
 * below the frame, and dots for candidate points reported through addPossibleResultPoint. Each
 * onDraw repaints from the current state. While no result bitmap is set, it reposts an
 * invalidation of the frame region after 10 ms, and that repost is what keeps the animation
 * running. drawResultBitmap stops the loop by showing a fixed image inside the frame, and
 * drawViewfinder clears that image and restarts the loop.
 */
package net.quatenex.netstudy.base.component.qrCode.qr.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import net.quatenex.netstudy.base.component.qrCode.qr.camera.CameraManager;
import net.quatenex.netstudy_android_lib.R;

public final class ViewfinderView extends View {

    private static final String TAG = "log";

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;

    private static final int OPAQUE = 0xFF;

    /**
     * 中间那条线每次刷新移动的距离
     */
    private static final int SPEEN_DISTANCE = 5;

    /**
     * 扫描线渐变区域的半高（dp）
     */
    private static final int MIDDLE_LINE_WIDTH = 30;

    /**
     * 中间那条线与扫描框左右的间隙
     */
    private static final int MIDDLE_LINE_PADDING = 5;

    /**
     * 手机的屏幕密度
     */
    private static float density;

    /**
     * 字体大小
     */
    private static final int TEXT_SIZE = 14;

    /**
     * 字体距离扫描框下面的距离
     */
    private static final int TEXT_PADDING_TOP = 30;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * Rebuilt on every frame because the gradient's coordinates follow slideTop.
     */
    private LinearGradient shader;

    /**
     * 中间滑动线的最顶端位置
     */
    private int slideTop;

    /**
     * 中间滑动线的最底端位置
     */
    private int slideBottom;

    /**
     * Set on the first draw that finds a framing rectangle, so the scan line starts from the
     * frame's top edge only once.
     */
    boolean isFirst;

    /**
     * When non-null, onDraw shows this image inside the frame and paints the outside with
     * resultColor instead of animating.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    /**
     * Points gathered since the last frame. onDraw swaps this set for a fresh one each frame and
     * keeps the old one in lastPossibleResultPoints for one more frame.
     */
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;

    private Paint paintText;
    /**
     * 四个边角对应的长度
     */
    private int ScreenRate;
    /**
     * 四个边角对应的宽度
     */
    private static final int CORNER_WIDTH = 5;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // density is static, so each new instance overwrites the value shared by all instances.
        // ScreenRate is 20 dp in pixels, for example 40 px at density 2.
        density = context.getResources().getDisplayMetrics().density;
        //将dp转换成像素
        ScreenRate = (int) (20 * density);

        paint = new Paint();
        paintText = new Paint();

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.kh_viewfinder_mask);
        resultColor = resources.getColor(R.color.kh_result_view);
        resultPointColor = resources.getColor(R.color.kh_possible_result_points);
        possibleResultPoints = new HashSet<>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a framing rectangle nothing is drawn and no redraw is scheduled, so the view
        // stays blank until something invalidates it again.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }

        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top;
            slideBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // The mask is four rectangles around the frame: full-width bands above and below, and
        // strips to the left and right. The +1 offsets leave the frame's right column and bottom
        // row uncovered as part of the inside.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            // The paint still carries the alpha of the mask or result colour. Resetting it to
            // opaque draws the bitmap unfaded at the frame's top-left corner.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            //画扫描框边上的角，总共8个部分
            paint.setColor(getResources().getColor(R.color.kh_viewfinder));
            // Each corner is an L made of two bars, ScreenRate long and CORNER_WIDTH thick (5 px,
            // not scaled by density), all inside the frame.
            canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate,
                    frame.top + CORNER_WIDTH, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top
                    + ScreenRate, paint);
            canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right,
                    frame.top + CORNER_WIDTH, paint);
            canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top
                    + ScreenRate, paint);
            canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left
                    + ScreenRate, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - ScreenRate,
                    frame.left + CORNER_WIDTH, frame.bottom, paint);
            canvas.drawRect(frame.right - ScreenRate, frame.bottom - CORNER_WIDTH,
                    frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - ScreenRate,
                    frame.right, frame.bottom, paint);
            //绘制移动扫描线
            slideTop += SPEEN_DISTANCE;
            // Example at density 2 with the frame from 100 to 500: the band half-height is 60 px.
            // slideTop climbs 5 px per frame from 100, and when it reaches 440 it jumps back to
            // 160. After the first wrap the band therefore stays within the frame edges.
            if (slideTop >= frame.bottom - MIDDLE_LINE_WIDTH * density) {
                slideTop = frame.top + (int) (MIDDLE_LINE_WIDTH * density);
            }

            // Vertical gradient across the band with stops at 0, 0.98 and 1, using one colour at
            // rising alpha. Almost the whole band is a faint wash that darkens downward, and it
            // turns opaque only in the last 2 percent at its lower edge.
            shader = new LinearGradient((frame.right - frame.left) / 2, slideTop - MIDDLE_LINE_WIDTH * density, (frame.right - frame.left) / 2, slideTop + MIDDLE_LINE_WIDTH * density, new int[]{Color.parseColor("#00e43131"), Color.parseColor("#40e43131"), Color.parseColor("#e43131")}, new float[]{0f, 0.98f, 1f}, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRect(new RectF(frame.left, slideTop - MIDDLE_LINE_WIDTH * density, frame.right, slideTop + MIDDLE_LINE_WIDTH * density), paint);
            // Clearing the shader makes later fills with this paint, such as the point dots and
            // the next frame's mask, use plain colours.
            paint.setShader(null);
            paintText.setTextSize(TEXT_SIZE * density);

            String info = getResources().getString(R.string.kh_scan_tip);
            float infoWidth = paintText.measureText(info);
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor(Color.parseColor("#80000000"));
            // Label background: centred horizontally on the frame, 3 dp wider than the text on
            // each side, and spanning from 20 dp to 40 dp below the frame's bottom edge.
            RectF rectF = new RectF(frame.left + (frame.right - frame.left) / 2 - infoWidth / 2 - 3 * density, frame.bottom + 20 * density,
                    frame.left + (frame.right - frame.left) / 2 + infoWidth / 2 + 3 * density, frame.bottom + 20 * density + 20 * density);
            canvas.drawRect(rectF, paintText);
            paintText.setColor(Color.WHITE);
            paintText.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paintText.getFontMetrics();
            // Baseline offset that centres the glyphs vertically: half the font's full height
            // minus its descent, added to the box's centre line.
            float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            canvas.drawText(info, rectF.centerX(), rectF.centerY() + offY, paintText);

            // Each point is drawn large and opaque on the frame where it first appears, then small
            // and half-transparent on the next frame. The fresh set replaces the current one
            // before drawing, so later additions land in the new set.
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            Collection<ResultPoint> possibleList = possibleResultPoints;
            if (possibleList.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResultPoints = possibleList;
                paint.setAlpha(OPAQUE);
                paint.setColor(resultPointColor);
                for (ResultPoint point : possibleList) {
                    // Point coordinates are offset by the frame's top-left corner, so they are
                    // treated as relative to the frame.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            //只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }

    /**
     * Returns to live scanning. Clearing the bitmap makes the next onDraw animate again and repost
     * its own redraws.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // Setting a bitmap ends the animation loop, because that branch schedules no further
        // redraw.
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * Collected points appear on the next redraw and are then moved to the fading set.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
