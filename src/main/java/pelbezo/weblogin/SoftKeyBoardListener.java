/*
 * Detects the on-screen keyboard by watching the visible height of the window's decor view on each
 * global layout pass. The first pass only records a baseline. Later passes report a show when the
 * height drops by more than 200 pixels and a hide when it grows by more than that, then adopt the
 * new height as the baseline. setListener is the only way to create one, and the layout callback
 * is never removed.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起的监听: 比较根视图可见区域高度的变化, 变化超过 MIN_KEYBOARD_HEIGHT_PX 视为软键盘.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private static final int MIN_KEYBOARD_HEIGHT_PX = 200;

    private final View m_RootView;
    private int m_nRootViewVisibleHeight = 0;
    private OnSoftKeyBoardChangeListener m_Listener = null;

    private SoftKeyBoardListener(Activity activity) {
        m_RootView = activity.getWindow().getDecorView();
        m_RootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                m_RootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // A zero baseline means no height has been seen yet, so the first layout pass only
                // records it.
                if (m_nRootViewVisibleHeight == 0) {
                    m_nRootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (m_nRootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Smaller changes are ignored and leave the baseline unchanged. For example, with
                // a baseline of 1800, a drop to 1700 reports nothing. A later drop to 1500 is
                // still compared with 1800 and reports 300.
                if (m_nRootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT_PX) {
                    if (m_Listener != null) {
                        m_Listener.keyBoardShow(m_nRootViewVisibleHeight - visibleHeight);
                    }
                    m_nRootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - m_nRootViewVisibleHeight > MIN_KEYBOARD_HEIGHT_PX) {
                    if (m_Listener != null) {
                        m_Listener.keyBoardHide(visibleHeight - m_nRootViewVisibleHeight);
                    }
                    m_nRootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        // The instance is referenced only by the layout callback it registered, which keeps it
        // alive.
        softKeyBoardListener.m_Listener = listener;
    }
}
