/*
 * Fragment that creates a MyNoticeContentView from its arguments. It sets url, title, a white nav
 * style and nav type before calling create, and on each resume asks NoticeUtil to recheck for new
 * notices.
 */
package net.quatenex.netstudy.pad.business.notice;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.deprecated.BaseFragment;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.pad.R;

/**
 * pad我的消息fragment
 *
 */
public class MyNoticeFragment extends BaseFragment {
	@Override
	protected BaseContentView createContentView(FragmentManager fragmentManager) {
		contentView = new MyNoticeContentView(getActivity(), fragmentManager, null);
		contentView.setId(R.id.kh_pad_center_content_my_notice);
		
		Bundle args = getArguments();
		String url  = (String) args.get("url");
		// The relative url passed here is what initData matches against the system and course
		// paths to choose the row opened first.
		targetUrl = UrlUtil.getRelativeUrl(url);
		contentView.setUrl(targetUrl);

		String navTitle = (String) args.get("navTitle");
		contentView.setNavTitle(navTitle);

		contentView.setNavStyle(NavStyleEnum.White);

		// Bundle.getLong gives 0 when navType is absent.
		long navType = args.getLong("navType");
		contentView.setNavType(navType);

		contentView.create();

		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		NoticeUtil.padJudgeHasNewNotic(1, getActivity(), true);
	}
}
