/*
 * Connects VideoMeetingActivity's fields and click handlers to its layout. The constructor finds
 * six fields by id, failing if any is missing or of the wrong type: the title text, right icon,
 * notify row, finished list, content container and refresh layout. It attaches debounced click
 * listeners that call onViewClicked for the right icon, onGotoSettingClicked for the notify row
 * and onKhBackBtnClicked for the back button, which has no field. unbind works once: it clears the
 * fields and removes the three listeners, and a second call throws IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.meeting.list.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.phone.R;

public class VideoMeetingActivity_ViewBinding implements Unbinder {
  private VideoMeetingActivity target;

  /**
   * The views that carry listeners are kept so unbind can remove those listeners after target's
   * fields are nulled.
   */
  private View khRightIvView;

  private View notifyRlView;

  private View khBackBtnView;

  @UiThread
  public VideoMeetingActivity_ViewBinding(VideoMeetingActivity target) {
    // Without an explicit root view, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoMeetingActivity_ViewBinding(final VideoMeetingActivity target, View source) {
    this.target = target;

    View view;
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kh_right_iv, "field 'khRightIv' and method 'onViewClicked'");
    target.khRightIv = Utils.castView(view, R.id.kh_right_iv, "field 'khRightIv'", ImageView.class);
    khRightIvView = view;
    // The debounced listener ignores a rapid repeat tap until the first click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify_rl, "field 'notifyRl' and method 'onGotoSettingClicked'");
    target.notifyRl = Utils.castView(view, R.id.notify_rl, "field 'notifyRl'", RelativeLayout.class);
    notifyRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotoSettingClicked(p0);
      }
    });
    target.finishRv = Utils.findRequiredViewAsType(source, R.id.finishRv, "field 'finishRv'", RecyclerView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    // The back button is looked up only to attach its click handler; the activity keeps no field
    // for it.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "method 'onKhBackBtnClicked'");
    khBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhBackBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoMeetingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the check above.
    this.target = null;

    target.khCenterTitle = null;
    target.khRightIv = null;
    target.notifyRl = null;
    target.finishRv = null;
    target.contentLl = null;
    target.smartRefresh = null;

    // Removing the listeners stops these views from holding handlers that reference the activity.
    khRightIvView.setOnClickListener(null);
    khRightIvView = null;
    notifyRlView.setOnClickListener(null);
    notifyRlView = null;
    khBackBtnView.setOnClickListener(null);
    khBackBtnView = null;
  }
}
