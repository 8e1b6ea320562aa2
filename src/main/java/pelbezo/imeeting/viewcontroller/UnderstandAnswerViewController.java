/*
 * Tracks whether a quick test is running and mirrors that on one view: the view is hidden after
 * initOnCreate and onEndTest and shown by onStartTest. With a null view, only the flag changes.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;

/**
 * "听懂了吗"答题条: 快速测验开始时显示, 结束时隐藏.
 */
public class UnderstandAnswerViewController {
    private View m_View = null;
    private boolean m_bTesting = false;

    public void initOnCreate(View view) {
        m_View = view;
        if (m_View != null)
            m_View.setVisibility(View.GONE);
    }

    public boolean isTesting() {
        return m_bTesting;
    }

    public void onStartTest() {
        m_bTesting = true;
        if (m_View != null)
            m_View.setVisibility(View.VISIBLE);
    }

    public void onEndTest() {
        m_bTesting = false;
        if (m_View != null)
            m_View.setVisibility(View.GONE);
    }
}
