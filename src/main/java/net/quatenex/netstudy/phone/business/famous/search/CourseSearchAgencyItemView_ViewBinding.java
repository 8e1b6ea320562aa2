/*
 * Fills the four @BindView fields of CourseSearchAgencyItemView by looking each id up in the
 * source view, and clears them in unbind. initData needs this binding to have run first, or it
 * reaches null views.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class CourseSearchAgencyItemView_ViewBinding implements Unbinder {
  private CourseSearchAgencyItemView target;

  @UiThread
  public CourseSearchAgencyItemView_ViewBinding(final CourseSearchAgencyItemView target, View source) {
    this.target = target;

    target.iv_agency_logo = Utils.findRequiredViewAsType(source, R.id.iv_agency_logo, "field 'iv_agency_logo'", ImageView.class);
    target.tv_agency_name = Utils.findRequiredViewAsType(source, R.id.tv_agency_name, "field 'tv_agency_name'", TextView.class);
    target.tv_agency_address = Utils.findRequiredViewAsType(source, R.id.tv_agency_address, "field 'tv_agency_address'", TextView.class);
    target.tv_course_num = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tv_course_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSearchAgencyItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_agency_logo = null;
    target.tv_agency_name = null;
    target.tv_agency_address = null;
    target.tv_course_num = null;
  }
}
