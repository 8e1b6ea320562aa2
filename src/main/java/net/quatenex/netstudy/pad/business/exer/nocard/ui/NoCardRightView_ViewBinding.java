/*
 * Connects the ten view fields of NoCardRightView to the views with matching ids: answer title,
 * save and commit labels, answer input, answer list, answer container, web view, two block views
 * and deadline text. The one-argument constructor searches the target view itself. unbind may be
 * called only once: it nulls every field, and a second call throws.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.pad.R;

public class NoCardRightView_ViewBinding implements Unbinder {
  private NoCardRightView target;

  @UiThread
  public NoCardRightView_ViewBinding(NoCardRightView target) {
    this(target, target);
  }

  @UiThread
  public NoCardRightView_ViewBinding(NoCardRightView target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of the wrong class, raises an error whose
    // message uses the quoted field name.
    target.answerTitle = Utils.findRequiredViewAsType(source, R.id.answer_title, "field 'answerTitle'", TextView.class);
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'saveTv'", TextView.class);
    target.commitTv = Utils.findRequiredViewAsType(source, R.id.commit_tv, "field 'commitTv'", TextView.class);
    target.answerEt = Utils.findRequiredViewAsType(source, R.id.answer_et, "field 'answerEt'", EditText.class);
    target.answerRecyclerView = Utils.findRequiredViewAsType(source, R.id.answerRecyclerView, "field 'answerRecyclerView'", RecyclerView.class);
    target.answerLl = Utils.findRequiredViewAsType(source, R.id.answer_ll, "field 'answerLl'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BaseWebView.class);
    // The two blocks are bound as plain views, so no type check applies to them.
    target.leftBlock = Utils.findRequiredView(source, R.id.left_block, "field 'leftBlock'");
    target.rightBlock = Utils.findRequiredView(source, R.id.right_block, "field 'rightBlock'");
    target.deadTime = Utils.findRequiredViewAsType(source, R.id.dead_time, "field 'deadTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCardRightView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTitle = null;
    target.saveTv = null;
    target.commitTv = null;
    target.answerEt = null;
    target.answerRecyclerView = null;
    target.answerLl = null;
    target.webView = null;
    target.leftBlock = null;
    target.rightBlock = null;
    target.deadTime = null;
  }
}
