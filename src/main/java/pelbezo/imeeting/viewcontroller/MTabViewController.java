/*
 * Tracks which bottom tab page is current, plus two unseen-item flags. selectPage is the one path
 * for page changes: it records the page, moves the ViewPager unless the change came from the
 * pager, and clears the flag of the page now shown. The callback raises flags only for pages that
 * are not on screen.
 */
package pelbezo.imeeting.viewcontroller;

import android.support.v4.view.ViewPager;
import android.view.View;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;

/**
 * 课堂/点播界面下方的标签页(聊天, 章节, 视频模式...): 当前页, 各页的提示红点(聊天, 提问). 页序号由主界面按加入
 * ViewPager 的顺序设置, 未用的页为 -1.
 */
public class MTabViewController {
    public int m_Val_PAGE_CHATMODE = -1;
    public int m_Val_PAGE_SECTION = -1;
    public int m_Val_PAGE_VIDEOMODE = -1;
    public int m_Val_PAGE_ASK = -1;

    private View m_View = null;
    private ViewPager m_Pager = null;
    private int m_nCurrentPage = -1;
    private boolean m_bChatTip = false;
    private boolean m_bAskTip = false;

    /**
     * Handed out by getTabViewCallBack. One new-question event can light both flags, since both
     * checks run: with chat at page 0, ask at 2 and page 0 shown, only the ask flag is set.
     */
    private final IMainActivity.ITabViewCallBack m_TabViewCallBack = new IMainActivity.ITabViewCallBack() {
        @Override
        public void setAskTip() {
            // 不在看的页才亮提示
            if (m_nCurrentPage != m_Val_PAGE_CHATMODE)
                m_bChatTip = true;
            if (m_nCurrentPage != m_Val_PAGE_ASK)
                m_bAskTip = true;
        }

        @Override
        public void clearAskTip() {
            m_bAskTip = false;
        }
    };

    public void initOnCreate(View view) {
        m_View = view;
        View pager = view.findViewById(R.id.chataskviewpager);
        if (pager instanceof ViewPager)
            m_Pager = (ViewPager) pager;
        // Without a ViewPager, page 0 is taken as current.
        m_nCurrentPage = m_Pager != null ? m_Pager.getCurrentItem() : 0;
    }

    public void unRegister() {
        m_Pager = null;
        m_View = null;
    }

    public IMainActivity.ITabViewCallBack getTabViewCallBack() {
        return m_TabViewCallBack;
    }

    public int getCurrentPage() {
        return m_nCurrentPage;
    }

    protected void selectPage(int nPage, boolean bFromPager) {
        // An index of -1 marks a page not in use, so selecting it does nothing.
        if (nPage < 0)
            return;
        m_nCurrentPage = nPage;
        // When bFromPager is set, the pager has already moved, so it is not set again; a call that
        // would not change the item is also skipped.
        if (!bFromPager && m_Pager != null && m_Pager.getCurrentItem() != nPage)
            m_Pager.setCurrentItem(nPage);
        clearCurrentPageTip();
    }

    /** 切到聊天页; bFromPager: 由翻页触发, 不再设 ViewPager */
    public void clickChatView(boolean bFromPager) {
        selectPage(m_Val_PAGE_CHATMODE, bFromPager);
    }

    public void clickSectionView(boolean bFromPager) {
        selectPage(m_Val_PAGE_SECTION, bFromPager);
    }

    public void clickVideoModeView(boolean bFromPager) {
        selectPage(m_Val_PAGE_VIDEOMODE, bFromPager);
    }

    /** 当前页的提示已看到 */
    public void clearCurrentPageTip() {
        if (m_nCurrentPage == m_Val_PAGE_CHATMODE)
            m_bChatTip = false;
        if (m_nCurrentPage == m_Val_PAGE_ASK)
            m_bAskTip = false;
    }

    public void clearChatTip() {
        m_bChatTip = false;
    }

    public boolean getChatTip() {
        return m_bChatTip;
    }

    public boolean getAskTip() {
        return m_bAskTip;
    }

    /** 工具按钮的底边放在标签区的顶上(像素, 相对父视图) */
    public int getBasePXForToolBtnView() {
        // Returns 0 before initOnCreate or after unRegister.
        return m_View == null ? 0 : m_View.getTop();
    }
}
