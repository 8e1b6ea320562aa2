/*
 * Builds the course-center page content for one tab. The URL comes from the tab configuration when
 * set, otherwise from the fragment arguments, and is then handed to a CourseCenterContentView
 * along with its title, style and type.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.deprecated.BaseFragment;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class CourseCenterFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView(FragmentManager childFragmentManager) {
        contentView = new CourseCenterContentView(getActivity(), childFragmentManager, null);
        Bundle bundle = getArguments();

        // A non-blank tab URL for this activity and tab index takes priority. Only a blank one
        // falls back to the "url" argument, made relative.
        String activityUrl = ContextUtil.getContext().getTabUrls(centerActivity)[tabIndex.getValue()];
        if(ValidateUtil.isBlank(activityUrl)){
            targetUrl = UrlUtil.getRelativeUrl((String) bundle.get("url"));
        }else{
            targetUrl = activityUrl;
        }

        contentView.setUrl(targetUrl);
        // The arguments bundle is read here on every path, so it has to be present.
        contentView.setNavTitle((String) bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType(bundle.getLong("navType"));
        // create runs last so the URL and nav settings are already in place when it uses them.
        contentView.create();
        return contentView;
    }
}
