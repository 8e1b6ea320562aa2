/*
 * Finds the contact screen's views by id inside a source view, stores them in the
 * ContactActivity's fields, and clears them again in unbind. The one-argument constructor searches
 * the activity's window decor view, so it must run after the layout has been set. The ok button
 * gets a debouncing click listener that forwards to onMBtnOkClicked. The same view is kept in
 * view2131493131 so that unbind can detach that listener. unbind may run only once; a second call
 * throws.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.IndexBar;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class ContactActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null.
   */
  private ContactActivity target;

  /**
   * Keeps the ok button view so unbind can remove its click listener.
   */
  private View view2131493131;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'mIndexBar'", IndexBar.class);
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mTvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'mTvSelected'", TextView.class);
    // One lookup serves both the mBtnOk field and the click handler, so the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onMBtnOkClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    view2131493131 = view;
    // The debouncing listener filters out rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMBtnOkClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    // Guards against a second unbind: the target is cleared just below, so a repeat call reaches
    // this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecyclerView = null;
    target.mIndexBar = null;
    target.mRlContainer = null;
    target.mLlBottom = null;
    target.mTvSelected = null;
    target.mBtnOk = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131493131.setOnClickListener(null);
    view2131493131 = null;
  }
}
