/*
 * Tip view that starts hidden and, when shown, is shifted vertically by a distance set beforehand.
 * Hiding resets the shift to zero.
 */
package pelbezo.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 投票按钮上的提示(有新投票): 显示时从按钮处上移 setMoveDistance 的距离.
 */
public class VPVoteTipLayout extends LinearLayout {
    private int m_nMoveDistance = 0;

    public VPVoteTipLayout(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public VPVoteTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setMoveDistance(int nDistance) {
        m_nMoveDistance = nDistance;
    }

    public void show(boolean bShow) {
        // Positive translation moves the view down, so a negative distance is needed to lift it.
        // setMoveDistance must run before show for any shift to apply.
        setTranslationY(bShow ? m_nMoveDistance : 0);
        setVisibility(bShow ? View.VISIBLE : View.GONE);
    }
}
