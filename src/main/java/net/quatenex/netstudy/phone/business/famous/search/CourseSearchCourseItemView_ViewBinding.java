/*
 * Looks up the item view's seven text views by id, stores them in its fields, and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which fails when the id is missing or
 * the view is not a TextView, so the layout must contain all seven.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class CourseSearchCourseItemView_ViewBinding implements Unbinder {
  private CourseSearchCourseItemView target;

  @UiThread
  public CourseSearchCourseItemView_ViewBinding(CourseSearchCourseItemView target) {
    // Uses the item view itself as the root when searching for the child views.
    this(target, target);
  }

  @UiThread
  public CourseSearchCourseItemView_ViewBinding(CourseSearchCourseItemView target, View source) {
    this.target = target;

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
    CourseSearchCourseItemView target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, a call to initData on the item view would hit a null field.
    target.tv_course_name = null;
    target.tv_grade = null;
    target.tv_subject = null;
    target.tv_course_time = null;
    target.tv_agency_name = null;
    target.tv_old_price = null;
    target.tv_now_price = null;
  }
}
