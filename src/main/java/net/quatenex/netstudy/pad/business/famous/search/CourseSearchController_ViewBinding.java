/*
 * Finds the header, history and content views by id in the source view and assigns them to the
 * controller's fields. Utils.findRequiredViewAsType throws if a view is missing or of the wrong
 * type. unbind nulls the fields and works only once.
 */
package net.quatenex.netstudy.pad.business.famous.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class CourseSearchController_ViewBinding implements Unbinder {
  private CourseSearchController target;

  @UiThread
  public CourseSearchController_ViewBinding(CourseSearchController target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", CourseSearchHeaderView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.historyView, "field 'historyView'", CourseSearchHistoryView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", CourseSearchContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSearchController target = this.target;
    // The target is cleared after the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.historyView = null;
    target.contentView = null;
  }
}
