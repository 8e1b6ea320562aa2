package net.quatenex.netstudy.pad.business.web.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R2;

public class PadWebActivity_ViewBinding implements Unbinder {
  private PadWebActivity target;

  @UiThread
  public PadWebActivity_ViewBinding(PadWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PadWebActivity_ViewBinding(final PadWebActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R2.id.mWebView, "field 'mWebView'", net.quatenex.netstudy.pad.business.web.ui.view.PadWebView.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R2.id.header, "field 'mHeaderView'", net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R2.id.refreshLayout, "field 'mRefreshLayout'", com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PadWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mHeaderView = null;
    target.mRefreshLayout = null;

  }
}
