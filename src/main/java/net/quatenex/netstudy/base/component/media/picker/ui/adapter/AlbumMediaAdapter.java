/*
 * Binds each Item of an album grid to a thumbnail and a CheckView, and both take their state from
 * the shared SelectedCollection. Tapping the mark selects or deselects the item through that
 * collection and redraws the numbers. Tapping the image only passes the item to the callback. The
 * collection belongs to the caller and is read on every bind, so the collection, not the adapter,
 * decides which mark shows which number.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.model.SelectedCollection;
import net.quatenex.netstudy.base.component.media.picker.ui.widget.CheckView;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 相册网格：点图片预览，点右上角的选中标记选中/取消
 */
public class AlbumMediaAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    /**
     * Shared with the caller and read or changed on every bind and tap, so a selection made here
     * is seen by whoever else holds the collection.
     */
    private final SelectedCollection mSelectedCollection;
    /**
     * Optional; when it is null, taps still change the selection but no one is told.
     */
    private Callback mCallback;

    public AlbumMediaAdapter(@Nullable List<Item> data, SelectedCollection selectedCollection) {
        super(R.layout.kh_base_im_album_media, data);
        mSelectedCollection = selectedCollection;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Runs on every bind, including recycled cells, so each call installs new listeners that
     * capture this item and replace the listeners left by the cell's previous item.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final Item item) {
        ImageView imageView = helper.getView(R.id.iv_media);
        ILoader.Options options = ILoader.Options.defaultOptions();
        // The GIF flag tells the loader how to treat the content URI.
        options.isGif = item.isGif();
        ImageLoaderFactory.getLoader().loadStorage(imageView, item.getContentUri(), options);

        final CheckView checkView = helper.getView(R.id.checkView);
        checkView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, because rows may
                // have moved since the bind.
                int position = helper.getAdapterPosition();
                if (mSelectedCollection.isSelected(item)) {
                    mSelectedCollection.remove(item);
                    // 其余选中项的序号会变
                    notifyDataSetChanged();
                } else {
                    // A non-blank cause means the collection refuses the item. The cause is shown
                    // as an error toast, and the method returns before adding the item or calling
                    // back.
                    String cause = mSelectedCollection.isAcceptable(item);
                    if (!ValidateUtil.isBlank(cause)) {
                        ToastUtil.showError(mContext, cause);
                        return;
                    }
                    mSelectedCollection.add(item);
                    // On an add, only this cell is redrawn, with the number the collection now
                    // reports for the item.
                    checkView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
                }
                // Reached after both a removal and an addition, but not after a refused add.
                if (mCallback != null) {
                    mCallback.onMediaCheckStateChange(item, position);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps never change the selection; they only report the item and its current
                // position.
                if (mCallback != null) {
                    mCallback.onMediaClick(item, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Implemented by the hosting screen; both methods get the position read at the moment of the
     * tap.
     */
    public interface Callback {
        void onMediaCheckStateChange(Item item, int position);

        void onMediaClick(Item target, int position);
    }
}
