/*
 * Base for the center screen's tab fragments. On the first onCreateView it builds a single content
 * view through the subclass hook createContentView. Every later view creation applies and then
 * clears any URL the center activity has queued for this fragment's tab. Pause and resume are
 * passed on to the content view and to ActivityUtil. isNew stays true from the first view creation
 * until the first onResume, and while it is true getUrl returns null.
 */
package net.quatenex.netstudy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.NetstudyWebView;

public class BaseFragment extends Fragment implements ActivityUtil.UrlListen {
	
	protected String url;
	protected String targetUrl;

	protected boolean isNew = true;
	protected BaseContentView contentView;
	protected CenterActivity centerActivity;
	protected TabIndexEnum tabIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(centerActivity == null) {
			centerActivity = (CenterActivity) getActivity();
		}
		// 首次创建时初始化内容视图
		if (contentView == null) {
			isNew = true;
			Bundle bundle = getArguments();
			// The "tabIndex" argument must be an Integer, and a number outside 0 to 4 leaves
			// tabIndex null.
			tabIndex = TabIndexEnum.getValue((Integer)bundle.get("tabIndex"));
			contentView = createContentView();
		}
		String tabUrl = centerActivity.getTabUrls()[tabIndex.getValue()];
		if(!ValidateUtil.isBlank(tabUrl)) {
			tabUrl = UrlUtil.getRelativeUrl(tabUrl);
		}
		contentView.setUrl(tabUrl);
		// Clearing the slot makes each queued URL take effect only once, not on every later view
		// recreation.
		centerActivity.getTabUrls()[tabIndex.getValue()] = null;
		
		// The reused view may still be attached to its old container, so it must be detached
		// before a new parent can add it.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null)  
			parent.removeView(contentView);
		return contentView;
	}

	protected BaseContentView createContentView() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		contentView.onPause();
		ActivityUtil.onPause(getActivity(), this, url);
	}

	@Override
	public void onResume() {
		super.onResume();
		contentView.onResume();
		ActivityUtil.onResume(getActivity(), this);
		isNew = false;
	}

	@Override
	public String getUrl() {
		return isNew ? null : NetstudyUtil.getPage(url);
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public NetstudyWebView getWebView() {
		return contentView != null ? contentView.getWebView() : null;
	}

	@Override
	public boolean isOldPage() {
		return !isNew;
	}
}
