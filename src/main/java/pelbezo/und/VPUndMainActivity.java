/*
 * Reading screen. It registers itself with the data manager, sets up the view controller on the
 * root view, then loads the document and hands it to the controller. If loading fails, the page
 * label shows an error text and the controller gets no data. Page changes reach this screen
 * through VPUndDataMgr.updateProcessBar, which refreshes the current and total page labels and
 * shows the toolbar.
 */
package pelbezo.und;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.R;

/**
 * 文档阅读界面: 读出 VPUndDataMgr 给的文档, 交给 VPUndViewController 显示(竖向列表或 PPT), 底部工具条显示页码.
 */
public class VPUndMainActivity extends BaseActivity {
    private VPUndViewController m_ViewController = null;
    private View m_ToolBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_und_main);
        m_ToolBar = findViewById(R.id.und_toolbar);
        // Registered before initData, so any updateProcessBar call routed through the manager can
        // already reach this screen.
        VPUndDataMgr.getInstance().setActivity(this);
        m_ViewController = new VPUndViewController();
        m_ViewController.initOnCreate(findViewById(R.id.und_root), this);
        RemoteDocument doc = VPUndDataMgr.getInstance().loadDocument();
        if (doc == null) {
            ((TextView) findViewById(R.id.showpagetext)).setText("文档打不开");
            return;
        }
        m_ViewController.initData(doc);
    }

    public VPUndViewController getViewController() {
        return m_ViewController;
    }

    public void hideToolBar() {
        if (m_ToolBar != null)
            m_ToolBar.setVisibility(View.GONE);
    }

    public void showToolBar() {
        if (m_ToolBar != null)
            m_ToolBar.setVisibility(View.VISIBLE);
    }

    /** 页码: 当前页/总页数 */
    public void updateProcessBar() {
        // Returns early until a document is set, which covers the case where loading failed in
        // onCreate.
        if (m_ViewController == null || m_ViewController.getDoc() == null)
            return;
        ((TextView) findViewById(R.id.showpagetext)).setText(String.valueOf(m_ViewController.getScrollPageNum()));
        ((TextView) findViewById(R.id.totalpagenum)).setText(String.valueOf(m_ViewController.getDoc().getPageCount()));
        showToolBar();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so the manager stops forwarding page updates to a destroyed screen.
        VPUndDataMgr.getInstance().setActivity(null);
        if (m_ViewController != null)
            m_ViewController.clearMemory();
        super.onDestroy();
    }
}
