/*
 * Pad practice tab. It builds a MyExerContentView the first time a view is needed, setting it up
 * from the relative "url", "navTitle" and "navType" arguments with a White nav bar. create() comes
 * only after all of these are applied.
 */
package net.quatenex.netstudy.fragment.pad;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.pad.MyExerContentView;

public class MyExerFragment extends BaseFragment {

	@Override
	protected BaseContentView createContentView() {
		contentView = new MyExerContentView(getActivity(), null);
        Bundle bundle = getArguments();
		targetUrl = (String)bundle.get("url");
		targetUrl = UrlUtil.getRelativeUrl(targetUrl);
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String)bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        // "navType" must be stored as an Integer in the arguments.
        contentView.setNavType((Integer)bundle.get("navType"));
        contentView.create();
		return contentView;
	}
	
}
