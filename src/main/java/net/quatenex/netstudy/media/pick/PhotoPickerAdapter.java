/*
 * Grid of image thumbnails whose selection state lives in the shared Selection singleton, keyed by
 * path. Each node stores the item's adapter position and its selection number. Tapping the check
 * toggles it. Removing an item redraws the selected items after it, and adding is refused when
 * BitmapUtil rejects the image or maxSelect is reached. Every bind reads Selection to show the
 * number and to dim selected thumbnails. Tapping the thumbnail either asks the listener to preview
 * or, without preview, adds the image directly. Both paths call the listener, so it must be set
 * before the user taps.
 */
package net.quatenex.netstudy.media.pick;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.seletion.SelectedNode;
import net.quatenex.netstudy.media.seletion.Selection;
import net.quatenex.netstudy.media.utils.MediaToast;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.MyViewHolder> {
    private boolean needPreview;
    private ArrayList<String> images;
    private SelectedListener listener;
    private int maxSelect;
    private Context mContext;

    /**
     * Replaces the whole list and rebinds every item.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * needPreview also shows or hides the check button; the change appears on the next bind.
     */
    public void setNeedPreview(boolean needPreview) {
        this.needPreview = needPreview;
    }

    public void setListener(SelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新位置在 pos 之后的已选项
     */
    public void notifyDataSetChangedByRange(int pos) {
        // Only selected nodes whose stored position is after pos are redrawn: with selections at 1
        // and 7, removing the one at 4 redraws only item 7.
        for (SelectedNode node : Selection.getInstance().getSelectedMap().values()) {
            if (node.getIndex() > pos) {
                notifyItemChanged(node.getIndex());
            }
        }
    }

    public PhotoPickerAdapter(ArrayList<String> images, int pMaxSelect) {
        this.images = images;
        this.maxSelect = pMaxSelect;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept from the parent for Glide and toasts in later binds.
        mContext = parent.getContext();
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.kh_media_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(mContext).load(images.get(position)).into(holder.iv);
        holder.cb.setVisibility(needPreview ? View.VISIBLE : View.GONE);
        // The click handler captures the position this holder was bound at.
        holder.cb.setOnClickListener(view -> {
            // Lookups are by path, so two equal paths share one selection state.
            if (Selection.getInstance().getSelectedMap().containsKey(images.get(position))) {
                Selection.getInstance().remove(images.get(position));
                notifyDataSetChangedByRange(position);
            } else {
                if (!BitmapUtil.isNormalPic(images.get(position))) {
                    MediaToast.showToast(mContext, "无法选择此图片");
                    return;
                }
                // With maxSelect 9 and nine images already selected, a tenth is refused with a
                // toast.
                if (Selection.getInstance().getSelectedMap().size() >= maxSelect) {
                    MediaToast.showToast(mContext, String.format("本次最多能够选择%s张图片", maxSelect));
                    return;
                }
                Selection.getInstance().add(images.get(position), position);
            }
            // Reached only after an add or a removal; refused taps return before this point.
            listener.onChecked();
            notifyItemChanged(position);
        });
        SelectedNode selectedNode = Selection.getInstance().getSelectedMap().get(images.get(position));
        // The node's selected index becomes the number drawn on the badge.
        holder.cb.setCheckedNum(selectedNode == null ? CheckView.UNCHECKED : selectedNode.getSelectedIndex());

        // Selected thumbnails are drawn at half opacity.
        holder.iv.setAlpha(Selection.getInstance().getSelectedMap().containsKey(images.get(position)) ? .5f : 1);

        holder.itemView.setOnClickListener(view -> {
            if (needPreview) {
                listener.onPreview(position);
            } else {
                // Without preview, tapping the thumbnail adds it to the selection rather than
                // toggling; the check button is hidden in this mode.
                Selection.getInstance().add(images.get(position), position);
                listener.onChecked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public CheckView cb;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            cb = itemView.findViewById(R.id.cb);
        }
    }

}
