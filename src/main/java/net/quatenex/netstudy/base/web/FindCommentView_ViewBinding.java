/*
 * Connects a FindCommentView to the child views under a root view. The constructor finds each
 * required view by id and stores seven of them in the target's fields. It also attaches click,
 * focus and text listeners that pass each event to a handler method on the target. The binding
 * keeps its own reference to every view that got a listener, so that unbind can detach those
 * listeners. unbind clears the target's fields and the listeners, and a second call throws.
 */
package net.quatenex.netstudy.base.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;

public class FindCommentView_ViewBinding implements Unbinder {
  /**
   * The target also marks whether the binding is live: unbind sets it to null, so any later unbind
   * call fails at once.
   */
  private FindCommentView target;

  /**
   * These fields exist only so unbind can remove the listeners. tv_comment, tv_cancel and ib_share
   * have no field on the target, so these are the only references to them.
   */
  private View praiseView;
  private View submitView;
  private View commentView;
  /**
   * The watcher is kept so that the same instance can be passed to removeTextChangedListener in
   * unbind.
   */
  private TextWatcher commentTextWatcher;
  private View tvCommentView;
  private View tvCancelView;
  private View ibShareView;

  @UiThread
  public FindCommentView_ViewBinding(FindCommentView target) {
    // The target itself is the search root, so every id must be inside the view's own hierarchy.
    this(target, target);
  }

  @UiThread
  public FindCommentView_ViewBinding(final FindCommentView target, View source) {
    this.target = target;

    View view;
    // A view that is missing or of another type causes an exception, and the quoted description
    // names the field in that error.
    target.mNormalView = Utils.findRequiredViewAsType(source, R.id.ll_normal_view, "field 'mNormalView'", LinearLayout.class);
    target.mTvPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'mTvPraiseNum'", TextView.class);
    // The view is found once and cast separately because the same view both fills mIbPraise and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.ib_praise, "field 'mIbPraise' and method 'onPraiseClicked'");
    target.mIbPraise = Utils.castView(view, R.id.ib_praise, "field 'mIbPraise'", ImageButton.class);
    praiseView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not call
    // onPraiseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseClicked(p0);
      }
    });
    target.mHighlightView = Utils.findRequiredViewAsType(source, R.id.ll_highlight_view, "field 'mHighlightView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onSubmitClicked'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked(p0);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_comment, "field 'mEtComment', method 'onCommentFocusChange', and method 'onCommentTextChanged'");
    target.mEtComment = Utils.castView(view, R.id.et_comment, "field 'mEtComment'", EditText.class);
    commentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onCommentFocusChange(p0, p1);
      }
    });
    // Only afterTextChanged passes the event on, so onCommentTextChanged receives the full
    // Editable after each change. The other two callbacks do nothing.
    commentTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCommentTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(commentTextWatcher);
    // This view and the next two are bound only for their click handlers, and none of them is
    // assigned to a target field.
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onCommentClicked'");
    tvCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_share, "method 'onShareClicked'");
    ibShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCommentView target = this.target;
    // The check runs first so that a repeated unbind throws before it touches views that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNormalView = null;
    target.mTvPraiseNum = null;
    target.mIbPraise = null;
    target.mHighlightView = null;
    target.mTvSubmit = null;
    target.mTvTip = null;
    target.mEtComment = null;

    // Each listener is removed, not just its reference dropped, because the views can outlive this
    // binding and their listeners still hold the target.
    praiseView.setOnClickListener(null);
    praiseView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    commentView.setOnFocusChangeListener(null);
    ((TextView) commentView).removeTextChangedListener(commentTextWatcher);
    commentTextWatcher = null;
    commentView = null;
    tvCommentView.setOnClickListener(null);
    tvCommentView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ibShareView.setOnClickListener(null);
    ibShareView = null;
  }
}
