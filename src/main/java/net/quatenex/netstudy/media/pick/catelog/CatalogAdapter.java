/*
 * Binds catalog entries to rows showing the folder name, image count and thumbnail, and reports
 * row taps to the listener. Row 0 is labelled "全部" because its entry has no folder.
 */
package net.quatenex.netstudy.media.pick.catelog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.quatenex.netstudy.media.R;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.MyHolder> {
    private List<FileInfo> fileList;
    private CatalogClickListener listener;
    private Context context;

    public CatalogAdapter(Context context, List<FileInfo> fileList, CatalogClickListener listener) {
        this.fileList = fileList;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.kh_media_item_catelog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {
        int count = fileList.get(position).getCount();
        // Wraps the count in full-width brackets, e.g. a folder "Camera" holding 12 images shows
        // "Camera（12）".
        String countString = "（" + count + "）";
        myHolder.mTvAlbumName.setText((position == 0 ? "全部" : fileList.get(position).getFile().getName()) + countString);
        Glide.with(context).load(fileList.get(position).getFirstImageFile()).into(myHolder.mIvAlbum);
        // The bound position is passed to the listener, and PickerActivity uses it to index its
        // own directoryList.
        myHolder.itemView.setOnClickListener(view -> listener.onClickCatalog(position));
    }

    @Override
    public int getItemCount() {
        return fileList == null ? 0 : fileList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView mTvAlbumName;
        ImageView mIvAlbum;

        public MyHolder(View itemView) {
            super(itemView);
            mTvAlbumName = itemView.findViewById(R.id.tv_album_name);
            mIvAlbum = itemView.findViewById(R.id.iv_album);
        }
    }
}
