/*
 * Wraps a Camera1 implementation and relays its events to every registered Callback. The preview
 * is a TextureView that TextureViewPreview adds as a child of this layout. Control calls such as
 * start, setFacing, setFlash and takePicture forward straight to mImpl. The inner CallbackBridge
 * receives mImpl's events and repeats each one over mCallbacks in insertion order, so a callback
 * sees only events dispatched after it was added.
 */
package net.quatenex.netstudy.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.quatenex.netstudy.media.camera.base.CameraViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览控件: 内部用 Camera1 + TextureView, 事件经 Callback 回给使用者
 */
public class CameraView extends FrameLayout {

    /**
     * Facing values are handed unchanged to mImpl.setFacing, and getFacing returns whatever the
     * implementation reports.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /**
     * Flash modes are passed unchanged to mImpl.setFlash; this class does not check that a value
     * lies in 0 to 4.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;
    public static final int FLASH_RED_EYE = 4;

    private final CameraViewImpl mImpl;
    /**
     * The same callback can be added more than once and is then called once per entry;
     * removeCallback drops only the first matching entry.
     */
    private final List<Callback> mCallbacks = new ArrayList<>();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // TextureViewPreview's constructor attaches the preview view to this layout, so the
        // TextureView is already a child before any start call.
        mImpl = new Camera1(new CallbackBridge(), new TextureViewPreview(context, this));
    }

    public void addCallback(Callback callback) {
        // A null callback is ignored, so the dispatch loops never meet a null entry.
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * 打开相机; 没有可用相机时回调 onMountError
     */
    public void start() {
        // A false return from mImpl.start is the only failure signal here, and each registered
        // callback then gets onMountError.
        if (!mImpl.start()) {
            for (Callback callback : mCallbacks) {
                callback.onMountError(this);
            }
        }
    }

    public void stop() {
        mImpl.stop();
    }

    public boolean isCameraOpened() {
        return mImpl.isCameraOpened();
    }

    public void setFacing(int facing) {
        mImpl.setFacing(facing);
    }

    public int getFacing() {
        return mImpl.getFacing();
    }

    public void setFlash(int flash) {
        mImpl.setFlash(flash);
    }

    public int getFlash() {
        return mImpl.getFlash();
    }

    public void setAutoFocus(boolean autoFocus) {
        mImpl.setAutoFocus(autoFocus);
    }

    public boolean getAutoFocus() {
        return mImpl.getAutoFocus();
    }

    public void setLandscape(boolean landscape) {
        mImpl.setLandscape(landscape);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onPictureTaken later reads the same width and height from getWidth and getHeight to
        // decide whether the view is measured.
        for (Callback callback : mCallbacks) {
            callback.onCameraViewLayout(w, h);
        }
    }

    public void takePicture() {
        mImpl.takePicture();
    }

    public void resetCameraParameters() {
        mImpl.resetCameraParameters();
    }

    /**
     * Adapts CameraViewImpl.Callback to the public Callback list and passes this CameraView as the
     * source of each event.
     */
    private class CallbackBridge implements CameraViewImpl.Callback {

        @Override
        public void onCameraOpened() {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpened(CameraView.this);
            }
        }

        @Override
        public void onCameraClosed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraClosed(CameraView.this);
            }
        }

        @Override
        public void onPictureTaken(byte[] data) {
            onPictureTaken(data, false);
        }

        @Override
        public void onPictureTaken(byte[] data, boolean flipVertical) {
            // 控件已量好尺寸时, 使用者可按控件的宽高压缩
            boolean measured = getWidth() > 0 && getHeight() > 0;
            // Each callback gets both overloads in this order, so a callback that overrides both
            // handles the same picture twice. Before the first layout, getWidth() is 0, so the
            // second call receives false.
            for (Callback callback : mCallbacks) {
                callback.onPictureTaken(CameraView.this, data);
                callback.onPictureTaken(CameraView.this, data, measured);
            }
        }

        @Override
        public void onFramePreview(byte[] data, int width, int height, int orientation) {
        }

        @Override
        public void onVideoRecorded(String outputVideoPath) {
        }

        @Override
        public void onMountError() {
            for (Callback callback : mCallbacks) {
                callback.onMountError(CameraView.this);
            }
        }
    }

    /**
     * 相机事件; 使用者只覆写关心的方法
     */
    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        /**
         * @param viewSizeMeasured 控件是否已有宽高
         */
        public void onPictureTaken(CameraView cameraView, byte[] data, boolean viewSizeMeasured) {
        }

        public void onMountError(CameraView cameraView) {
        }

        /**
         * 控件尺寸确定或改变时
         */
        public void onCameraViewLayout(int width, int height) {
        }
    }
}
