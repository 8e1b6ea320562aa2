/*
 * Builds a horizontal row of text buttons, one for each entry in TOOL_NAMES, and keeps at most one
 * of them highlighted. A tap first highlights its button through setDocBtnSel and only then passes
 * the index to the listener. A listener that calls getDocBtnSel therefore already sees the new
 * selection. m_nSel is the state shared by the click handlers and the public getter and setter.
 */
package pelbezo.docview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档工具条: 一排笔迹工具按钮(笔, 直线, 矩形, 圆, 箭头, 对勾, 叉, 橡皮, 选择), 选中的一个高亮.
 * 点按钮时把工具序号交给监听者.
 */
public class DocToolBar extends LinearLayout {
    public interface OnDocToolSelectListener {
        void onDocToolSelected(int index);
    }

    /**
     * The array position of each name is the index that its button reports to the listener, so
     * reordering entries changes the reported indices.
     */
    public static final String[] TOOL_NAMES = {"笔", "直线", "矩形", "圆", "箭头", "对", "错", "橡皮", "选择"};

    private final List<TextView> m_Buttons = new ArrayList<>();
    /**
     * -1 means that no button is highlighted, which is the state after construction.
     */
    private int m_nSel = -1;
    private OnDocToolSelectListener m_Listener = null;

    public DocToolBar(Context context) {
        this(context, null);
    }

    public DocToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TOOL_NAMES.length; i++) {
            // This is copied into a final local so that each click handler captures its own index.
            final int index = i;
            TextView btn = new TextView(context);
            btn.setText(TOOL_NAMES[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(12, 8, 12, 8);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDocBtnSel(index);
                    if (m_Listener != null)
                        m_Listener.onDocToolSelected(index);
                }
            });
            m_Buttons.add(btn);
            addView(btn);
        }
        // Paints every button in the unselected colours, because the new TextViews have no
        // background set yet.
        setDocBtnSel(-1);
    }

    public void setOnDocToolSelectListener(OnDocToolSelectListener l) {
        m_Listener = l;
    }

    public int getDocBtnSel() {
        return m_nSel;
    }

    /** 高亮第 index 个按钮; 其他值清除高亮 */
    public void setDocBtnSel(int index) {
        // Any index outside the buttons, for example 9 with nine buttons, collapses to -1, and
        // every button is then repainted as unselected.
        m_nSel = (index >= 0 && index < m_Buttons.size()) ? index : -1;
        for (int i = 0; i < m_Buttons.size(); i++) {
            TextView btn = m_Buttons.get(i);
            btn.setBackgroundColor(i == m_nSel ? Color.rgb(0x3A, 0x7B, 0xD5) : Color.TRANSPARENT);
            btn.setTextColor(i == m_nSel ? Color.WHITE : Color.DKGRAY);
        }
    }
}
