/*
 * Wires CourseCenterCourseItemView's TextView fields to the views found in a source view by id,
 * and clears them again on unbind. The one-argument constructor uses the item view itself as the
 * source. Construction must happen before initData, and unbind may run only once.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class CourseCenterCourseItemView_ViewBinding implements Unbinder {
  private CourseCenterCourseItemView target;

  @UiThread
  public CourseCenterCourseItemView_ViewBinding(CourseCenterCourseItemView target) {
    this(target, target);
  }

  @UiThread
  public CourseCenterCourseItemView_ViewBinding(CourseCenterCourseItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a TextView, so a
    // layout lacking any of these seven ids fails here.
    target.tv_course_name = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tv_course_name'", TextView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
    target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    target.tv_course_time = Utils.findRequiredViewAsType(source, R.id.tv_course_time, "field 'tv_course_time'", TextView.class);
    target.tv_agency_name = Utils.findRequiredViewAsType(source, R.id.tv_agency_name, "field 'tv_agency_name'", TextView.class);
    target.tv_old_price = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tv_old_price'", TextView.class);
    target.tv_now_price = Utils.findRequiredViewAsType(source, R.id.tv_now_price, "field 'tv_now_price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCenterCourseItemView target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_course_name = null;
    target.tv_grade = null;
    target.tv_subject = null;
    target.tv_course_time = null;
    target.tv_agency_name = null;
    target.tv_old_price = null;
    target.tv_now_price = null;
  }
}
