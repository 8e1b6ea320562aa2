/*
 * Pad notice tab. It builds a MyNoticeContentView once, gives it a fixed view id, and configures
 * it from the relative "url", "navTitle" and "navType" arguments with the White style. create() is
 * called after every setting is applied.
 */
package net.quatenex.netstudy.fragment.pad;

import android.os.Bundle;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.pad.MyNoticeContentView;

public class MyNoticeFragment extends BaseFragment {

	@Override
	protected BaseContentView createContentView() {
		contentView = new MyNoticeContentView(getActivity(), null);
		// A fixed id lets other code find this view by id and lets Android match its saved view
		// state to it.
		contentView.setId(R.id.kh_center_content_my_notice);
        Bundle bundle = getArguments();
		targetUrl = (String)bundle.get("url");
		targetUrl = UrlUtil.getRelativeUrl(targetUrl);
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String)bundle.get("navTitle"));
		contentView.setNavStyle(NavStyleEnum.White);
		contentView.setNavType((Integer)bundle.get("navType"));
        contentView.create();
		return contentView;
	}
	
}
