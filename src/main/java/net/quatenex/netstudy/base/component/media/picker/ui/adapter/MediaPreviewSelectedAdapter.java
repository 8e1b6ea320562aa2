/*
 * Displays the items of a SelectedCollection as thumbnails and highlights the one at
 * mSelectedPosition, where -1 means none is highlighted. insertItem, removeItem and
 * updateItemSelected find an item's position with indexOf on the collection's list and send the
 * matching RecyclerView change notifications; the collection is read here but never changed. A tap
 * on a row goes through SelectedItemClickListener, which calls updateItemSelected and then the
 * registered OnMediaPreviewItemClickListener.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.model.SelectedCollection;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;

public class MediaPreviewSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SelectedCollection mSelectedCollection;
    /**
     * Adapter position of the highlighted row; -1 is both "no highlight" and what indexOf returns
     * for an item not in the collection.
     */
    private int mSelectedPosition = -1;
    /**
     * Package-private so SelectedItemClickListener can read it; it may be null, and then a click
     * only moves the highlight.
     */
    OnMediaPreviewItemClickListener mListener;

    public MediaPreviewSelectedAdapter(@NonNull SelectedCollection selectedCollection) {
        mSelectedCollection = selectedCollection;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_base_im_media_preview_selected, parent, false);
        // An empty anonymous holder is enough because binding works on itemView directly;
        // onBindViewHolder casts itemView to ImageView, so the layout's root view must be one.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Item item = mSelectedCollection.getItem(position);
        ILoader.Options options = ILoader.Options.defaultOptions();
        options.isGif = item.isGif();
        ImageLoaderFactory.getLoader().loadStorage((ImageView) holder.itemView, item.getContentUri(), options);
        if (position==mSelectedPosition){
            holder.itemView.setBackgroundResource(R.drawable.kh_base_shape_media_picker_bg);
        }else{
            // Resource 0 clears the background, which matters because a recycled view may still
            // carry the highlight from another position.
            holder.itemView.setBackgroundResource(0);
        }
        // A new listener on every bind ties the click to the item this recycled view shows now.
        holder.itemView.setOnClickListener(new SelectedItemClickListener(this,item));

    }

    @Override
    public int getItemCount() {
        return mSelectedCollection.count();
    }

    public void insertItem(Item item) {
        // When the item is not found, indexOf gives -1, so the old highlight is cleared and
        // nothing is inserted. For example, with the highlight at 1 and the item found at 3, row 1
        // is redrawn plain and row 3 is announced as new and bound highlighted.
        int index = mSelectedCollection.getItems().indexOf(item);
        int prePosition = mSelectedPosition;
        mSelectedPosition = index;
        if (prePosition != -1) {
            notifyItemChanged(prePosition);
        }
        if (mSelectedPosition != -1) {
            notifyItemInserted(mSelectedPosition);
        }

    }

    public void removeItem(Item item) {
        int index = mSelectedCollection.getItems().indexOf(item);
        notifyItemRemoved(index);
        if (mSelectedPosition == index) {
            mSelectedPosition = -1;
        }
    }

    public void updateItemSelected(Item item) {
        int currentSelectedPosition = mSelectedCollection.getItems().indexOf(item);
        // Tapping the row that is already highlighted changes nothing, so no rebind is requested.
        if (mSelectedPosition == currentSelectedPosition) {
            return;
        }
        int prePosition = mSelectedPosition;
        mSelectedPosition = currentSelectedPosition;
        if (prePosition != -1) {
            notifyItemChanged(prePosition);
        }
        if (mSelectedPosition != -1) {
            notifyItemChanged(mSelectedPosition);
        }

    }

    public void setOnMediaPreviewItemClickListener(OnMediaPreviewItemClickListener listener) {
        mListener = listener;
    }

    public interface OnMediaPreviewItemClickListener {
        void onMediaPreviewItemClick(Item item);
    }
}
