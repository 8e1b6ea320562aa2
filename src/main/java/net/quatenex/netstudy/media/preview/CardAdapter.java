/*
 * Feeds the full-screen preview pager: each item inflates a page holding a zoomable PhotoView, and
 * Glide loads the image at the list's path string into it. Each bound page is tagged with its
 * adapter position, which the preview screen reads back to learn which picture is showing.
 */
package net.quatenex.netstudy.media.preview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.preview.gallery.CardAdapterHelper;

class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    private List<String> mList;
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    /**
     * Keeps the caller's list object itself, so later adds or replacements in that list show up
     * here after a notify call.
     */
    public CardAdapter(List<String> data) {
        mList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_media_view_card_item, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        // The boxed position is read back with an int cast in PreviewActivity.setCurrentPage,
        // where it serves as the index into the same list.
        holder.itemView.setTag(position);
        Glide.with(holder.itemView.getContext())
                .load(mList.get(position))

                .into(holder.mImageView);

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final PhotoView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (PhotoView) itemView.findViewById(R.id.imageView);

        }
    }
}
