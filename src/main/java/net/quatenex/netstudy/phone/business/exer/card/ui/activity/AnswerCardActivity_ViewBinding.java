/*
 * Binds AnswerCardActivity's title bar, question list and bottom buttons, and routes clicks on the
 * save, commit, teacher-back and back views to the activity. Each clickable view found in the
 * constructor is also stored in a private field. unbind then nulls the activity's fields, detaches
 * those listeners and fails if called twice.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class AnswerCardActivity_ViewBinding implements Unbinder {
  private AnswerCardActivity target;

  private View saveView;

  private View commitView;

  private View teaBackView;

  private View khBackBtnView;

  @UiThread
  public AnswerCardActivity_ViewBinding(AnswerCardActivity target) {
    // The window's decor view is the search root, so setContentView must have run before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerCardActivity_ViewBinding(final AnswerCardActivity target, View source) {
    this.target = target;

    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    target.khRightIv = Utils.findRequiredViewAsType(source, R.id.kh_right_iv, "field 'khRightIv'", ImageView.class);
    target.khRightTxt = Utils.findRequiredViewAsType(source, R.id.kh_right_txt, "field 'khRightTxt'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // save, commit and teaBack are both assigned to activity fields and wired to handlers, so they
    // need a field and a listener cleanup in unbind.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onMSaveClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMSaveClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onMCommitClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMCommitClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tea_back, "field 'teaBack' and method 'onMTeaBackClicked'");
    target.teaBack = Utils.castView(view, R.id.tea_back, "field 'teaBack'", TextView.class);
    teaBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTeaBackClicked(p0);
      }
    });
    // The back button gets only a click handler and no activity field, so unbind removes its
    // listener but has no field to null for it.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "method 'onMKhBackBtnClicked'");
    khBackBtnView = view;
    // The debounced listener ignores repeat clicks until its posted re-enable runs, so one tap
    // cannot trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMKhBackBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerCardActivity target = this.target;
    // Clearing target right after this check makes a repeated unbind throw instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.khCenterTitle = null;
    target.khRightIv = null;
    target.khRightTxt = null;
    target.recyclerView = null;
    target.save = null;
    target.commit = null;
    target.teaBack = null;

    // The listeners are detached because each anonymous listener keeps a reference to the
    // activity.
    saveView.setOnClickListener(null);
    saveView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    teaBackView.setOnClickListener(null);
    teaBackView = null;
    khBackBtnView.setOnClickListener(null);
    khBackBtnView = null;
  }
}
