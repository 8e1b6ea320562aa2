/*
 * Pad "my center" tab. It builds a MyCenterContentView once per fragment from the "url" argument
 * turned relative, the "navTitle" and the "navType" flags. The nav style is fixed to White, and
 * create() is called only after everything is set.
 */
package net.quatenex.netstudy.fragment.pad;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.pad.MyCenterContentView;

public class MyCenterFragment extends BaseFragment {

	@Override
	protected BaseContentView createContentView() {
		contentView = new MyCenterContentView(getActivity(), null);
        Bundle bundle = getArguments();
		targetUrl = (String)bundle.get("url");
		targetUrl = UrlUtil.getRelativeUrl(targetUrl);
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String)bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        // The "navType" argument must be an Integer holding combined NavTypeOption flags.
        contentView.setNavType((Integer)bundle.get("navType"));
        contentView.create();
		return contentView;
	}
	
}
