/*
 * Adapts a RecyclerView that uses a LinearLayoutManager to the vertical refresh contract. Scroll
 * queries cache the layout manager on first use and read item positions from it. Load and header
 * views go to the RecyclerView's adapter only when that adapter is a
 * RefreshViewRecyclerWrapAdapter. A header given before any adapter is set is held, and
 * addVerticalLoadView attaches it once the adapter exists.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.quatenex.netstudy.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.netstudy.common.component.refresh.component.VerticalView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VertivalContentView;

public class RecyclerViewAdapter implements ContentAdapter {

    private RecyclerView view;
    /**
     * Cached by initLayoutManager on the first scroll query and never re-read, so a later change
     * of layout manager is not picked up.
     */
    private LinearLayoutManager targetLayoutManager;
    /**
     * Header waiting for an adapter; null once it has been handed over.
     */
    private View verticalHeaderView;

    public RecyclerViewAdapter(RecyclerView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getScrollY() {
        initLayoutManager();
        if (targetLayoutManager != null) {
            int position = targetLayoutManager.findFirstVisibleItemPosition();

            // Any list scrolled past its first item reports a fixed 100 instead of a measured
            // offset.
            if (position > 0) {
                return 100;
            }

            View firstVisibilityView = targetLayoutManager.findViewByPosition(position);
            if (firstVisibilityView == null) {
                return 0;
            }
            Rect rect = new Rect();
            targetLayoutManager.calculateItemDecorationsForChild(firstVisibilityView, rect);
            // Distance the first item has moved above its decorated top. With a 10px top
            // decoration and the item scrolled up 30px, getTop is -20 and the result is 30;
            // unscrolled, the result is 0.
            return -(firstVisibilityView.getTop() - rect.top);
        }
        return 0;
    }

    @Override
    public boolean hasScrolledBottom(VerticalView mView, VertivalContentView mVerticalContentView) {
        initLayoutManager();
        if (targetLayoutManager != null) {
            // For an empty list both sides are -1, so this reports true.
            return targetLayoutManager.findLastVisibleItemPosition() >= targetLayoutManager.getItemCount() - 1;
        }
        return false;
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        if (view.getAdapter() == null) {
            throw new RuntimeException("先设置RecyclerView的adapter,再设置RereshView的refreshViewEvent");
        }
        // Other adapter types take no load view; the call then only flushes a pending header.
        if (view.getAdapter() instanceof RefreshViewRecyclerWrapAdapter) {
            RefreshViewRecyclerWrapAdapter.BottomViewHolder bottomViewHolder = ((RefreshViewRecyclerWrapAdapter) view.getAdapter()).getBottomViewHolder(view.getContext());
            bottomViewHolder.getView().addView(verticalLoadView);
            bottomViewHolder.getView().addOnLayoutChangeListener(verticalLoadView.onLayoutChangeListener);
        }
        if (verticalHeaderView != null) {
            addVerticalHeaderView(verticalHeaderView);
        }

    }

    @Override
    public void addVerticalHeaderView(View verticalHeaderView) {
        if (view.getAdapter() == null) {
            this.verticalHeaderView = verticalHeaderView;
            return;
        } else {
            if (view.getAdapter() instanceof RefreshViewRecyclerWrapAdapter) {
                ((RefreshViewRecyclerWrapAdapter) view.getAdapter()).addHeaderViewHolder(verticalHeaderView);
            }
            this.verticalHeaderView = null;
        }
    }

    private void initLayoutManager() {
        if (targetLayoutManager == null) {
            if (!(view.getLayoutManager() instanceof LinearLayoutManager)) {
                throw new RuntimeException("请补充LayoutManager类型[devuser]");
            }
            targetLayoutManager = (LinearLayoutManager) view.getLayoutManager();
        }
    }

}
