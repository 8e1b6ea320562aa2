/*
 * Binding class used by ButterKnife.bind(this, this) in ErrorWebView to fill its header, web view
 * and refresh layout fields by id, and to clear them again in unbind.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.web.NetstudyWebView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class ErrorWebView_ViewBinding implements Unbinder {
  private ErrorWebView target;

  @UiThread
  public ErrorWebView_ViewBinding(ErrorWebView target) {
    // With one argument, the target itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public ErrorWebView_ViewBinding(ErrorWebView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, naming the
    // field in the message, so a layout without one of these ids fails during binding.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", NetstudyWebView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'mRefreshView'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorWebView target = this.target;
    // A second unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mWebView = null;
    target.mRefreshView = null;
  }
}
