/*
 * A ViewPager whose swiping can be switched off and that claims horizontal drags from its parent.
 * The one-argument setCurrentItem switches pages without animation, and every setCurrentItem call
 * clears the temporary block. Touch dispatch keeps the parent from intercepting while a drag is
 * mostly horizontal. Either block flag makes the pager decline touches in both onTouchEvent and
 * onInterceptTouchEvent.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private Activity  activity = null;
    private boolean m_NoScroll = false;
    private boolean m_NoScrollTemp = false;
    private float m_DownX = 0;
    private float m_DownY = 0;
    public CustomViewPager(Context context) {
        super(context);
        if(!this.isInEditMode()) {
            // Outside the layout editor the context must be an Activity, or this cast throws
            // ClassCastException.
            activity = (Activity) context;
        }
        // Keeps up to 10 pages on each side of the current one alive.
        this.setOffscreenPageLimit(10);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!this.isInEditMode()) {
            activity = (Activity) context;
        }
        this.setOffscreenPageLimit(10);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // setScrollTemp(true) clears the temporary block, so any page change made in code turns
        // swiping back on.
        setScrollTemp(true);
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while blocked means the pager neither consumes the gesture nor takes it
        // from its children.
        if (m_NoScroll) {
            return false;
        }
        if (m_NoScrollTemp) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (m_NoScroll) {
            return false;
        }
        if (m_NoScrollTemp) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_DownX = ev.getX();
                m_DownY = ev.getY();
                // On down the parent is told not to intercept, so the pager sees the start of
                // every gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float diffX = Math.abs(moveX - m_DownX);
                float diffY = Math.abs(moveY - m_DownY);
                // horizontal drags stay with the pager, vertical ones go to the parent
                if ((diffX) > (diffY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing the lock at the end of a gesture lets the parent intercept again; UP
                // then falls through to the default break.
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //禁止滑动
    public void setScroll(boolean bSet) {
        // The flag is inverted: true allows swiping and false blocks it until this is called
        // again.
        m_NoScroll = !bSet;
    }

    //临时禁止滑动
    public void setScrollTemp(boolean bSet) {
        // Works with the same inversion for the temporary block, which setCurrentItem clears.
        m_NoScrollTemp = !bSet;
    }
}
