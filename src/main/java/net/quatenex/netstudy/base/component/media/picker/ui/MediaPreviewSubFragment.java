/*
 * Shows one Item, passed in as a Parcelable argument, as a zoomable PhotoView page in the picker
 * preview. The image is loaded when BaseLazyFragment calls lazyLoadData, with disk caching turned
 * off. refreshData repeats that load, and resetView sets the zoom back to 1. Both do nothing until
 * the root view exists.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.os.Bundle;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;

/**
 * 选择器预览的一页：可缩放地显示一个Item（裁剪后uri会变，refreshData重新加载，不用缓存）
 */
public class MediaPreviewSubFragment extends BaseLazyFragment {
    private static final String EXTRA_ITEM = "extra_item";

    private Item mItem;

    /**
     * The item is put in the fragment arguments so it survives recreation; initBundle reads it
     * back under the same key.
     */
    public static MediaPreviewSubFragment newInstance(Item item) {
        MediaPreviewSubFragment fragment = new MediaPreviewSubFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ft_media_preview_sub;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mItem = bundle.getParcelable(EXTRA_ITEM);
    }

    private PhotoView getPhotoView() {
        // Gives null before the layout is inflated, which is why each caller checks the result.
        return mRootView == null ? null : (PhotoView) mRootView.findViewById(R.id.photoView);
    }

    @Override
    protected void lazyLoadData() {
        PhotoView photoView = getPhotoView();
        // Does nothing when there is no item in the arguments or the view is not ready yet.
        if (mItem == null || photoView == null) {
            return;
        }
        // Width and height are 0, and disk caching is off so each load reads whatever the item's
        // Uri is now. The gif flag follows the item's mime type.
        ILoader.Options options = new ILoader.Options(0, 0, DiskCacheStrategy.NONE);
        options.isGif = mItem.isGif();
        ImageLoaderFactory.getLoader().loadStorage(photoView, mItem.getContentUri(), options);
    }

    /**
     * 还原缩放
     */
    public void resetView() {
        PhotoView photoView = getPhotoView();
        if (photoView != null) {
            // A scale of 1.0 is PhotoView's unzoomed state.
            photoView.setScale(1.0f);
        }
    }

    /**
     * Item被裁剪后（同一对象的uri已更新）重新加载
     */
    public void refreshData() {
        // Skipped when the page has no view yet; the normal lazy load will then pick up the
        // current Uri.
        if (getPhotoView() != null) {
            lazyLoadData();
        }
    }
}
