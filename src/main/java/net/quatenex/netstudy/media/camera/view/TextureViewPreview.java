/*
 * Supplies the camera preview surface by creating an AutoFitTextureView and adding it to the given
 * parent at full size. It keeps the PreviewImpl size in step with the texture's lifecycle. When
 * the surface texture appears or is resized, the listener records the size and calls
 * dispatchSurfaceChanged; when the texture is destroyed the size drops to 0 by 0. The getters read
 * the texture on each call, so they see null until it is available.
 */
package net.quatenex.netstudy.media.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import net.quatenex.netstudy.media.camera.base.PreviewImpl;

/**
 * 用 AutoFitTextureView 做预览面
 */
class TextureViewPreview extends PreviewImpl {

    private final AutoFitTextureView mTextureView;

    TextureViewPreview(Context context, ViewGroup parent) {
        mTextureView = new AutoFitTextureView(context);
        parent.addView(mTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                setSize(0, 0);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public Surface getSurface() {
        // A new Surface object is built around the current texture on every call rather than being
        // cached.
        return new Surface(mTextureView.getSurfaceTexture());
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mTextureView.getSurfaceTexture();
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public Class getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on the texture existing, which is the same condition
        // setBufferSize checks before acting.
        return mTextureView.getSurfaceTexture() != null;
    }

    @Override
    public void setBufferSize(int width, int height) {
        // Before the texture exists there is nothing to size, so the call is dropped rather than
        // stored for later.
        if (mTextureView.getSurfaceTexture() != null) {
            mTextureView.getSurfaceTexture().setDefaultBufferSize(width, height);
        }
    }
}
