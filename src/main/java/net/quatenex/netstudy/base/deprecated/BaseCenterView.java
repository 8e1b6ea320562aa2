/*
 * Extends the content view with loading indicators and a single overlay "special" view. The
 * overlay is laid out under the header and can receive data through SpecialViewDataDelegate. Its
 * onResume refreshes the page only on resumes after the first, when the request id check passes or
 * an overlay is showing. Overlays are replaced rather than stacked.
 */
package net.quatenex.netstudy.base.deprecated;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;

/**
 * 
 * 带有网页的本机基本布局view
 *
 */
@Deprecated
public class BaseCenterView extends BaseContentView {

    /**
     * The overlay currently shown, or null. Only one overlay exists at a time.
     */
    protected View specialView;

    public BaseCenterView(Context context, FragmentManager childFragmentManager, AttributeSet attrs) {
        super(context, childFragmentManager, attrs);
    }

    @Override
    protected void createHeader() {
        super.createHeader();
    }

    /**
     * 启动加载
     */
    public void startLoading() {
        ToastUtil.startLoading(getContext(), this);
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        ToastUtil.endLoading(this);
    }

    @Override
    public void showSpecialView(int layoutId, Object data) {
        // Removing first keeps at most one overlay in the layout when this is called repeatedly.
        removeSpecicalView();
        specialView = inflate(getContext(), layoutId, null);
        if (specialView instanceof SpecialViewDataDelegate) {
            ((SpecialViewDataDelegate) specialView).setSpecialViewData(data);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin leaves the header uncovered. headerHeight is static and set in create(),
        // so before create() runs anywhere the margin is -1.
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

    @Override
    public void onResume() {
        // reload becomes true only in the super.onResume() call at the end of this method. So the
        // first resume skips both refresh paths, and later resumes run them.
        if (reload) {
            // 新请求处理
            if (RequestUtil.validateRequestId(requestId, getContext())) {
                requestId = RequestUtil.getNewestRequestId(getContext());
                refreshPage();
            }

            // 特殊页面
            if (specialView != null) {
                // With an overlay showing, the page refreshes on resume. This can be a second
                // refreshPage call in the same resume if the request id branch also ran.
                refreshPage();
            }
        }
        super.onResume();
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshPage() {
    }
}
