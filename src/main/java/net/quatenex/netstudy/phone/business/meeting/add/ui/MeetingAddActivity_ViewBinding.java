/*
 * Binds the meeting-add activity's view fields and click handlers by looking up each view by id in
 * a source view, and undoes that wiring in unbind. Every lookup is required: a missing id or a
 * wrong view type throws, and the message names the field or method being bound. The clicked views
 * are kept in fields so that unbind can detach their listeners. The activity's fields are null
 * again after unbind, which may run only once per binding.
 */
package net.quatenex.netstudy.phone.business.meeting.add.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.FlowLayout;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class MeetingAddActivity_ViewBinding implements Unbinder {
  private MeetingAddActivity target;

  /**
   * Each of these holds one click target found in the constructor, kept only so unbind can remove
   * its listener later.
   */
  private View view2131495292;

  private View view2131493094;

  private View view2131495369;

  private View view2131493095;

  private View view2131493096;

  @UiThread
  public MeetingAddActivity_ViewBinding(MeetingAddActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingAddActivity_ViewBinding(final MeetingAddActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", FlowLayout.class);
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
    // tv_commit is both a bound field and a click target, so it is found once as a plain View and
    // then cast, and that single instance is used for both.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onMTvCommitClicked'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    view2131495292 = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvCommitClicked(p0);
      }
    });
    // The remaining targets only get listeners, with no field set on the activity.
    view = Utils.findRequiredView(source, R.id.brl_name, "method 'onMBrlNameClicked'");
    view2131493094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBrlNameClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_label, "method 'onMRlPersonClicked'");
    view2131495369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMRlPersonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brl_start_time, "method 'onMBrlStartTimeClicked'");
    view2131493095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBrlStartTimeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brl_total_time, "method 'onMBrlTotalTimeClicked'");
    view2131493096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBrlTotalTimeClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingAddActivity target = this.target;
    // A second unbind fails here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mEtTitle = null;
    target.mTvName = null;
    target.mTvStartTime = null;
    target.mTvTotalTime = null;
    target.mFlowLayout = null;
    target.mRlContainer = null;
    target.mTvCommit = null;

    // Removing the listeners drops the anonymous classes that still refer to the activity through
    // target.
    view2131495292.setOnClickListener(null);
    view2131495292 = null;
    view2131493094.setOnClickListener(null);
    view2131493094 = null;
    view2131495369.setOnClickListener(null);
    view2131495369 = null;
    view2131493095.setOnClickListener(null);
    view2131493095 = null;
    view2131493096.setOnClickListener(null);
    view2131493096 = null;
  }
}
