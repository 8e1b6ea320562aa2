/*
 * Builds in code a hidden full-size layout with a large symbol and a gray message, and adds it to
 * the given container at construction. setTipType changes the symbol, setTipText changes the
 * message, and the click listener covers the whole layout; showTipWindow and hideTipWindow toggle
 * it. With a null container the views are built but never attached.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 课程列表为空或取列表出错时, 在列表容器里显示的提示. 点击可重新获取.
 */
public class NoClassTipView {

    public enum TypeEnum {
        /** 没有课程 */
        NoContent,
        /** 网络错误, 点击重试 */
        NetworkError,
    }

    private final ViewGroup m_Container;
    private final LinearLayout m_TipLayout;
    private final TextView m_IconView;
    private final TextView m_TipTextView;
    private TypeEnum m_TipType = TypeEnum.NoContent;

    public NoClassTipView(Context context, ViewGroup container) {
        m_Container = container;

        m_TipLayout = new LinearLayout(context);
        m_TipLayout.setOrientation(LinearLayout.VERTICAL);
        m_TipLayout.setGravity(Gravity.CENTER);

        m_IconView = new TextView(context);
        m_IconView.setGravity(Gravity.CENTER);
        m_IconView.setTextSize(40);
        m_TipLayout.addView(m_IconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        m_TipTextView = new TextView(context);
        m_TipTextView.setGravity(Gravity.CENTER);
        m_TipTextView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        m_TipLayout.addView(m_TipTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starts hidden; only showTipWindow makes it visible.
        m_TipLayout.setVisibility(View.GONE);
        if (m_Container != null) {
            m_Container.addView(m_TipLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Fills the icon text for the default NoContent type, which the field initializer alone
        // does not do.
        setTipType(TypeEnum.NoContent);
    }

    public void setTipType(TypeEnum type) {
        m_TipType = type;
        // NetworkError shows "!", and every other type shows "~".
        m_IconView.setText(type == TypeEnum.NetworkError ? "!" : "~");
    }

    public TypeEnum getTipType() {
        return m_TipType;
    }

    public void setTipText(String strTip) {
        m_TipTextView.setText(strTip);
    }

    public String getTipText() {
        return m_TipTextView.getText().toString();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        m_TipLayout.setOnClickListener(listener);
    }

    public void showTipWindow() {
        m_TipLayout.setVisibility(View.VISIBLE);
        // The container is made visible too, in case it was hidden; hideTipWindow leaves the
        // container as it is.
        if (m_Container != null) {
            m_Container.setVisibility(View.VISIBLE);
        }
    }

    public void hideTipWindow() {
        m_TipLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // Reflects only the tip layout's own visibility, not whether the container or its parents
        // are shown.
        return m_TipLayout.getVisibility() == View.VISIBLE;
    }
}
