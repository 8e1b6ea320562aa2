/*
 * Binds each PhotoEntity to a list row whose layout id is passed to the constructor. By the
 * entity's status, the row shows either a spinning loading indicator, a broken-image icon, or the
 * loaded photo with its edit button.
 */
package net.quatenex.netstudy.base.component.media.camera.ui.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.camera.entity.PhotoEntity;
import net.quatenex.netstudy.base.util.AnimUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;

/**
 * @package net.quatenex.netstudy.base.component.media.camera.ui.adapter
 */
public class CameraAdapter extends BaseQuickAdapter<PhotoEntity, BaseViewHolder> {


    public CameraAdapter( @LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoEntity item) {
        // Registers the delete and edit children so their taps reach the adapter's item-child
        // click listener rather than the row click.
        helper.addOnClickListener(R.id.ib_delete);
        helper.addOnClickListener(R.id.tv_edit);

        ImageView loadingIv = helper.getView(R.id.giv_loading);
        int status = item.getStatus();
        // Exactly one of the loading, broken and image views ends up visible; setGone(id, true)
        // shows a view and false makes it GONE.
        if (status == PhotoEntity.STATUS_LOADING) {
            helper.setGone(R.id.iv_img,false);
            helper.setGone(R.id.tv_edit,false);
            helper.setGone(R.id.giv_loading,true);
            AnimUtil.loading(loadingIv);
            helper.setGone(R.id.iv_broken,false);
        } else if (status == PhotoEntity.STATUS_FAIL) {
            helper.setGone(R.id.iv_img,false);
            helper.setGone(R.id.tv_edit,false);
            helper.setGone(R.id.giv_loading,false);
            // Rows are recycled, so a row that was loading must have its spinner animation stopped
            // here.
            loadingIv.clearAnimation();
            helper.setGone(R.id.iv_broken,true);

        } else {
            // Any status other than loading or fail is treated as ready.
            helper.setGone(R.id.iv_img,true);
            helper.setGone(R.id.tv_edit,true);
            helper.setGone(R.id.giv_loading,false);
            loadingIv.clearAnimation();
            helper.setGone(R.id.iv_broken,false);

            ImageView imageView = helper.getView(R.id.iv_img);
            // Loads the local file at the entity's path and asks for no disk caching.
            ImageLoaderFactory.getLoader().loadStorage(imageView, item.getPath(),
                    new ILoader.Options(0, 0, DiskCacheStrategy.NONE));

        }

    }

}
