/*
 * Supplies one zoomable PhotoView page per image path, loading each with Glide. Every created and
 * bound item view is also passed to a CardAdapterHelper. Each view is tagged with its adapter
 * position, and GalleryActivity reads that tag to show the page counter.
 */
package net.quatenex.netstudy.media.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.preview.gallery.CardAdapterHelper;

class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * A single helper instance is shared by every view holder.
     */
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    private List<String> mList;

    public GalleryAdapter(List<String> paths) {
        // The list is kept by reference; later changes to it need a notify call to show.
        mList = paths;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_media_view_card_item, parent, false);
        // The helper receives the parent and the new view before the holder is built.
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        // The tag is reset on every bind because recycled views move to new positions.
        holder.itemView.setTag(position);
        Glide.with(holder.itemView.getContext()).load(mList.get(position)).into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final PhotoView mImageView;

        public ViewHolder(View view) {
            super(view);
            // The layout's imageView must be a PhotoView, or this cast throws.
            mImageView = (PhotoView) view.findViewById(R.id.imageView);
        }
    }

}
