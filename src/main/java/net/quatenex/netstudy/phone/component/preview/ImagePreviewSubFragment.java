/*
 * Shows one image in a zoomable PhotoView, loading it lazily from a web URL or a local path. The
 * path and cache flag come from the arguments set in newInstance. The hosting activity calls
 * resetView when the page leaves view and refreshData after edits. The string overload first swaps
 * in an upload URL.
 */
package net.quatenex.netstudy.phone.component.preview;

import android.os.Bundle;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;

public class ImagePreviewSubFragment extends BaseLazyFragment {
    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_NEED_CACHE = "extra_need_cache";
    @BindView(R.id.photoView)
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
        return net.quatenex.netstudy.phone.R.layout.kh_phone_ft_image_preview_sub;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mPath = bundle.getString(EXTRA_PATH);
        // The cache flag defaults to true when the argument is absent.
        mNeedCache = bundle.getBoolean(EXTRA_NEED_CACHE, true);
    }

    @Override
    protected void lazyLoadData() {
        if (!ValidateUtil.isBlank(mPath)) {
            if (!mPath.startsWith("http")
                    && !mPath.startsWith("file:///")) {
                mPath = "file:///" + mPath;
            }
            // Null options are passed when caching is allowed.
            ILoader.Options options = null;
            if (!mNeedCache) {
                options = new ILoader.Options(0, 0,
                        DiskCacheStrategy.NONE);
            }
            ImageLoaderFactory.getLoader().loadNet(mPhotoView, mPath, options);
        }
    }

    public void resetView() {
        // The null check skips a view that is not bound yet.
        if (mPhotoView != null) {
            mPhotoView.setScale(1f);
        }
    }

    public void refreshData() {
        if (mPhotoView != null) {
            lazyLoadData();
        }
    }

    public void refreshData(String fileResult) {
        // Replaces the path with the upload URL built from fileResult, then reloads. It does
        // nothing before the view is bound.
        if (mPhotoView != null) {
            mPath = NetstudyUtil.getUploadFileUrl(fileResult);
            lazyLoadData();
        }
    }
}
