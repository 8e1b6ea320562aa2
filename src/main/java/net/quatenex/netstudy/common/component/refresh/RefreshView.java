/*
 * Wraps one scrollable content view and layers extra views over it: a pull-down header, a
 * load-more footer at the bottom, a centered spinner, and an optional special view that hides the
 * content. The first child added from outside that is not a VertivalContentView becomes the
 * content. A ContentAdapter made for it reports the scroll position and can host the footer, and a
 * scroll listener triggers load-more. Touch handling takes over downward drags while the content
 * is at the top and moves it with translationY; releasing past refreshHeight starts a refresh. The
 * start, stop and fail methods hold the state and forward to RefreshViewEvent callbacks.
 */
package net.quatenex.netstudy.common.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.common.component.refresh.component.VerticalView;
import net.quatenex.netstudy.common.component.refresh.component.rotate.RotateView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.ContentAdapterFactory;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VertivalContentView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.adapter.ContentAdapter;
import net.quatenex.netstudy.common.libutil.Util;

/**
 * 刷新控件: 包住一个可滚动的内容控件(ListView/GridView/RecyclerView/WebView), 提供
 * 下拉刷新, 滚到底部自动上拉加载, 中间的加载圈, 以及替换内容的特殊视图(空数据/出错).
 * 何时能刷新/加载及对应的动作由 RefreshViewEvent 决定.
 */
public class RefreshView extends RelativeLayout {

    /** 拉动距离的阻尼 */
    private static final float DRAG_RATE = 0.5f;

    private RefreshViewEvent refreshViewEvent;
    private ContentAdapter contentAdapter;
    private View contentView;
    private VerticalView verticalView;
    private VerticalLoadView verticalLoadView;
    private RotateView loadingView;
    private View specialView;
    /**
     * When true, the footer is built as soon as an event that enables loading is set; otherwise it
     * is built on the first startVerticalLoad or failVerticalLoad.
     */
    private boolean hasAddVerticalLoadView = true;

    /**
     * Minimum downward travel before a move counts as a pull; it is also subtracted from the
     * offset, so the pull starts from 0.
     */
    private final int touchSlop;
    /**
     * Both the header height and the translation that must be reached on release to start a
     * refresh.
     */
    private final int refreshHeight;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean verticalRefreshing;
    private boolean verticalLoading;
    private boolean noMore;
    /**
     * State of the centered spinner, kept apart from verticalRefreshing; both block automatic
     * load-more.
     */
    private boolean loading;
    /**
     * Set while this class adds its own views, so the addView override does not take them as
     * content.
     */
    private boolean addingInternal;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = Util.dp2px(context, 60);
    }

    // ---------------------------------------------------------------- 内容

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first qualifying child becomes content; later children are just added to the
        // layout.
        if (!addingInternal && contentView == null && !(child instanceof VertivalContentView)) {
            setContentView(child);
        }
    }

    /**
     * 加一个不是内容的子视图(如角标), 不参与刷新
     */
    public void addViewNotContent(View child, ViewGroup.LayoutParams params) {
        // Reset in finally, so a throwing addView cannot leave later outside adds treated as
        // internal.
        addingInternal = true;
        try {
            super.addView(child, -1, params);
        } finally {
            addingInternal = false;
        }
    }

    private void addInternal(View child, ViewGroup.LayoutParams params) {
        addViewNotContent(child, params);
    }

    private void setContentView(View view) {
        contentView = view;
        // The adapter supplies getScrollY, hasScrolledBottom and addVerticalLoadView, which the
        // pull, load-more and footer code below rely on.
        contentAdapter = ContentAdapterFactory.createAdapter(view);
        // Picks the scroll hook by type. AbsListView holds a single OnScrollListener, so this
        // replaces any listener set there before; RecyclerView adds one alongside the others.
        if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int first, int visible, int total) {
                    checkLoadMore();
                }
            });
        } else if (view instanceof android.support.v7.widget.RecyclerView) {
            ((android.support.v7.widget.RecyclerView) view).addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore();
                }
            });
        } else {
            view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    checkLoadMore();
                }
            });
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setRefreshViewEvent(RefreshViewEvent refreshViewEvent) {
        this.refreshViewEvent = refreshViewEvent;
        // The footer is created here only if the event enables loading and the flag is true.
        // Changing the flag after this call does not create it.
        if (refreshViewEvent != null && refreshViewEvent.showVerticalLoad() && hasAddVerticalLoadView) {
            ensureVerticalLoadView();
        }
    }

    /**
     * false: 上拉加载视图先不加, 到第一次上拉加载时再加
     */
    public void setHasAddVerticalLoadView(boolean hasAddVerticalLoadView) {
        this.hasAddVerticalLoadView = hasAddVerticalLoadView;
    }

    private void ensureVerticalLoadView() {
        // Creating the footer is idempotent, so every load path can call this freely.
        if (verticalLoadView != null) {
            return;
        }
        verticalLoadView = new VerticalLoadView(getContext());
        verticalLoadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only retry from the fail state; in any other state they are ignored.
                if (verticalLoadView.getState() == VerticalLoadView.STATE_FAIL) {
                    startVerticalLoad();
                }
            }
        });
        // The adapter may place the footer inside the content.
        if (contentAdapter != null) {
            contentAdapter.addVerticalLoadView(verticalLoadView);
        }
        // A list that took it as a footer has given it its layout params before it has a parent.
        if (verticalLoadView.getParent() == null && verticalLoadView.getLayoutParams() == null) {
            // Otherwise the footer is pinned to the bottom of this layout at its minimum height
            // and stays hidden until a load shows it.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, verticalLoadView.getMinimumHeight());
            params.addRule(ALIGN_PARENT_BOTTOM);
            addInternal(verticalLoadView, params);
            verticalLoadView.setVisibility(GONE);
        }
    }

    // ---------------------------------------------------------------- 中间加载圈

    public void startLoading() {
        // Set before showing the spinner; while it is true, checkLoadMore does nothing.
        loading = true;
        // The spinner is created once, 30 dp square, centered.
        if (loadingView == null) {
            int size = Util.dp2px(getContext(), 30);
            loadingView = new RotateView(getContext(), size, size);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            addInternal(loadingView, params);
        }
        // Brought to the front so it draws above the content and any special view added before it.
        loadingView.bringToFront();
        loadingView.start();
    }

    public void stopLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.stop();
        }
        // Also ends a pull refresh, matching isLoading, which reports either of the two.
        if (verticalRefreshing) {
            stopVerticalRefresh();
        }
    }

    /**
     * 中间加载或下拉刷新进行中
     */
    public boolean isLoading() {
        return loading || verticalRefreshing;
    }

    // ---------------------------------------------------------------- 下拉刷新

    private boolean canPullDown() {
        // Every condition must hold: the event enables refresh, no refresh is running, content
        // exists, no special view covers it, and the content is at its top, or has no adapter.
        return refreshViewEvent != null && refreshViewEvent.showVerticalRefresh() && !verticalRefreshing
                && contentView != null && specialView == null
                && (contentAdapter == null || contentAdapter.getScrollY() <= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts a new drag decision.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop qualifies. Once dragging is set, the true
                // return takes the gesture from the content and further moves arrive in
                // onTouchEvent.
                if (!dragging && ev.getY() - downY > touchSlop && canPullDown()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接下按下事件时(如空白处)也要收到后续的拖动
                downY = lastY = ev.getY();
                dragging = false;
                // Taking the down whenever a pull is possible ensures the following moves reach
                // this view.
                return canPullDown() || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPullDown()) {
                    dragging = true;
                }
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                lastY = ev.getY();
                // If touchSlop is 16 and refreshHeight is 180 px, the finger must travel 16 + 180
                // / 0.5 = 376 px below the down point to reach the release threshold.
                setPullOffset(Math.max(0, (lastY - downY - touchSlop) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                dragging = false;
                // The decision uses the content's current translation, so only a release at or
                // past the full header height refreshes; anything shorter springs back to 0.
                if (contentView.getTranslationY() >= refreshHeight) {
                    startVerticalRefresh();
                } else {
                    setPullOffset(0);
                }
                return true;
            default:
                return dragging || super.onTouchEvent(ev);
        }
    }

    /**
     * The header is created once, pinned to the top with height refreshHeight.
     */
    private void ensureVerticalView() {
        if (verticalView == null) {
            verticalView = new VerticalView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight);
            params.addRule(ALIGN_PARENT_TOP);
            addInternal(verticalView, params);
        }
    }

    private void setPullOffset(float offset) {
        ensureVerticalView();
        contentView.setTranslationY(offset);
        // The header sits refreshHeight above the content's top edge: at offset 0 it is fully
        // hidden at -refreshHeight, and at offset refreshHeight it sits at 0.
        verticalView.setTranslationY(offset - refreshHeight);
        // Progress is the pull ratio capped at 1, so 30 px of a 60 px header gives 0.5.
        verticalView.setProgress(Math.min(1f, offset / refreshHeight));
        // While refreshing, the header keeps its refreshing state instead of switching between
        // pull and release.
        if (!verticalRefreshing) {
            verticalView.setState(offset >= refreshHeight ? VerticalView.STATE_RELEASE : VerticalView.STATE_PULL);
        }
    }

    /**
     * 进入刷新状态并通知事件
     */
    public void startVerticalRefresh() {
        if (refreshViewEvent == null || verticalRefreshing) {
            return;
        }
        verticalRefreshing = true;
        // Clearing noMore lets automatic load-more run again after a refresh.
        noMore = false;
        // Holds the header fully open during the refresh. Since verticalRefreshing is already true
        // here, setPullOffset leaves the state alone, so the next line sets it.
        setPullOffset(refreshHeight);
        verticalView.setState(VerticalView.STATE_REFRESHING);
        refreshViewEvent.startVerticalRefresh();
    }

    public void stopVerticalRefresh() {
        verticalRefreshing = false;
        // Without content there is nothing to move back, and the header may never have been
        // created.
        if (contentView != null) {
            setPullOffset(0);
            verticalView.setState(VerticalView.STATE_PULL);
        }
        // The event is notified even when no refresh was running.
        if (refreshViewEvent != null) {
            refreshViewEvent.stopVerticalRefresh();
        }
    }

    // ---------------------------------------------------------------- 上拉加载

    private void checkLoadMore() {
        if (refreshViewEvent == null || !refreshViewEvent.showVerticalLoad() || verticalLoading || noMore
                || verticalRefreshing || loading || contentAdapter == null) {
            return;
        }
        // After a failure, scrolling does not retry; only a click on the footer does.
        if (verticalLoadView != null && verticalLoadView.getState() == VerticalLoadView.STATE_FAIL) {
            return;
        }
        // The content must also be scrolled away from its top, so content short enough to be at
        // both top and bottom never starts a load on its own.
        if (contentAdapter.hasScrolledBottom(verticalView, null) && contentAdapter.getScrollY() > 0) {
            startVerticalLoad();
        }
    }

    /**
     * 显示加载中并通知事件加载下一页
     */
    public void startVerticalLoad() {
        // Only a load already in progress blocks this; showVerticalLoad, noMore and the refresh
        // state are not checked, so a direct call still loads.
        if (refreshViewEvent == null || verticalLoading) {
            return;
        }
        verticalLoading = true;
        // Builds the footer on demand, which covers the deferred case controlled by
        // hasAddVerticalLoadView.
        ensureVerticalLoadView();
        verticalLoadView.setVisibility(VISIBLE);
        verticalLoadView.setState(VerticalLoadView.STATE_LOADING);
        refreshViewEvent.startVerticalLoad();
    }

    /**
     * 本次加载结束; noMore 为 true 时显示"没有更多", 不再自动加载
     */
    public void stopVerticalLoad(boolean noMore) {
        verticalLoading = false;
        this.noMore = noMore;
        if (verticalLoadView != null) {
            verticalLoadView.setState(noMore ? VerticalLoadView.STATE_NO_MORE : VerticalLoadView.STATE_IDLE);
            // Visibility is changed only when this layout owns the footer; a footer placed inside
            // the content keeps its own visibility. With noMore it stays visible showing the
            // no-more state, otherwise it is hidden.
            if (verticalLoadView.getParent() == this) {
                verticalLoadView.setVisibility(noMore ? VISIBLE : GONE);
            }
        }
        if (refreshViewEvent != null) {
            refreshViewEvent.stopVerticalLoad();
        }
    }

    /**
     * 加载失败, 点底部重试
     */
    public void failVerticalLoad() {
        // A failure leaves noMore unchanged, and the event gets the same stopVerticalLoad callback
        // as a normal finish.
        verticalLoading = false;
        ensureVerticalLoadView();
        verticalLoadView.setVisibility(VISIBLE);
        verticalLoadView.setState(VerticalLoadView.STATE_FAIL);
        if (refreshViewEvent != null) {
            refreshViewEvent.stopVerticalLoad();
        }
    }

    // ---------------------------------------------------------------- 特殊视图

    /**
     * 用 view 盖住内容(如空数据/出错页); view 实现 SpecialViewDataDelegate 时把 data 交给它
     */
    public void showSpecialView(View view, Object data) {
        // Clearing the previous special view makes the content visible again, and the end of this
        // method hides it again.
        removeSpecialView();
        specialView = view;
        if (view instanceof SpecialViewDataDelegate) {
            ((SpecialViewDataDelegate) view).setSpecialViewData(data);
        }
        // A view can have only one parent, so it is detached from any earlier one before being
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addInternal(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.bringToFront();
        if (contentView != null) {
            // INVISIBLE keeps the content's size in the layout. While a special view is set,
            // canPullDown also returns false.
            contentView.setVisibility(INVISIBLE);
        }
    }

    public View showSpecialViewResource(int layoutId, Object data) {
        // Inflating with this layout as the root gives the view matching layout params.
        // attachToRoot is false so that showSpecialView adds it internally; if this addView
        // override added it, it could become the content.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        showSpecialView(view, data);
        return view;
    }

    public void removeSpecialView() {
        if (specialView != null) {
            removeView(specialView);
            specialView = null;
        }
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    public View getSpecialView() {
        return specialView;
    }
}
