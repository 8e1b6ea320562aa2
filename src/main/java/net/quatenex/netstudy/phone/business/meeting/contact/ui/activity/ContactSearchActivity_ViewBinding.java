/*
 * Connects ContactSearchActivity's view fields and handlers to its layout, and undoes all of it in
 * unbind. The one-argument constructor binds against the window's decor view, so the content view
 * must already be set. The edit text gets two listeners: one forwards IME actions, and one
 * forwards each text change once the change is done. The search text and the confirm button get
 * click listeners that drop rapid repeat clicks. unbind sets the fields to null, detaches every
 * listener it added, and can run only once.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class ContactSearchActivity_ViewBinding implements Unbinder {
  private ContactSearchActivity target;

  /**
   * These views and the watcher are kept only so that unbind can remove the listeners that were
   * attached to them.
   */
  private View tvSearchBtnClickView;

  private View btnOkClickView;

  private View editTextView;

  private TextWatcher editTextTextWatcher;

  @UiThread
  public ContactSearchActivity_ViewBinding(ContactSearchActivity target) {
    // Uses the decor view as the root, so any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSearchActivity_ViewBinding(final ContactSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    // A single lookup serves the field and both handlers. The description names all three, so a
    // missing view reports every binding that depends on it.
    view = Utils.findRequiredView(source, R.id.editText, "field 'mEditText', method 'onEditorAction', and method 'onCodeEditTextChanged'");
    target.mEditText = Utils.castView(view, R.id.editText, "field 'mEditText'", EditText.class);
    editTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's return value is passed straight back, so returning true there consumes
        // the IME action.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    editTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards anything, so the activity gets the finished Editable once
        // per edit.
        target.onCodeEditTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(editTextTextWatcher);
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mTvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'mTvSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_search_btn, "field 'mTvSearchBtn' and method 'onMTvSearchBtnClicked'");
    target.mTvSearchBtn = Utils.castView(view, R.id.tv_search_btn, "field 'mTvSearchBtn'", TextView.class);
    tvSearchBtnClickView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap runs the search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a TextView before passing it on, and throws
        // with the method name if it is not.
        target.onMTvSearchBtnClicked(Utils.castParam(p0, "doClick", 0, "onMTvSearchBtnClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onMBtnOkClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    btnOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnOkClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mTvSearchBtn = null;
    target.mEditText = null;
    target.mRlContainer = null;
    target.mRecyclerView = null;
    target.mLlBottom = null;
    target.mBtnOk = null;
    target.mTvSelected = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep
    // holding the handlers, and through them the activity.
    tvSearchBtnClickView.setOnClickListener(null);
    tvSearchBtnClickView = null;
    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;
    ((TextView) editTextView).setOnEditorActionListener(null);
    ((TextView) editTextView).removeTextChangedListener(editTextTextWatcher);
    editTextTextWatcher = null;
    editTextView = null;
  }
}
