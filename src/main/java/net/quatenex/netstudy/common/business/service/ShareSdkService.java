/*
 * Builds a one-key share dialog from a JSON object of share fields and shows it. For Sina Weibo
 * only, a per-platform callback replaces the share text with the content followed by the link.
 * Keys missing from the JSON give empty strings through optString rather than failing.
 */
package net.quatenex.netstudy.common.business.service;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.json.JSONObject;

public class ShareSdkService {

	private static final boolean showContentEdit = false;

	public static void showShare(final JSONObject params, Context context) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		// 经典主题
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(params.optString("title"));
		// 标题链接
		oks.setTitleUrl(params.optString("url"));
		// 分享文本
		oks.setText(params.optString("content"));

		oks.setImageUrl(params.optString("imageUrl"));
		// The same url value serves as both the title link and the shared link.
		oks.setUrl(params.optString("url"));

		oks.setSite(params.optString("siteName"));
		oks.setSiteUrl(params.optString("siteUrl"));

		// 新浪微博的分享文本后附加链接
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					// Appending the url here applies to the Sina Weibo share only; every other
					// platform keeps the plain content text set above.
					paramsToShare.setText(params.optString("content") + params.optString("url"));
				}
			}
		});

		oks.show(context);
	}

}
