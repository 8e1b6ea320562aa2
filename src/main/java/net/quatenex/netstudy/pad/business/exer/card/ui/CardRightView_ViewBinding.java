/*
 * Links the CardRightView fields to the widgets in its layout and later clears them. The
 * constructor looks up every id in the source hierarchy with Butterknife's Utils and stores each
 * widget, cast to its declared type, in the matching field of the target. unbind clears the target
 * reference and every field. After that, the target cannot reach its widgets, and a second unbind
 * throws.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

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

public class CardRightView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to tell whether the bindings are still
   * live.
   */
  private CardRightView target;

  @UiThread
  public CardRightView_ViewBinding(CardRightView target) {
    // Uses the target as its own source, so every id below must be inside the target's own view
    // tree.
    this(target, target);
  }

  @UiThread
  public CardRightView_ViewBinding(CardRightView target, View source) {
    this.target = target;

    // Butterknife's required lookups fail with an exception if an id is missing or the widget has
    // another type, so a layout change must keep these ids and types.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BaseWebView.class);
    target.cardRecyclerView = Utils.findRequiredViewAsType(source, R.id.cardRecyclerView, "field 'cardRecyclerView'", RecyclerView.class);
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'saveTv'", TextView.class);
    target.commitTv = Utils.findRequiredViewAsType(source, R.id.commit_tv, "field 'commitTv'", TextView.class);
    target.rightBottom = Utils.findRequiredViewAsType(source, R.id.right_bottom, "field 'rightBottom'", LinearLayout.class);
    target.answerLl = Utils.findRequiredViewAsType(source, R.id.answer_ll, "field 'answerLl'", LinearLayout.class);
    target.answerTitle = Utils.findRequiredViewAsType(source, R.id.answer_title, "field 'answerTitle'", TextView.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    target.commitRedo = Utils.findRequiredViewAsType(source, R.id.commit_redo, "field 'commitRedo'", TextView.class);
    target.answerRecyclerView = Utils.findRequiredViewAsType(source, R.id.answerRecyclerView, "field 'answerRecyclerView'", RecyclerView.class);
    target.answerEt = Utils.findRequiredViewAsType(source, R.id.answer_et, "field 'answerEt'", EditText.class);
    // The two block views are bound as plain View because their fields need no narrower type.
    target.leftBlock = Utils.findRequiredView(source, R.id.left_block, "field 'leftBlock'");
    target.rightBlock = Utils.findRequiredView(source, R.id.right_block, "field 'rightBlock'");
    target.deadTime = Utils.findRequiredViewAsType(source, R.id.dead_time, "field 'deadTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardRightView target = this.target;
    // Guards against a second unbind, because the reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above instead of clearing the fields
    // again.
    this.target = null;

    target.webView = null;
    target.cardRecyclerView = null;
    target.saveTv = null;
    target.commitTv = null;
    target.rightBottom = null;
    target.answerLl = null;
    target.answerTitle = null;
    target.cancelTv = null;
    target.commitRedo = null;
    target.answerRecyclerView = null;
    target.answerEt = null;
    target.leftBlock = null;
    target.rightBlock = null;
    target.deadTime = null;
  }
}
