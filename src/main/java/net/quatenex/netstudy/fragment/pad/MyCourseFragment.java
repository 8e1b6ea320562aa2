/*
 * Pad "my course" tab. createContentView fills a new MyCourseContentView from the fragment
 * arguments: the relative form of "url", then "navTitle" and "navType". The nav bar is always
 * White, and create() follows the setters so the view starts with its full configuration.
 */
package net.quatenex.netstudy.fragment.pad;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.pad.MyCourseContentView;

public class MyCourseFragment extends BaseFragment {

	@Override
	protected BaseContentView createContentView() {
		contentView = new MyCourseContentView(getActivity(), null);
        Bundle bundle = getArguments();
		targetUrl = (String)bundle.get("url");
		targetUrl = UrlUtil.getRelativeUrl(targetUrl);
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String)bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        // The "navType" argument has to be present as an Integer.
        contentView.setNavType((Integer)bundle.get("navType"));
        contentView.create();
		return contentView;
	}
	
}
