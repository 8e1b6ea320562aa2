/*
 * Owns the document area: initOnCreate finds the VPDocView, hands this controller to VPDocView,
 * and adds a hidden ink toolbar and a hidden question strip to the root view. The tab table holds
 * document IDs as strings in attach order, and the active ID is kept to one of them or empty;
 * switching and closing end in checkDocView, which shows the document view only while it has a
 * current document. The show methods fill the question strip, onAskQuestionAnswered clears it, and
 * setAskQuestionLayoutMargins keeps it above the playback bar.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocToolBar;
import pelbezo.docview.PPTView;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.R;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

/**
 * 文档区: 文档视图(VPDocView), 打开的文档的标签表(文档 ID, 按打开顺序), 笔迹工具条, 老师提问的提示条.
 * 单击/手势交给主界面设的监听者.
 */
public class DocViewController {
    /** 文档视图正在绘制时不做检查(VPDocView 设) */
    public boolean m_bCanRunCheckDocView = true;
    /** 下次显示文档时放大动画 */
    public boolean m_bNeedsEnlargeDocAnimation = false;

    private View m_View = null;
    private VPDocView m_DocView = null;
    private DocToolBar m_DocToolBar = null;
    /** 正在解答的问题(AskQuestionTeacherAnswerView)放在这里 */
    private LinearLayout m_AskView = null;
    /**
     * Document IDs in the order they were attached, with no duplicates because docAttachToTab
     * checks contains first.
     */
    private final List<String> m_TabTable = new ArrayList<String>();
    /**
     * Empty when no document is active; otherwise an entry of m_TabTable.
     */
    private String m_strActiveDocID = "";
    private GestureDetector m_GestureDetector = null;
    private String m_strAskQuestion = "";
    /** 正在解答的问题号, 0 为没有 */
    private int m_nAskQuestionID = 0;
    /** 点播里的提问没有问题号, 用负数编号 */
    private int m_nWrfAskQuestionID = 0;
    /**
     * The count last reported through updateDocOpenFileOpeningCount; it is only stored and
     * returned here.
     */
    private int m_nOpeningCount = 0;

    /**
     * Must run before setMyOnGestureListener and the question-strip methods, which skip their view
     * work while m_View or m_AskView is still null.
     */
    public void initOnCreate(View view) {
        m_View = view;
        View dv = view.findViewById(R.id.ViewSynDsView2);
        // If the layout has no VPDocView under that id, m_DocView stays null, and the null checks
        // below keep the other methods working without it.
        if (dv instanceof VPDocView) {
            m_DocView = (VPDocView) dv;
            // 动画 PPT 放在文档视图里的网页视图上显示
            m_DocView.m_PPTView = (PPTView) view.findViewById(R.id.VPDocWebView);
            m_DocView.m_PPTView.initWebView();
        }
        // Runs even when no VPDocView was found, so VPDocView code can reach this controller, for
        // example to set m_bCanRunCheckDocView.
        VPDocView.setController(this);
        // The toolbar and question strip are added only when the root is a ViewGroup; otherwise
        // both stay null and the methods that use them check for that.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            m_DocToolBar = new DocToolBar(view.getContext());
            m_DocToolBar.setVisibility(View.GONE);
            group.addView(m_DocToolBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            m_AskView = new LinearLayout(view.getContext());
            m_AskView.setVisibility(View.GONE);
            group.addView(m_AskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public VPDocView getDocView() {
        return m_DocView;
    }

    public DocToolBar getDocToolBar() {
        return m_DocToolBar;
    }

    public List<String> getTabTable() {
        return m_TabTable;
    }

    public String getActiveDocID() {
        return m_strActiveDocID;
    }

    /** 文档加进标签表; 新加返回 1, 已在表里返回 0 */
    public int docAttachToTab(RemoteDocument doc) {
        // The tab key is the network class ID as a string, the same form docClose uses, so attach
        // and close match the same entry.
        String id = doc.getNetClassID().toString();
        if (m_TabTable.contains(id))
            return 0;
        m_TabTable.add(id);
        return 1;
    }

    public void docSwitchToTab(String strDocID) {
        // A null ID or one not in the table is ignored and leaves the active document unchanged.
        if (strDocID == null || !m_TabTable.contains(strDocID))
            return;
        m_strActiveDocID = strDocID;
        checkDocView();
    }

    public void docClose(RemoteDocument doc) {
        String id = doc.getNetClassID().toString();
        m_TabTable.remove(id);
        // Closing the active document activates the last remaining tab. With tabs a, b, c and b
        // active, closing b makes c active, and closing the only tab leaves "" active. Closing a
        // tab that isn't active keeps the active ID.
        if (id.equals(m_strActiveDocID))
            m_strActiveDocID = m_TabTable.isEmpty() ? "" : m_TabTable.get(m_TabTable.size() - 1);
        checkDocView();
    }

    /** 没有文档时隐藏文档视图, 能标注时显示工具条 */
    public void checkDocView() {
        // While the flag is false the visibility stays as it was until a later call.
        if (!m_bCanRunCheckDocView)
            return;
        boolean bHasDoc = m_DocView != null && m_DocView.getCurDoc() != null;
        // INVISIBLE rather than GONE keeps the view's layout space while there is no document.
        if (m_DocView != null)
            m_DocView.setVisibility(bHasDoc ? View.VISIBLE : View.INVISIBLE);
        // The toolbar needs both a current document and DocManger's permission to annotate;
        // otherwise it is GONE.
        if (m_DocToolBar != null)
            m_DocToolBar.setVisibility(bHasDoc && DocManger.getInstance().canNoteDoc() ? View.VISIBLE : View.GONE);
    }

    /** 学生能否自己翻页变了 */
    public void checkDocPageNavigate() {
        // Page-navigation rights only affect the same visibility checks, so this just reruns
        // checkDocView.
        checkDocView();
    }

    public void checkResetDocWindowSize() {
        if (m_DocView != null)
            m_DocView.invalidateWithResetScale();
    }

    /**
     * Resets the document's scale and re-places the question strip above the playback bar.
     */
    public void recalcLayout() {
        checkResetDocWindowSize();
        setAskQuestionLayoutMargins();
    }

    public void doScrollUp() {
        if (m_DocView != null)
            m_DocView.doScrollUp();
    }

    public void doScrollDown() {
        if (m_DocView != null)
            m_DocView.doScrollDown();
    }

    /**
     * Each call builds a new GestureDetector for the given listener and replaces the touch
     * listener. Touches go to the document view when there is one, otherwise to the root view.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        if (m_View == null)
            return;
        m_GestureDetector = new GestureDetector(m_View.getContext(), listener);
        View target = m_DocView != null ? m_DocView : m_View;
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_GestureDetector.onTouchEvent(event);
                // Returning false lets the view handle the event as well, so the detector only
                // watches the stream without consuming it.
                return false;
            }
        });
    }

    /** 点播中老师的提问: 把问题记进 AskQuestionMgr, 在文档上显示正在解答的问题 */
    public void showWrfAskQuestionTeacherAnswerView(int nMinutes, String strQuestion, String strUserName) {
        // A null question or user name is stored as "".
        m_strAskQuestion = strQuestion == null ? "" : strQuestion;
        AskQuestionInfo info = new AskQuestionInfo();
        // Pre-decrement: the first on-demand question gets ID -1 and the next -2, so these IDs
        // stay below zero while 0 means none.
        info.m_dwQuesID = --m_nWrfAskQuestionID;
        info.m_szQuestion = m_strAskQuestion;
        info.m_szTeacherName = strUserName == null ? "" : strUserName;
        info.m_bState = 1;
        AskQuestionMgr.getInstance().addQuestion(info);
        showAskQuestionTeacherAnswerView(info.m_dwQuesID, true);
    }

    /** 显示老师正在解答的问题 nQuesID */
    public void showAskQuestionTeacherAnswerView(int nQuesID, boolean bTeacher) {
        // The ID is recorded even when there is no strip to show it, so getAskQuestionID still
        // reports it.
        m_nAskQuestionID = nQuesID;
        if (m_AskView == null)
            return;
        // Only one question view is shown at a time; the previous one is removed first.
        m_AskView.removeAllViews();
        m_AskView.addView(new AskQuestionTeacherAnswerView(m_View.getContext(), nQuesID));
        m_AskView.setVisibility(View.VISIBLE);
        setAskQuestionLayoutMargins();
    }

    public int getAskQuestionID() {
        return m_nAskQuestionID;
    }

    public void onAskQuestionAnswered() {
        // Resets the question state to its "none" values, "" and ID 0, then empties and hides the
        // strip.
        m_strAskQuestion = "";
        m_nAskQuestionID = 0;
        if (m_AskView != null) {
            m_AskView.removeAllViews();
            m_AskView.setVisibility(View.GONE);
        }
    }

    /** 提问条放在文档区底部, 点播时在播放条之上 */
    public void setAskQuestionLayoutMargins() {
        if (m_AskView == null || m_View == null)
            return;
        ViewGroup.LayoutParams lp = m_AskView.getLayoutParams();
        // The playback bar is looked up from the root view by id, and its height becomes the
        // bottom margin: a bar 120 px high gives a margin of 120, and no bar gives 0. Only
        // FrameLayout parameters are changed; under any other parent the strip keeps its layout.
        View bar = m_View.getRootView().findViewById(R.id.wrfplayproContainer);
        int nBottom = bar == null ? 0 : bar.getHeight();
        // 已在该处不再请求布局: 这里在每次全局布局后都会被调用
        if (lp instanceof FrameLayout.LayoutParams && (((FrameLayout.LayoutParams) lp).gravity != android.view.Gravity.BOTTOM
                || ((FrameLayout.LayoutParams) lp).bottomMargin != nBottom)) {
            ((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.BOTTOM;
            ((FrameLayout.LayoutParams) lp).bottomMargin = nBottom;
            m_AskView.setLayoutParams(lp);
        }
    }

    /** 正在从云端打开的文档数 */
    public void updateDocOpenFileOpeningCount(int count) {
        m_nOpeningCount = count;
    }

    public int getDocOpenFileOpeningCount() {
        return m_nOpeningCount;
    }
}
