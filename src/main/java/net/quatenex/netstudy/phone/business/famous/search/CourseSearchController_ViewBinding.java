/*
 * Looks up the controller's header, history and results views by id in the source view and assigns
 * them to its fields, failing if a view is missing or of the wrong type. unbind() clears those
 * fields, and a second call throws.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.business.famous.search.CourseSearchHistoryView;
import net.quatenex.netstudy.phone.R;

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
    // The target is nulled before the fields are cleared, so any later unbind call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.historyView = null;
    target.contentView = null;
  }
}
