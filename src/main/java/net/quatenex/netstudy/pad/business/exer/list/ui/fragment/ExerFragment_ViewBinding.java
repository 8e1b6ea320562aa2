/*
 * Attaches an exercise-list fragment's tab strip, pager and release button to its fields, and
 * routes taps on the release button to onIbReleaseClicked. Construction binds everything at once.
 * unbind is the only way back: it clears the fields and the button's listener, and it may run a
 * single time.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R2;

public class ExerFragment_ViewBinding implements Unbinder {
  private ExerFragment target;

  /**
   * The release button, kept so unbind can remove the listener set on it.
   */
  private View view0;

  @UiThread
  public ExerFragment_ViewBinding(final ExerFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R2.id.mTabLayout, "field 'mTabLayout'", com.flyco.tablayout.SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R2.id.mViewPager, "field 'mViewPager'", android.support.v4.view.ViewPager.class);
    view = Utils.findRequiredView(source, R2.id.mIbRelease, "field 'mIbRelease' and method 'onIbReleaseClicked'");
    target.mIbRelease = Utils.castView(view, R2.id.mIbRelease, "field 'mIbRelease'", android.widget.ImageButton.class);
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbReleaseClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerFragment target = this.target;
    // A second unbind, or one made after the target was dropped, ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mIbRelease = null;

    view0.setOnClickListener(null);
    view0 = null;
  }
}
