/*
 * Connects three view fields of VideoMeetingActivity.ViewHolder to views found by id under a
 * source view, and clears them again on unbind. Each lookup uses ButterKnife's
 * findRequiredViewAsType. It fails at bind time when a view is missing or has the wrong type,
 * naming the field in its message.
 */
package net.quatenex.netstudy.phone.business.meeting.list.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class VideoMeetingActivity$ViewHolder_ViewBinding implements Unbinder {
  private VideoMeetingActivity.ViewHolder target;

  @UiThread
  public VideoMeetingActivity$ViewHolder_ViewBinding(final VideoMeetingActivity.ViewHolder target, View source) {
    // The target is kept only so that unbind can null the same fields later.
    this.target = target;

    target.noFinishRv = Utils.findRequiredViewAsType(source, R.id.noFinishRv, "field 'noFinishRv'", RecyclerView.class);
    target.noFinishLl = Utils.findRequiredViewAsType(source, R.id.noFinishLl, "field 'noFinishLl'", LinearLayout.class);
    target.finishTitle = Utils.findRequiredViewAsType(source, R.id.finish_title, "field 'finishTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoMeetingActivity.ViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noFinishRv = null;
    target.noFinishLl = null;
    target.finishTitle = null;
  }
}
