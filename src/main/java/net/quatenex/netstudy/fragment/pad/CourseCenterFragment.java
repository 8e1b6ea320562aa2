/*
 * Course center tab for the pad layout. On first view creation it builds a CourseCenterContentView
 * from the fragment's "url" argument, made relative, together with "navTitle" and "navType", and
 * it always uses the White style. create() runs last, once every setting is in place.
 */
package net.quatenex.netstudy.fragment.pad;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.pad.CourseCenterContentView;

public class CourseCenterFragment extends BaseFragment {

	@Override
	protected BaseContentView createContentView() {
		contentView = new CourseCenterContentView(getActivity(), null);
        Bundle bundle = getArguments();
		targetUrl = (String)bundle.get("url");
		targetUrl = UrlUtil.getRelativeUrl(targetUrl);
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String)bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
		// navType must be present as an Integer, since the unboxing cast needs it.
		contentView.setNavType((Integer)bundle.get("navType"));
        contentView.create();
		return contentView;
	}
	
}
