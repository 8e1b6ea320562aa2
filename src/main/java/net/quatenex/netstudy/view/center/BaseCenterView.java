/*
 * Center-page content view that adds two overlays to BaseContentView: a spinner centered in the
 * layout, created on first use, and a single full-size special view placed under the header. On
 * resume, when the reload flag is set, it calls refreshPage if the stored request id passes
 * validation or a special view is showing, then checks for notices. refreshPage does nothing here,
 * so subclasses supply the reload.
 */
package net.quatenex.netstudy.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;
import net.quatenex.netstudy.common.component.refresh.component.rotate.RotateView;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.util.NoticeUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.header.center.CenterBaseHeaderView;

public class BaseCenterView extends BaseContentView {

    private RotateView loadingView;

    protected View specialView;

    public BaseCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createHeader() {
        super.createHeader();
    }

    @Override
    public void refreshPage() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // If both conditions hold, refreshPage runs twice during the same resume.
        if (reload) {
            // 重新请求数据
            if (RequestUtil.validateRequestId(super.requestId, getContext())) {
                // The newest id is stored before reloading, so the next resume compares against
                // it.
                requestId = RequestUtil.getNewestRequestId(getContext());
                refreshPage();
            }
            if (specialView != null) {
                refreshPage();
            }
        }
        super.onResume();
        // 检查消息
        NoticeUtil.showNotice(this);
    }

    public void startLoading() {
        if (loadingView == null) {
            // 30 dp is converted to pixels and used as both the width and the height of the
            // spinner.
            int size = Util.dip2px(getContext(), 30);
            loadingView = new RotateView(getContext(), size, size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView.setLayoutParams(params);
            addView(loadingView);
        }
        // Raised on every call so that views added after it, such as a special view, do not cover
        // it.
        loadingView.bringToFront();
        loadingView.start();
    }

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    @Override
    public void showSpecialView(int layoutId, Object specialViewData) {
        // Only one special view exists at a time; the previous one is removed before the next is
        // inflated.
        removeSpecicalView();
        specialView = inflate(getContext(), layoutId, null);
        if (specialView instanceof SpecialViewDataDelegate) {
            ((SpecialViewDataDelegate) specialView).setSpecialViewData(specialViewData);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A top margin of headerHeight keeps the special view below the header instead of over it.
        params.setMargins(0, headerHeight, 0, 0);
        specialView.setLayoutParams(params);
        addView(specialView);
    }

    @Override
    public void removeSpecicalView() {
        if (specialView != null) {
            removeView(specialView);
            specialView = null;
        }
    }

    /**
     * Assumes headerView is a CenterBaseHeaderView; any other header type makes the cast throw
     * ClassCastException.
     */
    public void hasNew(boolean hasNew) {
        ((CenterBaseHeaderView) headerView).hasNew(hasNew);
    }
}
