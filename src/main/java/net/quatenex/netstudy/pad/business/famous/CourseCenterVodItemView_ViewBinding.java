/*
 * Connects the six TextView fields of CourseCenterVodItemView to views found by id, and clears
 * them again on unbind.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class CourseCenterVodItemView_ViewBinding implements Unbinder {
  private CourseCenterVodItemView target;

  @UiThread
  public CourseCenterVodItemView_ViewBinding(CourseCenterVodItemView target) {
    // The view itself serves as the search root for its children.
    this(target, target);
  }

  @UiThread
  public CourseCenterVodItemView_ViewBinding(CourseCenterVodItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, and the message names
    // the field.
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
    CourseCenterVodItemView target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view's fields stay null until it is bound again.
    target.tv_course_name = null;
    target.tv_grade = null;
    target.tv_subject = null;
    target.tv_course_time = null;
    target.tv_agency_name = null;
    target.tv_price = null;
  }
}
