/*
 * Butter Knife binding for WebActivity. The constructor looks up the view with id contentView in
 * the given root, which by default is the window's decor view, and assigns it to mContentView.
 * unbind clears that field and may run only once.
 */
package net.quatenex.netstudy.base.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.quatenex.netstudy.base.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;


  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the view is absent or is not a WebContentView, naming the field in the message.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mContentView'", WebContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;

  }
}
