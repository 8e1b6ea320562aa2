/*
 * A button that starts hidden and, once shown, loads AppConfig's banner URL into the attached
 * WebView when tapped.
 */
package net.quatenex.netstudy.common.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import net.quatenex.netstudy.common.util.AppConfig;

public class TopBannerView extends Button implements View.OnClickListener{
	
	private WebView webView;

	public TopBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		setOnClickListener(this);
	}

	public void setBannerVisible(boolean visible) {
		if (visible)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// setWebView must have been called before the first tap.
		webView.loadUrl(AppConfig.getInstance().getBannerUrl());
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
}
