/*
 * Drives the camera through android.hardware.Camera for CameraView. start picks a camera id for
 * the wanted facing and opens it. It then applies the largest preview and picture sizes plus
 * focus, flash and display orientation, reports onCameraOpened, and starts the preview if the
 * surface is ready; if not, the preview callback set in the constructor attaches the texture
 * later. mShowingPreview keeps startPreview and stopPreview calls paired. Recording lends the
 * camera to MediaRecorder between unlock and lock, and stop releases the camera and reports
 * onCameraClosed.
 */
package net.quatenex.netstudy.media.camera.view;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import net.quatenex.netstudy.media.camera.base.CameraViewImpl;
import net.quatenex.netstudy.media.camera.base.PreviewImpl;
import net.quatenex.netstudy.media.camera.base.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * android.hardware.Camera 实现
 */
class Camera1 extends CameraViewImpl {

    /**
     * mFlash is used as an index into this array, clamped to 0..4 by applyFlash.
     */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_RED_EYE
    };

    /**
     * Non-null only between a successful start and stop; most methods check it first.
     */
    private Camera mCamera;
    /**
     * Working copy of the camera's parameters; edits take effect only once passed back with
     * setParameters.
     */
    private Camera.Parameters mCameraParameters;
    /**
     * -1 means no camera was found, and start then fails.
     */
    private int mCameraId = -1;
    private int mFacing = CameraView.FACING_BACK;
    private int mFlash = CameraView.FLASH_OFF;
    private boolean mAutoFocus = true;
    private boolean mScanning;
    private boolean mLandscape;
    /**
     * Screen rotation in degrees, kept so the orientation can be applied again whenever parameters
     * are reset.
     */
    private int mDisplayOrientation;
    /**
     * True while the preview runs; it prevents starting a running preview or stopping an idle one.
     */
    private boolean mShowingPreview;
    /**
     * Set by takePicture until its callback runs; stop also clears it.
     */
    private boolean mTakingPicture;
    private float mZoom;
    private float mFocusDepth;
    private int mWhiteBalance;
    private MediaRecorder mMediaRecorder;
    private String mVideoPath;

    /**
     * Registers a preview listener: when the surface changes while the camera is open, the texture
     * is attached again and the preview started. startPreview skips the start call if the preview
     * is already showing.
     */
    Camera1(Callback callback, PreviewImpl preview) {
        super(callback, preview);
        preview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                if (mCamera != null) {
                    setUpPreview();
                    startPreview();
                }
            }
        });
    }

    @Override
    public boolean start() {
        chooseCamera();
        if (mCameraId < 0) {
            return false;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be opened;
            // that is reported as false.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
            return false;
        }
        if (mCamera == null) {
            return false;
        }
        mCameraParameters = mCamera.getParameters();
        adjustCameraParameters();
        mCallback.onCameraOpened();
        // Without a ready surface, the preview waits for the surface-change callback.
        if (mPreview.isReady()) {
            setUpPreview();
            startPreview();
        }
        return true;
    }

    private void chooseCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: wanting front on a device with a back camera at 0 and a front camera at 1 gives
        // id 1. When no camera faces the wanted way, id 0 is used; with no cameras at all, id
        // stays -1.
        int wanted = mFacing == CameraView.FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        mCameraId = -1;
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                mCameraId = i;
                return;
            }
        }
        if (Camera.getNumberOfCameras() > 0) {
            mCameraId = 0;
        }
    }

    private void setUpPreview() {
        try {
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
        } catch (IOException e) {
            // A failed texture attach is reported as a mount error, and the camera stays open.
            mCallback.onMountError();
        }
    }

    private void startPreview() {
        if (!mShowingPreview) {
            mCamera.startPreview();
            mShowingPreview = true;
        }
    }

    @Override
    public void stop() {
        if (mCamera != null) {
            // stopPreview runs only if the preview is running, but mShowingPreview is cleared
            // anyway so the next start begins fresh.
            if (mShowingPreview) {
                mCamera.stopPreview();
            }
            mShowingPreview = false;
            mTakingPicture = false;
            mCamera.release();
            mCamera = null;
            // onCameraClosed fires only when a camera was actually open.
            mCallback.onCameraClosed();
        }
    }

    @Override
    public void pausePreview() {
        if (mCamera != null && mShowingPreview) {
            mCamera.stopPreview();
            mShowingPreview = false;
        }
    }

    @Override
    public void resumePreview() {
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        mPreview.setDisplayOrientation(displayOrientation);
        if (mCamera != null) {
            mCamera.setDisplayOrientation(calcDisplayOrientation(displayOrientation));
        }
    }

    private int calcDisplayOrientation(int screenOrientationDegrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Falls back to camera 0's info when no camera has been chosen yet.
        Camera.getCameraInfo(mCameraId < 0 ? 0 : mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Examples: a front sensor at 270 with the screen at 0 gives (360 − 270) % 360 = 90; a
            // back sensor at 90 gives 90 with the screen at 0 and 0 with the screen at 90.
            return (360 - (info.orientation + screenOrientationDegrees) % 360) % 360;
        }
        return (info.orientation - screenOrientationDegrees + 360) % 360;
    }

    @Override
    public boolean isCameraOpened() {
        return mCamera != null;
    }

    @Override
    public boolean getScanning() {
        return mScanning;
    }

    @Override
    public void setScanning(boolean isScanning) {
        mScanning = isScanning;
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        mLandscape = isLandscape;
    }

    @Override
    public boolean getLandscape() {
        return mLandscape;
    }

    @Override
    public void setFacing(int facing) {
        // The same facing is a no-op. Otherwise the camera is reopened only if it is open; if not,
        // the new facing takes effect on the next start.
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    @Override
    public int getFacing() {
        return mFacing;
    }

    private static Size toSize(Camera.Size size) {
        return size == null ? null : new Size(size.width, size.height);
    }

    @Override
    public Size getPreviewSize() {
        // null until start has first read the parameters; afterwards it reports the size set by
        // adjustCameraParameters.
        return mCameraParameters == null ? null : toSize(mCameraParameters.getPreviewSize());
    }

    @Override
    public Size getPictureSize() {
        return mCameraParameters == null ? null : toSize(mCameraParameters.getPictureSize());
    }

    @Override
    public boolean record(String path, int width, int height, boolean addAudio, CamcorderProfile profileHigh) {
        if (mCamera == null) {
            return false;
        }
        mMediaRecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks it
        // again.
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        if (addAudio) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        mMediaRecorder.setOutputFile(path);
        mVideoPath = path;
        // Without a profile, only the sources and the output file are set.
        if (profileHigh != null) {
            mMediaRecorder.setOutputFormat(profileHigh.fileFormat);
            mMediaRecorder.setVideoFrameRate(profileHigh.videoFrameRate);
            mMediaRecorder.setVideoSize(width, height);
            mMediaRecorder.setVideoEncodingBitRate(profileHigh.videoBitRate);
            mMediaRecorder.setVideoEncoder(profileHigh.videoCodec);
            if (addAudio) {
                mMediaRecorder.setAudioEncoder(profileHigh.audioCodec);
            }
        }
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            return false;
        }
    }

    @Override
    public void stopRecording() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException ignored) {
                // 录制时间过短时 stop 抛异常, 文件无效
            }
            releaseRecorder();
            // onVideoRecorded fires with the path even when stop threw.
            mCallback.onVideoRecorded(mVideoPath);
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // The recorder is reset before release, then the camera is locked so this process
            // controls it again for preview and photos.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    @Override
    public void setZoom(float zoom) {
        mZoom = zoom;
        if (mCamera != null && mCameraParameters != null && mCameraParameters.isZoomSupported()) {
            // zoom is a fraction of the maximum: 0.5 with a max zoom index of 30 sets 15. The
            // fraction is kept in mZoom even when zoom is unsupported or the camera is closed.
            mCameraParameters.setZoom((int) (zoom * mCameraParameters.getMaxZoom()));
            mCamera.setParameters(mCameraParameters);
        }
    }

    @Override
    public float getZoom() {
        return mZoom;
    }

    @Override
    public float getFocusDepth() {
        return mFocusDepth;
    }

    @Override
    public void setFocusDepth(float value) {
        mFocusDepth = value;
    }

    @Override
    public void focusArea(Rect focusMeteringArea, Rect meteringMeteringArea) {
        if (mCamera == null || mCameraParameters == null) {
            return;
        }
        if (mCameraParameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            // 1000 is the top of Camera.Area's 1..1000 weight range. The rects are in the camera's
            // −1000..1000 coordinate space.
            areas.add(new Camera.Area(focusMeteringArea, 1000));
            mCameraParameters.setFocusAreas(areas);
        }
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(meteringMeteringArea, 1000));
            mCameraParameters.setMeteringAreas(areas);
        }
        // Areas are set only where the device supports at least one; autoFocus(null) then runs one
        // focus pass with no result callback.
        mCamera.setParameters(mCameraParameters);
        mCamera.autoFocus(null);
    }

    @Override
    public int getFlash() {
        return mFlash;
    }

    @Override
    public void setFlash(int flash) {
        mFlash = flash;
        // While the camera is closed the value is only stored, and adjustCameraParameters applies
        // it on the next start.
        if (mCamera != null) {
            applyFlash();
            mCamera.setParameters(mCameraParameters);
        }
    }

    private void applyFlash() {
        List<String> modes = mCameraParameters.getSupportedFlashModes();
        // Clamps mFlash into the array: 7 becomes index 4 and −1 becomes index 0.
        String mode = FLASH_MODES[Math.max(0, Math.min(mFlash, FLASH_MODES.length - 1))];
        // An unsupported mode leaves the current flash mode unchanged.
        if (modes != null && modes.contains(mode)) {
            mCameraParameters.setFlashMode(mode);
        }
    }

    @Override
    public boolean getAutoFocus() {
        return mAutoFocus;
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        if (mCamera != null) {
            applyAutoFocus();
            mCamera.setParameters(mCameraParameters);
        }
    }

    private void applyAutoFocus() {
        List<String> modes = mCameraParameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        // Order of preference: continuous picture focus when autofocus is on, else fixed focus,
        // else the first mode the device lists.
        if (mAutoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (!modes.isEmpty()) {
            mCameraParameters.setFocusMode(modes.get(0));
        }
    }

    @Override
    public int getWhiteBalance() {
        return mWhiteBalance;
    }

    @Override
    public void setWhiteBalance(int whiteBalance) {
        mWhiteBalance = whiteBalance;
    }

    /**
     * 拍照; 上一张未返回时忽略
     */
    @Override
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The camera stops its preview after taking a picture, so the flag is cleared
                // before the preview restarts.
                mTakingPicture = false;
                mShowingPreview = false;
                // The boolean tells the callback whether the front camera took the picture.
                mCallback.onPictureTaken(data, mFacing == CameraView.FACING_FRONT);
                // The camera may have been stopped while the shot was pending.
                if (mCamera != null) {
                    startPreview();
                }
            }
        });
    }

    /**
     * 按当前设置重新设定参数: 最大的预览/拍照尺寸, 对焦, 闪光灯
     */
    @Override
    public void resetCameraParameters() {
        if (mCamera != null) {
            // Reading fresh parameters from the camera discards any edits in the old copy that
            // were never applied.
            mCameraParameters = mCamera.getParameters();
            adjustCameraParameters();
        }
    }

    private void adjustCameraParameters() {
        List<Camera.Size> previewSizes = mCameraParameters.getSupportedPreviewSizes();
        if (previewSizes != null && !previewSizes.isEmpty()) {
            // Picks the size with the largest pixel area.
            Camera.Size size = Collections.max(previewSizes, (a, b) -> a.width * a.height - b.width * b.height);
            mCameraParameters.setPreviewSize(size.width, size.height);
        }
        List<Camera.Size> pictureSizes = mCameraParameters.getSupportedPictureSizes();
        if (pictureSizes != null && !pictureSizes.isEmpty()) {
            Camera.Size size = Collections.max(pictureSizes, (a, b) -> a.width * a.height - b.width * b.height);
            mCameraParameters.setPictureSize(size.width, size.height);
        }
        // Focus and flash go into the same parameter object, so a single setParameters call
        // applies everything.
        applyAutoFocus();
        applyFlash();
        mCamera.setParameters(mCameraParameters);
        // Applies the stored screen rotation again, so a rotation set before the camera opened
        // takes effect now.
        mCamera.setDisplayOrientation(calcDisplayOrientation(mDisplayOrientation));
    }
}
