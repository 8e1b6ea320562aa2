/*
 * Wraps a content RecyclerView.Adapter with an optional header row at position 0 and one footer
 * row at the last position. Rows in between are shifted by the header count and passed to the
 * content adapter. Their view types are offset by a base that contentTypeMap stores for each
 * adapter, so different content adapters never report the same type. The header and footer are
 * single cached holders. On a GridLayoutManager they span a full row, and other rows take their
 * width from getSpanSize.
 */
package net.quatenex.netstudy.common.component.refresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉刷新包装的Adapter
 */
public class RefreshViewRecyclerWrapAdapter extends RecyclerView.Adapter {

    public static final int ITEM_TYPE_HEAD = 100101; //头部
    public static final int ITEM_TYPE_BOTTOM = 100102; //底部
    /**
     * 0 until addHeaderViewHolder is called, then 1.
     */
    private int mHeaderCount = 0;//头部View个数
    /**
     * No shown code changes this, so the footer row is always counted.
     */
    private int mBottomCount = 1;//底部View个数

    private BottomViewHolder bottomViewHolder;
    private HeaderViewHolder headerViewHolder;

    //该hashMap保存contect的不同实例和它的多个viewType
    private Map<RecyclerView.Adapter, Integer> contentTypeMap = new HashMap<>();
    /**
     * Last base handed out: the first adapter gets 20000, the next 30000, and so on.
     */
    private int contentTypeCounter = 10000;
    /**
     * 真实的Adapter
     */
    private RecyclerView.Adapter contentAdapter;


    public RefreshViewRecyclerWrapAdapter() {
        this(null);
    }

    public RefreshViewRecyclerWrapAdapter(RecyclerView.Adapter contentAdapter) {
        this.contentAdapter = contentAdapter;
        if (contentAdapter != null) {//添加一个视图管理
            contentTypeCounter += 10000;//保证多个活动的不同itemtype不会互挤影响
            contentTypeMap.put(contentAdapter, contentTypeCounter);
        }
    }

    public void setContentAdapter(RecyclerView.Adapter contentAdapter) {
        this.contentAdapter = contentAdapter;
        // An adapter seen before keeps its old base, so setting it again creates no new types.
        if (contentAdapter != null && contentTypeMap.get(contentAdapter) == null) {//添加一个视图管理
            contentTypeCounter += 10000;//保证多个活动的不同itemtype不会互挤影响
            contentTypeMap.put(contentAdapter, contentTypeCounter);
        }
    }

    @Override
    public int getItemViewType(int position) {
        //根据postion获取当前位置的viewtype
        if (position == 0 && mHeaderCount > 0) {
            return ITEM_TYPE_HEAD;
        }
        // Checked after the header, so with a header and no content the footer is position 1.
        if (position == getItemCount() - 1 && mBottomCount > 0) {
            return ITEM_TYPE_BOTTOM;
        } else {
            // With a header and base 20000, position 3 maps to content position 2. If the content
            // adapter returns type 5 there, the wrapper reports 20005.
            int viewType = contentAdapter.getItemViewType(position - mHeaderCount);
            // Larger types would spill into the block used by the next adapter's base.
            if (viewType > 10000) { //itemviewtype的值待分配的不同区域
                throw new RuntimeException("RecyclerView.Adapter的itemViewType不能大于10000");
            }
            return viewType + contentTypeMap.get(contentAdapter);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEAD) {
            // Only reached when mHeaderCount is 1, which means addHeaderViewHolder has set this
            // holder. The same holder is returned every time.
            return headerViewHolder;
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            BottomViewHolder bottomViewHolder = getBottomViewHolder(parent.getContext());
            // The cached footer view is reused. It is first detached from any earlier parent,
            // because a view can have only one parent.
            if (bottomViewHolder.getView().getParent() != null) {
                ((ViewGroup) bottomViewHolder.getView().getParent()).removeView(bottomViewHolder.getView());
            }

            return bottomViewHolder;
        } else {//对应不同的实例
            // The modulo removes the base: 20005 % 10000 gives back 5 for the content adapter.
            return contentAdapter.onCreateViewHolder(parent, viewType % 10000);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and footer have nothing to bind here, so their holders are skipped.
        if (holder.getItemViewType() == ITEM_TYPE_HEAD || holder.getItemViewType() == ITEM_TYPE_BOTTOM) {
            return;
        } else {
            //这里是真实数据对应的position，用这个pisition来获取真实的item
            int realPosition = position - mHeaderCount;
            contentAdapter.onBindViewHolder(holder, realPosition);
        }
    }


    @Override
    public int getItemCount() {
        if (contentAdapter == null) {
            return mHeaderCount + mBottomCount;
        }
        // For example, 8 content items plus a header give 8 + 1 + 1 = 10 rows.
        return contentAdapter.getItemCount() + mHeaderCount + mBottomCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts need the lookup, so that header and footer are not squeezed into a
        // single column.
        if (layoutManager instanceof GridLayoutManager) {//如果是网格布局的话，需要判断头部展示多少的问题
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // This replaces any span lookup the layout manager already had.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果是头部的话，头部就占网格的一行全部
                    if (position == 0 && mHeaderCount > 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (position == getItemCount() - 1 && mBottomCount > 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Content rows use getSpanSize, which subclasses can override; the default of
                    // 1 puts each item in one column.
                    return RefreshViewRecyclerWrapAdapter.this.getSpanSize(position);
                }
            });
        }
    }

    public HeaderViewHolder addHeaderViewHolder(View viewHolder) {
        // Only the first view is kept; later calls return the existing holder and ignore their
        // argument.
        if (headerViewHolder == null) {
            headerViewHolder = new HeaderViewHolder(viewHolder);
            mHeaderCount = 1;
        }


        return headerViewHolder;
    }

    /**
     * Created once with the first context and cached; contexts passed later are ignored.
     */
    public BottomViewHolder getBottomViewHolder(Context context) {
        if (bottomViewHolder == null) {
            //创建一个基本的footerview
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setBackgroundResource(android.R.color.transparent);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            relativeLayout.setLayoutParams(layoutParams);


            bottomViewHolder = new BottomViewHolder(relativeLayout);
        }


        return bottomViewHolder;
    }

    static public class HeaderViewHolder extends RecyclerView.ViewHolder {


        public HeaderViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Casts itemView, so the view given to addHeaderViewHolder must be a RelativeLayout or
         * this throws a ClassCastException.
         */
        public RelativeLayout getView() {
            return (RelativeLayout) itemView;
        }
    }

    static public class BottomViewHolder extends RecyclerView.ViewHolder {


        public BottomViewHolder(View itemView) {
            super(itemView);
        }


        public RelativeLayout getView() {
            return (RelativeLayout) itemView;
        }
    }


    /**
     * 这个函数用来获取一个视图拥有的列数，处理同时拥有头部布局和正常有真实数据的Item位置问题
     */
    public int getSpanSize(int position) {
        // The position received is the wrapper position, header offset included.
        return 1;
    }

}
