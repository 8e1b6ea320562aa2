/*
 * Fills the bottom strip with one centre-cropped thumbnail per selected node, loaded by Glide from
 * the node's path. The host pushes the node list and the current page index in through the two
 * setters, and each setter redraws the whole strip. Binding outlines the thumbnail whose strip
 * position equals that index and reports it through scrolledPosition, while a tap reports the
 * node's stored picture index through onClickItem.
 */
package net.quatenex.netstudy.media.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.seletion.MediaNode;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.MyHolder> {

    /**
     * Compared with strip positions in onBindViewHolder; -1 outlines nothing.
     */
    int currentAttachPath = -1;
    Context context;
    /**
     * Null until setDataList runs, which getItemCount treats as an empty strip.
     */
    List<MediaNode> dataList;
    private BottomScrollListener listener;

    public SelectAdapter(Context context) {
        this.context = context;
    }

    public void setListener(BottomScrollListener listener) {
        this.listener = listener;
    }

    public void setCurrentAttachIndex(int currentAttachIndex) {
        this.currentAttachPath = currentAttachIndex;
        notifyDataSetChanged();
    }

    public void setDataList(List<MediaNode> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kh_media_item_bottom, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {
        Glide.with(context)
                .load(dataList.get(position).getPath())
                .centerCrop()
                .into((ImageView) myHolder.itemView);
        if (currentAttachPath == position) {
            myHolder.itemView.setBackgroundResource(R.drawable.kh_media_bg_border_red);
            // 让底部列表滚动到当前项
            if (listener != null) listener.scrolledPosition(position);
        } else
            myHolder.itemView.setBackgroundResource(0);
        // The tap sends the node's index in the preview list, not the strip position, so the pager
        // can jump to that picture.
        myHolder.itemView.setOnClickListener((v) -> listener.onClickItem(dataList.get(position).getIndex()));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
