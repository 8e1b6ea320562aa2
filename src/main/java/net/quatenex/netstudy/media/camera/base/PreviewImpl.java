/*
 * Base for the surface a camera draws its preview on. Subclasses supply the view and surface and
 * call dispatchSurfaceChanged, which the camera implementation receives through the single
 * Callback set by setCallback. setSize stores the size that getWidth and getHeight report.
 * getSurfaceTexture returns null and setBufferSize does nothing unless a subclass overrides them.
 */
package net.quatenex.netstudy.media.camera.base;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

/**
 * 相机预览面(如 TextureView)的封装
 */
public abstract class PreviewImpl {

    public interface Callback {
        void onSurfaceChanged();
    }

    private Callback mCallback;
    private int mWidth;
    private int mHeight;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract Surface getSurface();

    public abstract View getView();

    public abstract Class getOutputClass();

    public abstract void setDisplayOrientation(int displayOrientation);

    public abstract boolean isReady();

    protected void dispatchSurfaceChanged() {
        // Does nothing until a callback is set; a later setCallback replaces the earlier one.
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public void setBufferSize(int width, int height) {
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
