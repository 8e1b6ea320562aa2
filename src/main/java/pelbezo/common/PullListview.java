/*
 * Makes a ListView whose header and footer views stretch while the user drags past the top or
 * bottom, then shrink back to zero height with an animation on release. onTouchEvent turns raw Y
 * movement into layout-height changes. Releasing calls resetHeaderHeight or resetFooterHeight,
 * which start the shared Scroller. computeScroll then applies its current value each frame to the
 * view chosen by m_ScrollBack. The list registers itself as its own scroll listener to record the
 * item count used for bottom detection, forwarding callbacks to any user listener. Taps and long
 * presses can also be routed to a caller-supplied gesture listener.
 */
package pelbezo.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class PullListview extends ListView implements AbsListView.OnScrollListener {

    /**
     * Drag distance is divided by this, so a 90px finger move changes the header height by 50px.
     */
    private final static float OFFSET_RADIO = 1.8f; // 与实际的padding距离比

    private static final int SCROLL_DURATION = 350; // 滚动到目标位置的动画执行时间

    // 用于保证startScroll，computeScrollOffset在一个生命周期里配套执行
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * -1 means there is no reference point yet; onTouchEvent replaces it with the first raw Y it
     * sees after a reset.
     */
    private float m_LastY = -1; // 上一次触摸的Y坐标

    protected Scroller m_Scroller; // 用于滚动计算

    private AbsListView.OnScrollListener m_ScrollListener; // 用户保存用户设置的OnScrollListener
    protected View m_HeaderView = null; // 列表头部
    private View m_FooterView = null; // 列表底部

    /**
     * Set just before startScroll by the reset methods and read by computeScroll to pick which
     * view receives the Scroller's current value.
     */
    private int m_ScrollBack;// 标记回滚的是头部还是底部
    /**
     * When false, setHeaderHeight does nothing, so the header neither stretches nor animates back.
     */
    protected boolean m_bHeaderScroll = true;
    /**
     * When false, dispatchTouchEvent swallows every ACTION_MOVE, while down and up still reach the
     * list.
     */
    private boolean m_bListCanScroll = true;

    /**
     * Stays 0 until the first onScroll callback; isReachBottomEdge compares the last visible
     * position against this value minus one.
     */
    private int m_TotalItemCount; // 列表条目总数

    private GestureDetector m_pGestureDetector = null;
    private GestureDetector.SimpleOnGestureListener m_MyOnGestureListener = null;

    /**
     * True feeds the gesture detector in dispatchTouchEvent; false feeds it only from
     * onTouchEvent, so it sees just the events that reach this view.
     */
    private boolean m_bParentFirst = true; // 事件拦截是 父控件 优先或 子控件 优先
    
    public void setParentFirst(boolean bParentFirst)
    {
    	m_bParentFirst = bParentFirst;
    }
    
    /**
     * The detector forwards to this listener, and neither touch path feeds the detector while it
     * is null.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
    {
    	m_MyOnGestureListener = listener;
    }

    /*
     * 取消手势时再调用，因此需要构造event
     */
    public void cancelGesture()
    {
    	// A synthetic ACTION_CANCEL at 0,0 makes the detector drop any pending tap or long-press
    	// tracking.
    	MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
        		MotionEvent.ACTION_CANCEL, 0.0f,
				0.0f, 0);
    	if (m_pGestureDetector != null)
    	{
    		m_pGestureDetector.onTouchEvent(event);
    	}
    }
    
    public ListAdapter getAdapter2()
	{
		// The header and footer added in the constructors make the list wrap its adapter, so this
		// unwraps it to return the caller's adapter.
		if (super.getAdapter() instanceof HeaderViewListAdapter)
		{
			return ((HeaderViewListAdapter)super.getAdapter()).getWrappedAdapter();
		}
		return super.getAdapter();
	}
    
    @Override
	public boolean performItemClick(View view, int position, long id)
    {
        // Sound and accessibility feedback happen whenever a listener exists, but an id of -1
        // skips the callback while still reporting the click as handled.
        if (getOnItemClickListener() != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            if (view != null) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            if (id != -1l) // id为-1时不回调
            {
	            getOnItemClickListener().onItemClick(this, view, position, id);
            }
            return true;
        }

        return false;
    }

    /**
     * Each constructor creates the Scroller before adding the blank header and footer, so both
     * m_HeaderView and m_FooterView are set afterwards.
     */
    public PullListview(Context context) {
        super(context);
        initWithContext(context);
        addDefaultHeader();
        addDefaultFooter();
        m_pGestureDetector = new GestureDetector(null, new MyOnGestureListener());
    }

    public PullListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        addDefaultHeader();
        addDefaultFooter();
        m_pGestureDetector = new GestureDetector(null, new MyOnGestureListener());
    }

    public PullListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
        addDefaultHeader();
        addDefaultFooter();
        m_pGestureDetector = new GestureDetector(null, new MyOnGestureListener());
    }

    private void initWithContext(Context context) {
        m_Scroller = new Scroller(context, new DecelerateInterpolator());
        // The list needs the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (!m_bParentFirst && m_pGestureDetector != null && m_MyOnGestureListener != null)
        {
        	m_pGestureDetector.onTouchEvent(ev);
        }
    	
    	// Prevents a huge first delta from -1 when the first event seen is a MOVE.
    	if (m_LastY == -1) {
            m_LastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            m_LastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE: {
            // A positive delta means the finger moved down; at the top, a 36px move grows the
            // header by 20px.
            final float fDeltaY = ev.getRawY() - m_LastY;
            m_LastY = ev.getRawY();

            if (fDeltaY > 0) {
                if (isReachTopEdge()) {
                    updateHeaderHeight(fDeltaY / OFFSET_RADIO);
                }
                
                // Moving down at the bottom shrinks an already stretched footer.
                if (isReachBottomEdge()) {
                    if (getFooterHeight() > 0)
                    {
                        updateFooterHeight(-fDeltaY / OFFSET_RADIO);
                    }
                }
            }
            else if (fDeltaY < 0)
            {
                // Moving up at the bottom grows the footer, because the negated delta is positive.
                if (isReachBottomEdge()) {
                    updateFooterHeight(-fDeltaY / OFFSET_RADIO);
                }
                
                if (isReachTopEdge()) {
                    if (getHeaderHeight() > 0) {
                        updateHeaderHeight(fDeltaY / OFFSET_RADIO);
                    }
                }
            }
        }
            break;

        // Covers UP, CANCEL and any other action. If the header animation starts while the first
        // row is visible, the footer snaps to 0. Otherwise the footer is animated and the header
        // snaps to 0. Both share one Scroller, so a footer scroll replaces a header scroll already
        // started.
        default:
            m_LastY = -1; // reset
            if (resetHeaderHeight())
            {
            	setFooterHeight(0);
            }
            else 
            {
            	if (resetFooterHeight()) setHeaderHeight(0);
            }
            break;
        }

        // The list still handles every event itself, so normal scrolling and clicks continue
        // during stretching.
        return super.onTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_MOVE && !m_bListCanScroll)
        {
            return true;
        }
    	
    	// 父控件优先时在分发阶段处理手势
    	if (m_bParentFirst && m_pGestureDetector != null && m_MyOnGestureListener != null)
        {
        	m_pGestureDetector.onTouchEvent(ev);
        }
    	
    	return super.dispatchTouchEvent(ev);
    }
    
    public void setListCanScrooll(boolean bListCanScroll)
    {
        m_bListCanScroll = bListCanScroll;
        
        setVerticalScrollBarEnabled(m_bListCanScroll);
    }

    private boolean resetFooterHeight() {
        // Animates the footer height from its current value down to 0 over SCROLL_DURATION
        // milliseconds.
        int fHeight = getFooterHeight();
        
        if (fHeight > 0) {
            m_ScrollBack = SCROLLBACK_FOOTER;
            
            m_Scroller.startScroll(0, fHeight, 0, -fHeight, SCROLL_DURATION);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the Scroller is active, each pass applies its current Y and
        // postInvalidate requests the next frame.
        if (m_Scroller.computeScrollOffset()) {
            if (m_ScrollBack == SCROLLBACK_HEADER) {
                setHeaderHeight(m_Scroller.getCurrY());
            }
            else if (m_ScrollBack == SCROLLBACK_FOOTER)
            {
                setFooterHeight(m_Scroller.getCurrY());
            }
            
            postInvalidate();
        }
        super.computeScroll();
    }

    private void setHeaderHeight(int height) {
        // Ignores the call when there is no header, header scrolling is off, or the view has no
        // layout params yet.
        if (m_HeaderView == null || !m_bHeaderScroll) return;
        
        LayoutParams mlp = (LayoutParams) m_HeaderView.getLayoutParams();
        if (mlp == null) return;
        mlp.height = height;
        m_HeaderView.setLayoutParams(mlp);
    }
    
    private void setFooterHeight(int height)
    {
        if (m_FooterView == null) return;
        
        LayoutParams mlp = (LayoutParams) m_FooterView.getLayoutParams();
        if (mlp == null) return;
        mlp.height = height;
        m_FooterView.setLayoutParams(mlp);
    }

    public int getHeaderHeight() {
    	if (m_HeaderView == null) return 0;
    	
    	LayoutParams lp = (LayoutParams) m_HeaderView.getLayoutParams();
    	if (lp == null) return 0;
    	return lp.height;
    }
    
    public int getFooterHeight()
    {
    	if (m_FooterView == null) return 0;
    	
    	LayoutParams lp = (LayoutParams) m_FooterView.getLayoutParams();
    	if (lp == null) return 0;
    	return lp.height;
    }

    private boolean resetHeaderHeight() {
        // Starts the animation whenever the header is nonzero. It returns true only if the first
        // row is also visible, which onTouchEvent uses to decide how to treat the footer.
        int fHeight = getHeaderHeight();

        if (fHeight == 0) return false;
        
        m_ScrollBack = SCROLLBACK_HEADER;

        m_Scroller.startScroll(0, fHeight, 0, -fHeight, SCROLL_DURATION);
        invalidate();
        
        return isReachTopEdge();
    }

    @Override
    public void addHeaderView(View headerView) {
        // Only the most recently added header is tracked for stretching; use addHeaderView2 to add
        // one without replacing it.
        m_HeaderView = headerView;
        super.addHeaderView(m_HeaderView);
    }
    
    public void addHeaderView2(View headerView) {
        super.addHeaderView(headerView);
    }
    
    @Override
    public void addFooterView(View footerView)
    {
        m_FooterView = footerView;
        super.addFooterView(m_FooterView);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored; the list's real registered listener stays this object, which forwards both
        // callbacks.
        m_ScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (m_ScrollListener != null) {
            m_ScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录条目总数，用于判断是否到达底部
        m_TotalItemCount = totalItemCount;

        if (m_ScrollListener != null) {
            m_ScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * setSelection(0) keeps the first row pinned so the growing header pushes content down instead
     * of scrolling.
     */
    private void updateHeaderHeight(float fDY) {
        setHeaderHeight((int) (getHeaderHeight() + fDY));
        setSelection(0); // 保持在列表顶部
    }
    
    private void updateFooterHeight(float fDY)
    {
    	// Space from the footer's top to the bottom of the padded content area; with height 1000,
    	// bottom padding 0 and footer top 700, it is 300.
    	final int MAX_DISTANCE = m_FooterView != null ? (getHeight2() - m_FooterView.getTop()) : 0;
    	if (fDY > 0)
    	{
    		// Growing takes the larger value, so with footer 0, delta 10 and MAX_DISTANCE 300, the
    		// footer jumps to 300.
    		setFooterHeight(Math.max((int)(getFooterHeight() + fDY), MAX_DISTANCE));
    	}
    	else
    	{
    		// Shrinking clamps to between 0 and MAX_DISTANCE; footer 300 with delta -20 gives 280.
    		setFooterHeight(Math.max(Math.min((int)(getFooterHeight() + fDY), MAX_DISTANCE), 0));
    	}
        // Keeps the last row, the footer, in view; skipped while the count is still unknown.
        if (m_TotalItemCount != 0)
        {
            setSelection(m_TotalItemCount -1);
        }
    }

    /**
     * addHeaderView here is the overridden one, so the blank view becomes m_HeaderView.
     */
    private void addDefaultHeader() {
        // 提供默认实现
        if (m_HeaderView == null) {
            // 通过addHeader方法添加进去的空白头部
            addHeaderView(new View(getContext()));
        }
    }
    
    private void addDefaultFooter()
    {
    	if (m_FooterView == null)
    	{
    		addFooterView(new View(getContext()));
    	}
    }

    protected boolean isReachTopEdge() {
        // Position 0 is the header row, so this is true once the header is on screen.
        return getFirstVisiblePosition() == 0;
    }

    protected boolean isReachBottomEdge() {
        // Before any onScroll this compares against -1 and is false for a nonempty list.
        return getLastVisiblePosition() == m_TotalItemCount - 1;
    }
    
    private int getHeight2()
    {
    	// getHeight2 measures the content bottom, excluding bottom padding, for the footer limit.
    	return getHeight() - getPaddingBottom();
    }
    
    /**
     * Passes detector callbacks to the caller's listener and always reports them as unconsumed.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (m_MyOnGestureListener != null)
            {
            	m_MyOnGestureListener.onSingleTapUp(e);
            }
            return false;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (m_MyOnGestureListener != null)
            {
            	m_MyOnGestureListener.onDoubleTap(e);
            }
            return false;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	if (m_MyOnGestureListener != null)
            {
        		m_MyOnGestureListener.onSingleTapConfirmed(e);
            }
        	return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        	if (m_MyOnGestureListener != null)
        	{
        		m_MyOnGestureListener.onLongPress(e);
        	}
        }
    }
}
