/*
 * A Button that carries its own selected flag, a focus-draw flag, and a string and an int for
 * callers to read back, plus a click throttle that callers consult through checkCanClick.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 答题/提问里的选项按钮: 带选中状态, 焦点绘制状态(TV 遥控器选择时), 附带的字符串和整数,
 * 以及防连点 (CLICK_INTERVAL_MS 内的第二次点击不算).
 */
public class HoverButton extends Button {

    public static final int CLICK_INTERVAL_MS = 1000;

    private boolean m_bSelected = false;
    private boolean m_bFocusDraw = false;
    private String m_strCrip = "";
    private int m_nCrip = 0;
    private long m_lLastClickTime = 0;

    public HoverButton(Context context) {
        super(context);
    }

    public HoverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoverButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps m_bSelected and the View's own selected state in step, so selector drawables follow
     * it.
     */
    public void setSelectedStatus(boolean bSelected) {
        m_bSelected = bSelected;
        setSelected(bSelected);
    }

    public boolean getSelectedStatus() {
        return m_bSelected;
    }

    public void setFocusDrawStatus(boolean bFocus) {
        m_bFocusDraw = bFocus;
        // invalidate only requests a redraw; callers read the flag back through
        // getFocusDrawStatus.
        invalidate();
    }

    public boolean getFocusDrawStatus() {
        return m_bFocusDraw;
    }

    public void setCripStr(String str) {
        m_strCrip = str == null ? "" : str;
    }

    public String getCripStr() {
        return m_strCrip;
    }

    public void setCripShort(int n) {
        m_nCrip = n;
    }

    public int getCripShort() {
        return m_nCrip;
    }

    /** 距上次允许的点击不足 CLICK_INTERVAL_MS 时返回 false */
    public boolean checkCanClick() {
        // uptimeMillis does not change with wall-clock changes. Example: after a click accepted at
        // 5000, a click at 5600 is refused and one at 6000 is accepted, because 1000 is not below
        // the interval. Refused clicks do not move the reference time, and a stored 0 means no
        // click yet.
        long now = android.os.SystemClock.uptimeMillis();
        if (m_lLastClickTime != 0 && now - m_lLastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        m_lLastClickTime = now;
        return true;
    }
}
