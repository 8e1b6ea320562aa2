/*
 * Builds in code a centered vertical layout holding a progress spinner and a gray text label, puts
 * it into a container found by ID in the given activity, and rotates the spinner while waiting.
 * initFlater must run first, because addViewtoContainer, setText and startAnim do nothing while
 * the views it creates are null. stopAnim removes the rotation but leaves the layout in the
 * container.
 */
package pelbezo.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 登录中的等待动画: 转圈和提示文字, 放进 Activity 中 id 为 containerID 的容器.
 */
public class LoginAnimView {

    private final Activity m_Activity;
    private final int m_nContainerID;
    private LinearLayout m_AnimLayout = null;
    private ProgressBar m_ProgressBar = null;
    private TextView m_TextView = null;
    private RotateAnimation m_Animation = null;

    public LoginAnimView(Activity activity, int containerID) {
        m_Activity = activity;
        m_nContainerID = containerID;
    }

    /** 生成动画视图 */
    public void initFlater() {
        // Each call creates fresh views; a layout already added to the container stays there and
        // is not replaced.
        m_AnimLayout = new LinearLayout(m_Activity);
        m_AnimLayout.setOrientation(LinearLayout.VERTICAL);
        m_AnimLayout.setGravity(Gravity.CENTER);

        m_ProgressBar = new ProgressBar(m_Activity);
        m_ProgressBar.setIndeterminate(true);
        m_AnimLayout.addView(m_ProgressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        m_TextView = new TextView(m_Activity);
        m_TextView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        m_TextView.setGravity(Gravity.CENTER);
        m_AnimLayout.addView(m_TextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 放进容器, 容器不存在时不做 */
    public void addViewtoContainer() {
        // The ID is looked up in the activity's current content view on each call, so this finds
        // the container only after setContentView has placed it.
        ViewGroup container = (ViewGroup) m_Activity.findViewById(m_nContainerID);
        if (container == null || m_AnimLayout == null) {
            VPLog.logW("LoginAnimView container %d not found", m_nContainerID);
            return;
        }
        // Adding only when the layout has no parent keeps repeated calls from adding it twice,
        // which ViewGroup would reject with an exception.
        if (m_AnimLayout.getParent() == null) {
            container.addView(m_AnimLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setText(String strText) {
        if (m_TextView != null) {
            m_TextView.setText(strText);
        }
    }

    public void startAnim() {
        if (m_ProgressBar == null) {
            return;
        }
        // One full turn every 1000 ms about the spinner's center, repeating at constant speed
        // until stopAnim clears it.
        m_Animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        m_Animation.setDuration(1000);
        m_Animation.setRepeatCount(Animation.INFINITE);
        m_Animation.setInterpolator(new LinearInterpolator());
        m_ProgressBar.startAnimation(m_Animation);
    }

    public void stopAnim() {
        if (m_ProgressBar != null) {
            m_ProgressBar.clearAnimation();
        }
        m_Animation = null;
    }
}
