/*
 * Connects InviteCodeActivity's annotated fields and handlers to the views in its layout. The
 * constructor looks up the header and the code field, failing if either is missing or of the wrong
 * type. It then routes the code field's editor actions to onEditorAction and its
 * after-text-changed events to onCodeEditTextChanged. unbind reverses this once by clearing the
 * fields and detaching both listeners; a second call throws IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.meeting.invite.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.CodeEditText;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class InviteCodeActivity_ViewBinding implements Unbinder {
  private InviteCodeActivity target;

  /**
   * Kept here so unbind can still detach the listeners after the activity's own field has been
   * cleared.
   */
  private View codeEditTextView;
  private TextWatcher codeEditTextWatcher;

  @UiThread
  public InviteCodeActivity_ViewBinding(InviteCodeActivity target) {
    // Without an explicit root view, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteCodeActivity_ViewBinding(final InviteCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    view = Utils.findRequiredView(source, R.id.codeEditText, "field 'mCodeEditText', method 'onEditorAction', and method 'onCodeEditTextChanged'");
    target.mCodeEditText = Utils.castView(view, R.id.codeEditText, "field 'mCodeEditText'", CodeEditText.class);
    codeEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    // Only afterTextChanged forwards, so the handler sees the finished text once per edit.
    codeEditTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onCodeEditTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(codeEditTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as cleared, so any later unbind fails the check
    // above.
    this.target = null;

    target.mHeaderView = null;
    target.mCodeEditText = null;

    ((TextView) codeEditTextView).setOnEditorActionListener(null);
    ((TextView) codeEditTextView).removeTextChangedListener(codeEditTextWatcher);
    // Dropping the watcher and view references lets them be collected along with the activity.
    codeEditTextWatcher = null;
    codeEditTextView = null;
  }
}
