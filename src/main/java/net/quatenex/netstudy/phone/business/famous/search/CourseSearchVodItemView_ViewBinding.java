/*
 * Binds the row view's six text fields by resource id and clears them again on unbind. Construct
 * it once per row; unbind may be called only once.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class CourseSearchVodItemView_ViewBinding implements Unbinder {
  private CourseSearchVodItemView target;

  @UiThread
  public CourseSearchVodItemView_ViewBinding(CourseSearchVodItemView target) {
    // The row is itself a View, so it serves as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public CourseSearchVodItemView_ViewBinding(CourseSearchVodItemView target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout or is not a
    // TextView, so a layout mismatch shows up at bind time rather than as a later null.
    target.tv_course_name = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tv_course_name'", TextView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
    target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    target.tv_course_time = Utils.findRequiredViewAsType(source, R.id.tv_course_time, "field 'tv_course_time'", TextView.class);
    target.tv_agency_name = Utils.findRequiredViewAsType(source, R.id.tv_agency_name, "field 'tv_agency_name'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSearchVodItemView target = this.target;
    // A second unbind is rejected, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, then each field is nulled, so neither object keeps
    // the views reachable.
    this.target = null;

    target.tv_course_name = null;
    target.tv_grade = null;
    target.tv_subject = null;
    target.tv_course_time = null;
    target.tv_agency_name = null;
    target.tv_price = null;
  }
}
