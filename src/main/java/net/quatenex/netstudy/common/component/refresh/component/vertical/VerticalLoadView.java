/*
 * Builds a 44dp horizontal footer row holding an 18dp RotateView and a tip text. setState maps a
 * state constant to a spinner start or stop plus the tip string, and stores the value as given so
 * getState returns it. Any value other than the three non-idle constants is shown like STATE_IDLE.
 * The public listener is for registering on a container; it copies that container's width into
 * this view's layout params.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.component.refresh.component.rotate.RotateView;
import net.quatenex.netstudy.common.libutil.Util;

/**
 * 上拉加载的底部: 加载中 / 没有更多 / 加载失败(点击重试)
 */
public class VerticalLoadView extends LinearLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_FAIL = 3;

    private final RotateView rotateView;
    private final TextView tipView;
    private int state = STATE_IDLE;

    /**
     * 放进 RecyclerView 底部容器后, 容器尺寸变化时让自己铺满容器宽度
     */
    public final View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Writes only when the width differs, so a layout is requested only on a real width
            // change.
            if (getLayoutParams() != null && getLayoutParams().width != right - left) {
                getLayoutParams().width = right - left;
                // requestLayout is posted because this callback runs during a layout pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    };

    public VerticalLoadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = Util.dp2px(context, 44);
        // These are default params; ListViewAdapter replaces them with ListView params that use
        // the minimum height set next.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
        int size = Util.dp2px(context, 18);
        rotateView = new RotateView(context, size, size);
        addView(rotateView, new LayoutParams(size, size));
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipView.setTextColor(0xFF999999);
        tipView.setPadding(Util.dp2px(context, 8), 0, 0, 0);
        addView(tipView);
        // Puts the idle text in place and keeps the spinner hidden from the start.
        setState(STATE_IDLE);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                rotateView.start();
                tipView.setText("正在加载...");
                break;
            case STATE_NO_MORE:
                rotateView.stop();
                tipView.setText("没有更多了");
                break;
            case STATE_FAIL:
                rotateView.stop();
                tipView.setText("加载失败，点击重试");
                break;
            default:
                rotateView.stop();
                tipView.setText("上拉加载更多");
                break;
        }
    }

    public int getState() {
        return state;
    }
}
