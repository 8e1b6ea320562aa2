package net.quatenex.netstudy.phone.component.doodlepreview;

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
    private boolean mNeedCache; // 是否加载缓存
    private String mPath;
    @BindView(R.id.photoView)
    PhotoView mPhotoView;

    /**
     * Putting path and cache flag in the arguments lets them survive fragment recreation.
     */
    public static ImagePreviewSubFragment newInstance(String path, boolean needCache) {
        ImagePreviewSubFragment fragment = new ImagePreviewSubFragment();
        Bundle f1Args = new Bundle();
        f1Args.putString(EXTRA_PATH, path);
        f1Args.putBoolean(EXTRA_NEED_CACHE, needCache);
        fragment.setArguments(f1Args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ft_image_preview_sub;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        mPath = savedInstanceState.getString(EXTRA_PATH);
        // A missing flag reads as true, so caching stays on unless newInstance turned it off.
        mNeedCache = savedInstanceState.getBoolean(EXTRA_NEED_CACHE, true);
    }

    @Override
    protected void lazyLoadData() {
        // A blank path loads nothing and leaves the view empty.
        if (ValidateUtil.isBlank(mPath)) {
            return;
        }
        if (!mPath.startsWith("http") && !mPath.startsWith("file:///")) {
            mPath = "file:///" + mPath;
        }

        // Null options leave the loader's defaults, caching included.
        ILoader.Options options = null;
        if (!mNeedCache) {    //不需要做缓存
            // DiskCacheStrategy.NONE keeps this load out of the disk cache.
            options = new ILoader.Options(0, 0, DiskCacheStrategy.NONE);
        }
        ImageLoaderFactory.getLoader().loadNet(mPhotoView, mPath, options);
    }

    /**
     * 重置倍率
     */
    public void resetView() {
        if (mPhotoView != null) {
            // Scale 1 returns the photo to its unzoomed size.
            mPhotoView.setScale(1);
        }
    }

    public void refreshData() {
        // Does nothing before the view is bound, because lazyLoadData needs mPhotoView.
        if (mPhotoView != null) {
            lazyLoadData();
        }
    }
    public void refreshData(String filePath) {
        if (mPhotoView != null) {
            // Replaces the path with the upload-file URL for filePath, then loads it.
            mPath =NetstudyUtil.getUploadFileUrl(filePath);
            lazyLoadData();
        }
    }
}
