/*
 * Builds the course page's content view from the fragment arguments: the url, navTitle and
 * navType, plus a white nav style. create is called last so that the view is built with all of
 * these settings.
 */
package net.quatenex.netstudy.pad.business.course;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.deprecated.BaseFragment;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.common.libutil.UrlUtil;

public class MyCourseFragment extends BaseFragment{
    @Override
    protected BaseContentView createContentView(FragmentManager childFragmentManager) {
        contentView = new MyCourseContentView(getActivity(), childFragmentManager, null);
        //原加载Url
        Bundle bundle = this.getArguments();
        // Needs arguments set on the fragment; a null bundle throws here.
        targetUrl = UrlUtil.getRelativeUrl((String)bundle.get("url"));
        contentView.setUrl(targetUrl);
        //导航首次加载的title
        contentView.setNavTitle((String) bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        //导航类型
        contentView.setNavType(bundle.getLong("navType"));
        contentView.create();
        return contentView;
    }
}
