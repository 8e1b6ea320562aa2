/*
 * Binds the four views that MyTimetableActivity declares with @BindView. Each lookup fails if the
 * id is missing or the view has another type. unbind clears those fields and the stored target,
 * and calling it a second time throws IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.famous.timetable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.component.weekcalendar.WeekCalendar;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class MyTimetableActivity_ViewBinding implements Unbinder {
  private MyTimetableActivity target;

  @UiThread
  public MyTimetableActivity_ViewBinding(MyTimetableActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTimetableActivity_ViewBinding(MyTimetableActivity target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.weekCalendar = Utils.findRequiredViewAsType(source, R.id.weekCalendar, "field 'weekCalendar'", WeekCalendar.class);
    target.scheduleRefreshView = Utils.findRequiredViewAsType(source, R.id.scheduleRefreshView, "field 'scheduleRefreshView'", RefreshView.class);
    target.scheduleListView = Utils.findRequiredViewAsType(source, R.id.scheduleListView, "field 'scheduleListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTimetableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeat call hits the check above instead of clearing
    // again.
    this.target = null;

    target.headerView = null;
    target.weekCalendar = null;
    target.scheduleRefreshView = null;
    target.scheduleListView = null;
  }
}
