/*
 * Connects NoCardLeftView's tab layout and content frame to the views with matching ids, searching
 * the view itself when no separate source is given. unbind clears both fields, and a second call
 * throws because the target has already been cleared.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;

import net.quatenex.netstudy.pad.R;

public class NoCardLeftView_ViewBinding implements Unbinder {
  private NoCardLeftView target;

  @UiThread
  public NoCardLeftView_ViewBinding(NoCardLeftView target) {
    this(target, target);
  }

  @UiThread
  public NoCardLeftView_ViewBinding(NoCardLeftView target, View source) {
    this.target = target;

    target.commonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'commonTabLayout'", CommonTabLayout.class);
    target.frContent = Utils.findRequiredViewAsType(source, R.id.fr_content, "field 'frContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCardLeftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTabLayout = null;
    target.frContent = null;
  }
}
