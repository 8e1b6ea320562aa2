/*
 * Declares the camera contract that concrete camera classes implement: opening and closing,
 * preview, QR scanning, facing, sizes, recording, zoom, focus, flash, white balance and capture. A
 * subclass passes a Callback and a PreviewImpl to the constructor, and both are kept in final
 * protected fields for its own use. The only concrete behaviour here is getView, which returns the
 * preview's view so a host layout can show it.
 */
package net.quatenex.netstudy.media.camera.base;

import android.graphics.Rect;
import android.media.CamcorderProfile;
import android.view.View;

/**
 * 相机接口基类
 */
public abstract class CameraViewImpl
{
    /**
     * Listener that a subclass reaches through mCallback; the two onPictureTaken overloads differ
     * only by the flipVertical flag, and onFramePreview carries the frame bytes together with
     * their width, height and orientation.
     */
    public interface Callback
    {
        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data);

        // boolean flipVertical 是否要上下翻转
        void onPictureTaken(byte[] data, boolean flipVertical);

        void onFramePreview(byte[] data, int width, int height, int orientation);

        void onVideoRecorded(String outputVideoPath);

        void onMountError();
    }

    /**
     * Assigned once in the constructor and never reassigned, so the listener cannot be swapped
     * after creation; nothing here rejects null.
     */
    protected final Callback mCallback;

    protected final PreviewImpl mPreview;

    protected CameraViewImpl(Callback callback, PreviewImpl preview)
    {
        this.mCallback = callback;
        this.mPreview = preview;
    }

    /**
     * Dereferences mPreview without a check, so a null preview passed to the constructor fails
     * here.
     */
    public View getView()
    {
        return mPreview.getView();
    }

    /**
     * 开启相机
     *
     * @return 成功则返回{@code true} ，否则返回 {@code false}
     */
    public abstract boolean start();

    /**
     * 关闭相机
     */
    public abstract void stop();

    /**
     * 暂停预览
     */
    public abstract void pausePreview();

    /**
     * 继续预览
     */
    public abstract void resumePreview();

    /**
     * 设置屏幕方向
     */
    public abstract void setDisplayOrientation(int displayOrientation);

    /**
     * 是相机是否有效
     */
    public abstract boolean isCameraOpened();

    /**
     * Read counterpart of setScanning; the base class keeps no scanning state, so the value comes
     * entirely from the subclass.
     */
    public abstract boolean getScanning();

    /**
     * 设置是否扫描二维码
     */
    public abstract void setScanning(boolean isScanning);

    /**
     * 设置焦点是否是横向
     */
    public abstract void setLandscape(boolean isLandscape);

    /**
     * 获得焦点是否是横向
     */
    public abstract boolean getLandscape();

    /**
     * 设置前置或者后置相机
     *
     * @param facing 相机的类别
     */
    public abstract void setFacing(int facing);

    /**
     * 获取摄像头类别（前置或后置）
     */
    public abstract int getFacing();

    /**
     * 获取预览尺寸
     */
    public abstract Size getPreviewSize();

    /**
     * 获取拍照尺寸
     */
    public abstract Size getPictureSize();

    /**
     * 开启录像功能
     *
     * @param addAudio    是否有声音
     */
    public abstract boolean record(String path, int width, int height, boolean addAudio, CamcorderProfile profileHigh);

    /**
     * 停止录像功能
     */
    public abstract void stopRecording();

    /**
     * 设置缩放功能
     */
    public abstract void setZoom(float zoom);

    /**
     * 获得相机的缩放功能
     */
    public abstract float getZoom();

    /**
     * 获得聚焦深度
     *
     * @return 获得聚焦的深度值
     */
    public abstract float getFocusDepth();

    /**
     * 设置聚焦深度
     */
    public abstract void setFocusDepth(float value);

    /**
     * 设置聚焦区域
     *
     * @param focusMeteringArea     聚焦的放大区域
     * @param meteringMeteringArea 全局的的区域
     */
    public abstract void focusArea(Rect focusMeteringArea, Rect meteringMeteringArea);

    /**
     * 获得闪光灯状态
     */
    public abstract int getFlash();

    /**
     * 设置闪光灯状态
     *
     * @param flash 设置闪光灯的属性
     */
    public abstract void setFlash(int flash);

    /**
     * 是否自动对焦
     *
     * @return 获取到是否能够聚焦
     */
    public abstract boolean getAutoFocus();

    /**
     * 设置是否自动对焦
     */
    public abstract void setAutoFocus(boolean autoFocus);

    public abstract int getWhiteBalance();

    public abstract void setWhiteBalance(int whiteBalance);

    /**
     * Returns nothing, so the captured image is not handed back from this call itself.
     */
    public abstract void takePicture();

    /**
     * 重置相机设置
     */
    public abstract void resetCameraParameters();
}
