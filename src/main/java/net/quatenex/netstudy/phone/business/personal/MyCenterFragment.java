/*
 * Fragment for the personal center page that builds a MyCenterContentView from its arguments and
 * gives it a red status bar with light text.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.deprecated.BaseFragment;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.phone.R;

public class MyCenterFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView(FragmentManager childFragmentManager) {
        contentView = new MyCenterContentView(getActivity(), childFragmentManager, null);
        // Arguments must be present. "url" and "navTitle" are read as Strings and "navType" as a
        // long, which Bundle returns as 0 when the key is missing.
        Bundle b = getArguments();
        targetUrl = UrlUtil.getRelativeUrl((String) b.get("url"));
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String) b.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType(b.getLong("navType"));
        // create() runs last, after the url, title and navigation settings are in place.
        contentView.create();
        return contentView;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // statusBarDarkFont(false) keeps the status bar text light over the red color, and
        // fitsSystemWindows keeps content from drawing under the bar.
        return ImmersionBar.with(this).
                statusBarDarkFont(false).
                statusBarColor(R.color.kh_base_nav_color_red).
                fitsSystemWindows(true);
    }

}
