/*
 * Binds SelfReviseActivity's views by id, wires five click handlers to its on…Clicked methods, and
 * undoes all of it in unbind. The constructor finds each required view in the source tree, casts
 * it to the widget type its field expects and stores it in the activity. For the clickable views
 * it also keeps the View here, so unbind can remove their listeners after the activity's fields
 * are nulled. unbind works once: it clears target, and any later call throws.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class SelfReviseActivity_ViewBinding implements Unbinder {
  private SelfReviseActivity target;

  /**
   * Kept apart from the activity's fields so their listeners can still be detached in unbind.
   */
  private View khBackBtnView;
  private View choosepicView;
  private View takepicView;
  private View saveBtnView;
  private View commitView;

  @UiThread
  public SelfReviseActivity_ViewBinding(SelfReviseActivity target) {
    // This form binds against the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfReviseActivity_ViewBinding(final SelfReviseActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout this throws, and the message names the field and click
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'onKhBackBtnClicked'");
    target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    khBackBtnView = view;
    // The debouncing listener collapses rapid repeat taps into one call, so a double tap doesn't
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhBackBtnClicked(p0);
      }
    });
    // These three views take no clicks, so they are only cast and stored, with nothing kept here
    // to detach.
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.choosepic, "field 'choosepic' and method 'onChoosepicClicked'");
    target.choosepic = Utils.castView(view, R.id.choosepic, "field 'choosepic'", ImageView.class);
    choosepicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoosepicClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.takepic, "field 'takepic' and method 'onTakepicClicked'");
    target.takepic = Utils.castView(view, R.id.takepic, "field 'takepic'", ImageView.class);
    takepicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakepicClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onSaveBtnClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", TextView.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onCommitClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfReviseActivity target = this.target;
    // target doubles as the bound flag; a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below so the guard above trips on any further call.
    this.target = null;

    target.khBackBtn = null;
    target.khCenterTitle = null;
    target.editText = null;
    target.recyclerView = null;
    target.choosepic = null;
    target.takepic = null;
    target.saveBtn = null;
    target.commit = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    khBackBtnView.setOnClickListener(null);
    khBackBtnView = null;
    choosepicView.setOnClickListener(null);
    choosepicView = null;
    takepicView.setOnClickListener(null);
    takepicView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
