/*
 * A relative-layout base for pages that have a header and a body, holding navigation settings set
 * by callers. create() fixes the shared header height, takes the newest request id and then builds
 * the header and body through overridable hooks. onResume sets the reload flag that subclasses
 * read on later resumes. Configuration changes toggle a rotated flag for one target orientation.
 */
package net.quatenex.netstudy.base.deprecated;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.web.HeaderView;
import net.quatenex.netstudy.base.web.NetstudyWebView;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 
 * 带有网页的本机基本布局view
 *
 */
@Deprecated
public class BaseContentView extends RelativeLayout {
    /**
     * Taken by casting the constructor's context, so the view must be created with an Activity
     * context or the cast throws.
     */
    protected Activity activity;
    protected FragmentManager childFragmentManager;

    /**
     * 跳转页面的请求id
     */
    public long requestId = -1;

    public HeaderView headerView;
    /**
     * Static, so every instance shares the last value written by create(). It stays -1 until
     * create() first runs.
     */
    protected static int headerHeight = -1;

    protected String backUrl;
    protected int backType;
    protected String[] linkName;
    protected String[] linkUrl;
    protected long navType;
    protected String navTitle;
    public String url;
    protected NavStyleEnum navStyle;

    /**
     * False until the first onResume, which lets subclasses tell the first resume from later ones.
     */
    protected boolean reload = false;
    protected boolean rotated = false;

    public BaseContentView(Context context, FragmentManager childFragmentManager, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        this.childFragmentManager = childFragmentManager;
    }

    /**
     * 通过一套体系来创建这些一般性组件
     */
    public void create() {
        // Read before the header is built, so createHeader overrides can use headerHeight.
        headerHeight = (int) getResources().getDimension(R.dimen.kh_base_header_height);

        // Taking the newest id here gives subclasses a baseline for their request checks in
        // onResume.
        requestId = RequestUtil.getNewestRequestId(getContext());
        // 初始化头
        createHeader();
        // 初始化body
        createBody();
    }

    protected void createHeader(){
    }

    protected void createBody() {
    }

    public void removeSpecicalView() {
    }

    /**
     * 带有特殊的view
     */
    public void showSpecialView(int res, Object data) {
    }

    public void refreshPage() {
    }

    public NetstudyWebView getWebView() {
        return null;
    }

    /**
     * Without a header there is no page history to step back through, so the whole activity
     * finishes.
     */
    public void backPage() {
        if (headerView == null) {
            activity.finish();
        } else {
            headerView.backPage();
        }
    }

    public void onPause() {
    }

    public void onResume() {
        // Set before the header resumes, and stays true for the rest of this view's life.
        reload = true;
        if (headerView != null) {
            headerView.onResume();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The target orientation is portrait on a pad and landscape otherwise.
        int orientation = UiUtil.isPad() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

        if (newConfig.orientation == orientation) {
            // Entering the target orientation sets the flag at once.
            rotated = true;
        } else {
            // Leaving the target orientation clears the flag only after 300 ms, so code running
            // just after the rotation still sees it as true.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotated = false;
                }
            }, 300);
        }
    }

    /**
     * 设置相对地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 取得相对地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param navTitle the navTitle to set
     */
    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    /**
     * @return the navTitle
     */
    public String getNavTitle() {
        return navTitle;
    }

    public void setNavType(long navType) {
        this.navType = navType;
    }

    /**
     * @param linkUrl
     *            the linkUrl to set
     */
    public void setLinkUrl(String[] linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * @param backUrl
     *            the backUrl to set
     */
    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * @param backType
     *            the backType to set
     */
    public void setBackType(int backType) {
        this.backType = backType;
    }

    /**
     * @param linkName
     *            the linkName to set
     */
    public void setLinkName(String[] linkName) {
        this.linkName = linkName;
    }

    /**
     * @param navStyle
     *            the navStyle to set
     */
    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }

    /**
     * @param requestId
     *            the requestId to set
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public HeaderView getHeaderView() {
        return headerView;
    }
}
