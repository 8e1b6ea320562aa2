/*
 * Connects the publish-exercise layout to its PublishExerActivity. The constructor looks up each
 * view by id, stores eight of them in the activity's fields and routes clicks on seven views to
 * the activity's handler methods. The seven clicked views are also kept here, because unbind must
 * later detach their listeners. Construct once after the layout exists; call unbind once when the
 * views are torn down, to drop the activity's view references and listeners.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class PublishExerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private PublishExerActivity target;

  /**
   * Each clicked view is held only so unbind can remove its listener. The four time rows further
   * down have no activity field at all, so this reference is their only one.
   */
  private View khBackBtnView;

  private View switchMsgView;

  private View publishTvView;

  private View publishTimeView;

  private View deadlineTimeView;

  private View answerPublishTimeView;

  private View reviseTimeView;

  @UiThread
  public PublishExerActivity_ViewBinding(PublishExerActivity target) {
    // Searches the activity's whole window, from the decor view down, for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishExerActivity_ViewBinding(final PublishExerActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description in its message if the layout lacks the id; castView then
    // checks that the view has the expected class.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'onKhBackBtnClicked'");
    target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    khBackBtnView = view;
    // The debouncing listener ignores a further click that arrives before the pending one has been
    // processed on the main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhBackBtnClicked();
      }
    });
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    target.publishTimeTv = Utils.findRequiredViewAsType(source, R.id.publish_time_tv, "field 'publishTimeTv'", TextView.class);
    target.deadlineTimeTv = Utils.findRequiredViewAsType(source, R.id.deadline_time_tv, "field 'deadlineTimeTv'", TextView.class);
    // The switch is reported only through its click listener, so a change made in code with
    // setChecked does not reach onSwitchMsgClicked.
    view = Utils.findRequiredView(source, R.id.switch_msg, "field 'switchMsg' and method 'onSwitchMsgClicked'");
    target.switchMsg = Utils.castView(view, R.id.switch_msg, "field 'switchMsg'", Switch.class);
    switchMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchMsgClicked();
      }
    });
    target.answerPublishTimeTv = Utils.findRequiredViewAsType(source, R.id.answer_publish_time_tv, "field 'answerPublishTimeTv'", TextView.class);
    target.reviseTimeTv = Utils.findRequiredViewAsType(source, R.id.revise_time_tv, "field 'reviseTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.publish_tv, "field 'publishTv' and method 'onPublishTvClicked'");
    target.publishTv = Utils.castView(view, R.id.publish_tv, "field 'publishTv'", TextView.class);
    publishTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishTvClicked();
      }
    });
    // This row and the three after it bind only a click handler; the activity holds no field for
    // them, only the listener reference kept here.
    view = Utils.findRequiredView(source, R.id.publish_time, "method 'onPublishTimeClicked'");
    publishTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deadline_time, "method 'onDeadlineTimeClicked'");
    deadlineTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeadlineTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_publish_time, "method 'onAnswerPublishTimeClicked'");
    answerPublishTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerPublishTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.revise_time, "method 'onReviseTimeClicked'");
    reviseTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviseTimeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first so the field can be cleared before the views are released; a
    // second call finds null and throws.
    PublishExerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.khBackBtn = null;
    target.khCenterTitle = null;
    target.publishTimeTv = null;
    target.deadlineTimeTv = null;
    target.switchMsg = null;
    target.answerPublishTimeTv = null;
    target.reviseTimeTv = null;
    target.publishTv = null;

    // Each anonymous listener captures the activity, so removing them keeps the views from holding
    // on to it.
    khBackBtnView.setOnClickListener(null);
    khBackBtnView = null;
    switchMsgView.setOnClickListener(null);
    switchMsgView = null;
    publishTvView.setOnClickListener(null);
    publishTvView = null;
    publishTimeView.setOnClickListener(null);
    publishTimeView = null;
    deadlineTimeView.setOnClickListener(null);
    deadlineTimeView = null;
    answerPublishTimeView.setOnClickListener(null);
    answerPublishTimeView = null;
    reviseTimeView.setOnClickListener(null);
    reviseTimeView = null;
  }
}
