/*
 * Holds the screen-share view and routes its touches to a GestureDetector built from a listener
 * the caller supplies; the player flag is only stored. initOnCreate must come first, or
 * setMyOnGestureListener does nothing.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 屏幕共享区: 显示共享画面的视图, 点播时由录制数据驱动(setWrfPlayer), 手势交给主界面.
 */
public class DSViewController {
    private View m_View = null;
    private boolean m_bWrfPlayer = false;
    private GestureDetector m_GestureDetector = null;

    public void setWrfPlayer(boolean bWrfPlayer) {
        m_bWrfPlayer = bWrfPlayer;
    }

    public boolean isWrfPlayer() {
        return m_bWrfPlayer;
    }

    public void initOnCreate(View view) {
        m_View = view;
    }

    public View getView() {
        return m_View;
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        if (m_View == null)
            return;
        m_GestureDetector = new GestureDetector(m_View.getContext(), listener);
        m_View.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the touch is consumed, so unrecognised
                // events continue to the view.
                return m_GestureDetector.onTouchEvent(event);
            }
        });
    }
}
