/*
 * Shows the rows of an AlbumLoader cursor as a RecyclerView list, turning each row into an Album
 * through Album.valueOf to fill its cover, name and count. swapCursor replaces the data and
 * redraws every row; it leaves the old cursor open. A row click goes to an optional listener along
 * with the adapter and the position that was bound.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Album;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;

/**
 * 相册列表（数据为AlbumLoader的游标）：封面、名称、数量
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private final Context mContext;
    private Cursor mCursor;
    private OnItemClickListener mOnItemClickListener;

    public AlbumAdapter(Context context) {
        mContext = context;
    }

    public void swapCursor(Cursor cursor) {
        // Passing the same cursor again does nothing and avoids a full redraw.
        if (cursor == mCursor) {
            return;
        }
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_base_im_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, final int position) {
        // A null cursor, or a position the cursor cannot move to, leaves the holder as it was.
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            return;
        }
        // valueOf reads the cursor's current row, so moveToPosition must come first. Row 0 is the
        // all-images album.
        Album album = Album.valueOf(mCursor);
        holder.name.setText(album.getDisplayName(mContext));
        holder.count.setText(String.valueOf(album.getCount()));
        if (album.getCoverUri() != null) {
            ImageLoaderFactory.getLoader().loadStorage(holder.cover, album.getCoverUri(), ILoader.Options.defaultOptions());
        } else {
            holder.cover.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set after binding still gets
                // clicks, and a null listener is skipped.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AlbumAdapter.this, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null cursor shows an empty list.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_album_cover);
            name = itemView.findViewById(R.id.tv_album_name);
            count = itemView.findViewById(R.id.tv_album_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AlbumAdapter adapter, int position);
    }
}
