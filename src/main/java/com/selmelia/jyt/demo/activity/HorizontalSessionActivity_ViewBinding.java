/*
 * Looks up the five annotated views by id under a root view and stores them in the activity's
 * fields, failing if one is absent or of the wrong type. unbind later clears those fields.
 */
package com.selmelia.jyt.demo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.demo.R;
import com.selmelia.jyt.tool.view.HorizontalListView;

public class HorizontalSessionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind; its null state marks the bindings as cleared.
   */
  private HorizontalSessionActivity target;

  @UiThread
  public HorizontalSessionActivity_ViewBinding(HorizontalSessionActivity target) {
    // Without an explicit root, views are searched from the window's decor view, which holds the
    // whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HorizontalSessionActivity_ViewBinding(HorizontalSessionActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn2, "field 'rightBtn'", Button.class);
    target.tabListView = Utils.findRequiredViewAsType(source, R.id.tabListView, "field 'tabListView'", HorizontalListView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalSessionActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.rightBtn = null;
    target.tabListView = null;
    target.viewPager = null;
  }
}
