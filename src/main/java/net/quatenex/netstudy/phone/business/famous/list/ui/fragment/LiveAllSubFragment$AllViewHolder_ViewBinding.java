/*
 * Binds the header views of LiveAllSubFragment.AllViewHolder. The constructor looks up four
 * required views and stores them in the holder's fields. It then finds four clickable views, keeps
 * each one in a field of its own, and gives each a DebouncingOnClickListener that passes the
 * clicked view to the matching holder method. unbind clears those fields and detaches every
 * listener, and it may run only once per binding.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import net.quatenex.netstudy.phone.R;

public class LiveAllSubFragment$AllViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that is how a second unbind call is detected.
   */
  private LiveAllSubFragment.AllViewHolder target;
  
  private View view2131494356;
  
  private View view2131494373;
  
  private View view2131493774;
  
  private View view2131493396;
  
  @UiThread
  public LiveAllSubFragment$AllViewHolder_ViewBinding(final LiveAllSubFragment.AllViewHolder target, View source) {
    this.target = target;
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", Banner.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewFlipper'", ViewFlipper.class);
    target.adRecycleView = Utils.findRequiredViewAsType(source, R.id.ad_recycleView, "field 'adRecycleView'", RecyclerView.class);
    target.noticeLl = Utils.findRequiredViewAsType(source, R.id.notice_ll, "field 'noticeLl'", LinearLayout.class);
    // The local view is reused for each clickable lookup. Each result is saved in its own field so
    // that unbind can later detach its listener.
    View view = Utils.findRequiredView(source, R.id.myCourse_tv, "method 'onMMyCourseTvClicked'");
    // Kept only so unbind can reach this view; the same holds for the three fields assigned below.
    this.view2131494356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.onMMyCourseTvClicked(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.near_netstudy_tv, "method 'onMNearNetstudyTvClicked'");
    this.view2131494373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.onMNearNetstudyTvClicked(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.good_lession, "method 'onMGoodLessionClicked'");
    this.view2131493774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.onMGoodLessionClicked(clicked);
          }
        });
    // The source parameter is overwritten here. This is its last lookup, so no later step needs
    // the header root.
    source = Utils.findRequiredView(source, R.id.course_experience, "method 'onMCourseExperienceClicked'");
    this.view2131493396 = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.onMCourseExperienceClicked(clicked);
          }
        });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    LiveAllSubFragment.AllViewHolder allViewHolder = this.target;
    // A null target means unbind already ran. In that case the method throws IllegalStateException
    // rather than clearing a second time.
    if (allViewHolder != null) {
      this.target = null;
      allViewHolder.bannerView = null;
      allViewHolder.viewFlipper = null;
      allViewHolder.adRecycleView = null;
      allViewHolder.noticeLl = null;
      this.view2131494356.setOnClickListener(null);
      this.view2131494356 = null;
      this.view2131494373.setOnClickListener(null);
      this.view2131494373 = null;
      this.view2131493774.setOnClickListener(null);
      this.view2131493774 = null;
      this.view2131493396.setOnClickListener(null);
      this.view2131493396 = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
