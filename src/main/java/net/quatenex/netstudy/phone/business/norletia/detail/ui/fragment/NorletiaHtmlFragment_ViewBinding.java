/*
 * Connects the fragment's mWebView field to the view with id webView, and nulls it again on
 * unbind. The lookup fails at bind time if that view is missing or is not a WebView.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class NorletiaHtmlFragment_ViewBinding implements Unbinder {
  private NorletiaHtmlFragment target;

  @UiThread
  public NorletiaHtmlFragment_ViewBinding(final NorletiaHtmlFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NorletiaHtmlFragment target = this.target;
    // Because the target is cleared first, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
