/*
 * Exposes the camera view under the common widget package. It inherits all camera behaviour and
 * adds addCallback, which wraps a Callback of this package in an adapter of the parent's Callback
 * type. The adapter forwards each event unchanged, except that the view argument is replaced by
 * this instance, so listeners always receive the common-package type.
 */
package net.quatenex.netstudy.common.widget.camera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * common 包里的相机控件名; 相机实现同 media.camera.view.CameraView, 回调给出本类
 */
public class CameraView extends net.quatenex.netstudy.media.camera.view.CameraView {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addCallback(final Callback callback) {
        if (callback == null) {
            // A null listener is ignored rather than wrapped.
            return;
        }
        // The parent passes its own view to the adapter; that argument is dropped in favour of
        // CameraView.this.
        super.addCallback(new net.quatenex.netstudy.media.camera.view.CameraView.Callback() {
            @Override
            public void onCameraOpened(net.quatenex.netstudy.media.camera.view.CameraView cameraView) {
                callback.onCameraOpened(CameraView.this);
            }

            @Override
            public void onCameraClosed(net.quatenex.netstudy.media.camera.view.CameraView cameraView) {
                callback.onCameraClosed(CameraView.this);
            }

            @Override
            public void onPictureTaken(net.quatenex.netstudy.media.camera.view.CameraView cameraView, byte[] data) {
                callback.onPictureTaken(CameraView.this, data);
            }

            @Override
            public void onPictureTaken(net.quatenex.netstudy.media.camera.view.CameraView cameraView, byte[] data, boolean viewSizeMeasured) {
                callback.onPictureTaken(CameraView.this, data, viewSizeMeasured);
            }

            @Override
            public void onMountError(net.quatenex.netstudy.media.camera.view.CameraView cameraView) {
                callback.onMountError(CameraView.this);
            }

            @Override
            public void onCameraViewLayout(int width, int height) {
                callback.onCameraViewLayout(width, height);
            }
        });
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

        public void onPictureTaken(CameraView cameraView, byte[] data, boolean viewSizeMeasured) {
        }

        public void onMountError(CameraView cameraView) {
        }

        public void onCameraViewLayout(int width, int height) {
        }
    }
}
