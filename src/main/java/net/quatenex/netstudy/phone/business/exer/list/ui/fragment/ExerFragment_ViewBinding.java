/*
 * Binds four views of ExerFragment from a layout root into the fragment's fields with Butter
 * Knife's Utils, and releases them again in unbind. The constructor must run on the UI thread.
 * unbind clears the target reference before the fields, so a second call throws
 * IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class ExerFragment_ViewBinding implements Unbinder {
  private ExerFragment target;

  @UiThread
  public ExerFragment_ViewBinding(final ExerFragment target, View source) {
    this.target = target;

    // The ids come from net.quatenex.netstudy.base.R, not the phone module's R. A missing view, or
    // one of another type, makes findRequiredViewAsType throw with the field named in the message.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerview, "field 'mHeaderView'", NativeHeaderView.class);
    target.mSpecialView = Utils.findRequiredViewAsType(source, R.id.special_view, "field 'mSpecialView'", SpecialView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mSpecialView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
