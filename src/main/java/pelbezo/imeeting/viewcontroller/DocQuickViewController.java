/*
 * Keeps a one-shot flag: after a new cloud document is picked, the next attach notice clears it
 * and has DocManger sync to the last network document; attaches that come without the flag do
 * nothing.
 */
package pelbezo.imeeting.viewcontroller;

import pelbezo.docview.DocManger;

/**
 * 文档快捷页(教师): 打开的文档列表, 选新文档后切到最后打开的文档.
 */
public class DocQuickViewController {
    private boolean m_bWaitNewDoc = false;

    /** 在云文档列表里选了一个新文档: 等它打开后切过去 */
    public void onOpenNewDocSelected() {
        m_bWaitNewDoc = true;
    }

    public boolean isWaitingNewDoc() {
        return m_bWaitNewDoc;
    }

    /** 新文档到了 */
    public void onDocAttached() {
        if (!m_bWaitNewDoc)
            return;
        m_bWaitNewDoc = false;
        DocManger.getInstance().syncToLastDocFromNet();
    }
}
