/*
 * Header shown during pull-to-refresh: a RotateView icon followed by a tip text, centered in one
 * row. setState switches among three states, changing the text and starting the rotation only
 * while refreshing; a call with the current state does nothing. setProgress passes the pull ratio
 * to the icon, except while refreshing.
 */
package net.quatenex.netstudy.common.component.refresh.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.component.refresh.component.rotate.RotateView;
import net.quatenex.netstudy.common.libutil.Util;

/**
 * 下拉刷新的头部: 转圈图标 + 提示文字
 */
public class VerticalView extends LinearLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private final RotateView rotateView;
    private final TextView tipView;
    /**
     * Starting at -1 keeps the constructor's setState(STATE_PULL) from being skipped by the
     * same-state check.
     */
    private int state = -1;

    public VerticalView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = Util.dp2px(context, 20);
        rotateView = new RotateView(context, size, size);
        addView(rotateView, new LayoutParams(size, size));
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipView.setTextColor(0xFF999999);
        tipView.setPadding(Util.dp2px(context, 8), 0, 0, 0);
        addView(tipView);
        setState(STATE_PULL);
    }

    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            // The release state changes only the text and leaves the rotation as it was.
            case STATE_RELEASE:
                tipView.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                tipView.setText("正在刷新...");
                rotateView.start();
                break;
            // Any value other than release or refreshing is treated as pull and stops the
            // rotation.
            default:
                tipView.setText("下拉刷新");
                rotateView.stop();
                break;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * 拉动比例(0..1)
     */
    public void setProgress(float progress) {
        if (state != STATE_REFRESHING) {
            rotateView.setProgress(progress);
        }
    }
}
