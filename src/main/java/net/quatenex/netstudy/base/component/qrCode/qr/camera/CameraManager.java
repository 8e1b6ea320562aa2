/*
 * Owns the single camera used by the QR screen, as a static instance created by init and read
 * through get. The expected order of calls is openDriver, startPreview, then requestAutoFocus and
 * requestPreviewFrame, with stopPreview and closeDriver on the way out. The camera and previewing
 * fields make each of these a no-op when the camera is not in the right state. It also works out
 * the viewfinder square in screen pixels and maps it into preview-frame pixels to build the
 * luminance source.
 */
package net.quatenex.netstudy.base.component.qrCode.qr.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机（单例）：打开/关闭相机、预览、单帧回调，以及屏幕中间的取景框
 */
public final class CameraManager {
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;

    /**
     * Null until init runs, and get returns it as is.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point previewSize;
    /**
     * Set by startPreview; frame and focus requests are ignored while it is false.
     */
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            // Stores the application context, so the long-lived instance holds no activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机并把预览输出到holder，失败时抛IOException
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                // An open failure and a null camera both become IOException, so the caller handles
                // one type.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera open failed", e);
            }
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The current preview size is recorded with the landscape width in x and height in y.
            // Frame messages carry it, and the viewfinder mapping depends on it.
            previewSize = size == null ? null : new Point(size.width, size.height);
            // Only the display is rotated 90 degrees for portrait; frame data stays landscape,
            // which is why the caller rotates each frame.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            // The cached preview rectangle is cleared together with the camera because the next
            // camera's preview size may differ; the screen rectangle stays cached.
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Any pending one-shot callback is removed before stopping, so no frame is delivered
            // afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览，数据以message(what, 宽, 高, byte[])发给handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: each call delivers at most one frame, with arg1 and arg2 set to
            // previewSize x and y.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && previewSize != null) {
                        handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    public void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                // A single focus request with no callback. A camera without autofocus throws, and
                // that is ignored.
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                // 不支持自动对焦
            }
        }
    }

    /**
     * 屏幕中间的正方形取景框（屏幕坐标），边长为屏幕宽的3/5，限制在240-720像素
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // On a 1080x1920 screen, 1080*3/5 = 648, giving left 216, top 636 and a square ending
            // at (864,1284). On 320x480, the result of 192 is raised to 240, with left 40 and top
            // 120; the floor never goes past the shorter screen side.
            int size = Math.min(width, height) * 3 / 5;
            if (size < MIN_FRAME_SIZE) {
                size = Math.min(MIN_FRAME_SIZE, Math.min(width, height));
            } else if (size > MAX_FRAME_SIZE) {
                size = MAX_FRAME_SIZE;
            }
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 取景框换算到预览帧坐标（预览帧为横向，屏幕为竖向）
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            if (previewSize == null) {
                // Without a preview size, the screen rectangle is returned uncached, so a call
                // after openDriver recomputes it.
                return rect;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Screen x maps to preview y and screen y to preview x, to match the rotated frame.
            // With a 1280x720 preview on a 1080x1920 screen, left 216 becomes 144 and top 636
            // becomes 424.
            rect.left = rect.left * previewSize.y / screenWidth;
            rect.right = rect.right * previewSize.y / screenWidth;
            rect.top = rect.top * previewSize.x / screenHeight;
            rect.bottom = rect.bottom * previewSize.x / screenHeight;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 由一帧YUV数据（已转成竖向）建出取景框范围内的亮度源
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Clamps the rectangle into the frame, so a rectangle that reaches past an edge is
        // shortened instead of being passed on out of range. The final false means no horizontal
        // flip.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }
}
