/*
 * Connects ThirdWebActivity's WebView and header fields to views in its layout and clears them
 * again on unbind. The one-argument constructor searches from the window's decor view.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and a second unbind
 * throws IllegalStateException.
 */
package net.quatenex.netstudy.base.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;

public class ThirdWebActivity_ViewBinding implements Unbinder {
  private ThirdWebActivity target;

  @UiThread
  public ThirdWebActivity_ViewBinding(ThirdWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdWebActivity_ViewBinding(ThirdWebActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", WebHeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind call reaches the "already cleared" check and
    // throws.
    this.target = null;

    target.mWebView = null;
    target.mHeaderView = null;
  }
}
