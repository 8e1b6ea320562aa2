/*
 * Shows one preview page: a single image path is loaded lazily into a zoomable PhotoView through
 * the app's image loader, optionally without disk caching. newInstance stores the path and cache
 * flag as arguments, which initBundle reads back, and lazyLoadData performs the load. The hosting
 * activity calls resetView to undo zoom when the page is left and refreshData to reload after a
 * crop.
 */
package net.quatenex.netstudy.base.component.media.preview;

import android.os.Bundle;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class ImagePreviewSubFragment extends BaseLazyFragment {
    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_NEED_CACHE = "extra_need_cache";

    @BindView(R2.id.photoView)
    PhotoView mPhotoView;

    private String mPath;
    private boolean mNeedCache;

    public static ImagePreviewSubFragment newInstance(String path, boolean needCache) {
        ImagePreviewSubFragment fragment = new ImagePreviewSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PATH, path);
        bundle.putBoolean(EXTRA_NEED_CACHE, needCache);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ft_image_preview_sub;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mPath = bundle.getString(EXTRA_PATH);
        // Caching defaults to on when the argument is missing.
        mNeedCache = bundle.getBoolean(EXTRA_NEED_CACHE, true);
    }

    @Override
    protected void lazyLoadData() {
        if (ValidateUtil.isBlank(mPath)) {
            return;
        }

        if (!mPath.startsWith("http")&&!mPath.startsWith("file:///")){
            mPath="file:///"+mPath;
        }

        ILoader.Options options = null;
        // When caching is wanted, options stay null and the loader's defaults apply; otherwise
        // zero sizes are passed with DiskCacheStrategy.NONE.
        if (!mNeedCache) {
            options = new ILoader.Options(0, 0, DiskCacheStrategy.NONE);
        }
        ImageLoaderFactory.getLoader().loadNet(mPhotoView, mPath, options);
    }

    public void resetView() {
        if (mPhotoView != null) {
            mPhotoView.setScale(1.0f);
        }
    }

    public void refreshData() {
        // The reload happens only once the PhotoView has been bound.
        if (mPhotoView != null) {
            lazyLoadData();
        }
    }
}
