/*
 * A fragment that hosts a single content view for a bottom tab. The content view is created on
 * first use and reused each time the fragment's view is rebuilt. On every view creation it
 * consumes the tab's cached link from the app context, passes the link to the content view, and
 * then clears it. It also forwards pause and resume to the content view and handles the immersion
 * status bar when the device has a notch.
 */
package net.quatenex.netstudy.base.deprecated;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.AppUtil;

@Deprecated
public class BaseFragment extends Fragment {
    protected Activity centerActivity;
    protected String url;
    protected String targetUrl;
    // 底部tab
    protected TabIndexEnum tabIndex;
    /**
     * Created once and kept across view rebuilds, so its state outlives onDestroyView.
     */
    protected BaseContentView contentView;
    private ImmersionBar mImmersionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (centerActivity == null) {
            centerActivity = getActivity();
        }

        // 获取页面默认的首页
        if (contentView == null) {
            // The "tabIndex" argument must be present and hold an int. A missing argument fails
            // when it is unboxed.
            tabIndex = TabIndexEnum.getValue((int) getArguments().get("tabIndex"));
            // createContentView must return a view. The setUrl call below and the lifecycle
            // methods call it with no null check.
            contentView = createContentView(getChildFragmentManager());
        }

        if (AppUtil.dealNotch(getActivity()) && isImmersionBarEnabled()) {
            mImmersionBar = initImmersionBar();
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }

        // 取得tab缓存的链接
        String url = ContextUtil.getContext().getTabUrls(centerActivity)[tabIndex.getValue()];
        if (!ValidateUtil.isBlank(url)) {
            url = UrlUtil.getRelativeUrl(url);
        }
        contentView.setUrl(url);
        // 清空中间缓存的url
        ContextUtil.getContext().getTabUrls(centerActivity)[tabIndex.getValue()] = null;
        // The reused view may still be attached to the previous container. Android rejects adding
        // a child that already has a parent, so it is detached first.
        ViewGroup p = (ViewGroup) contentView.getParent();
        if (null != p) {
            p.removeView(contentView);
        }
        return contentView;
    }

    /**
     * Returns null here. Subclasses supply the real view.
     */
    protected BaseContentView createContentView(FragmentManager childFragmentManager) {
        return null;
    }

    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white).fitsSystemWindows(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        contentView.onPause();
        ActivityUtil.onPause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        contentView.onResume();
        ActivityUtil.onResume(getContext());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Becoming visible again re-applies the status bar settings, which another fragment may
        // have changed while this one was hidden.
        if(!hidden){
            if (mImmersionBar != null){
                mImmersionBar.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }
}
