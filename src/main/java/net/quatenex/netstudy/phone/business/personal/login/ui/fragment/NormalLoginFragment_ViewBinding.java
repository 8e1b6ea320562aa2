/*
 * Looks up the login fragment's views in a root view, assigns them to its fields, and routes
 * clicks on three image views to its handlers. unbind undoes all of this once.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class NormalLoginFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target means the bindings are already released.
   */
  private NormalLoginFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131494026;

  private View view2131494044;

  private View view2131494032;

  @UiThread
  public NormalLoginFragment_ViewBinding(final NormalLoginFragment target, View source) {
    this.target = target;

    View view;
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'mEtUserName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clearUserName, "field 'mIvClearUserName' and method 'clearUserNameOnClick'");
    target.mIvClearUserName = Utils.castView(view, R.id.iv_clearUserName, "field 'mIvClearUserName'", ImageView.class);
    view2131494026 = view;
    // The debouncing listener ignores a rapid second tap before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearUserNameOnClick(p0);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_showPassword, "field 'mIvShowPassword' and method 'showPasswordOnClick'");
    target.mIvShowPassword = Utils.castView(view, R.id.iv_showPassword, "field 'mIvShowPassword'", ImageView.class);
    view2131494044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPasswordOnClick(p0);
      }
    });
    target.mEtImageCode = Utils.findRequiredViewAsType(source, R.id.et_imageCode, "field 'mEtImageCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_imageCode, "field 'mIvImageCode' and method 'refreshImageCodeOnClick'");
    target.mIvImageCode = Utils.castView(view, R.id.iv_imageCode, "field 'mIvImageCode'", ImageView.class);
    view2131494032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshImageCodeOnClick(p0);
      }
    });
    target.mRlEtUserName = Utils.findRequiredViewAsType(source, R.id.rl_et_userName, "field 'mRlEtUserName'", RelativeLayout.class);
    target.mRlEtPassword = Utils.findRequiredViewAsType(source, R.id.rl_et_password, "field 'mRlEtPassword'", RelativeLayout.class);
    target.mRlImageCode = Utils.findRequiredViewAsType(source, R.id.rl_imageCode, "field 'mRlImageCode'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalLoginFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's null checks, such as those in its focus listeners and
    // initUserNameAndPwd, see that its views are gone.
    target.mEtUserName = null;
    target.mIvClearUserName = null;
    target.mEtPassword = null;
    target.mIvShowPassword = null;
    target.mEtImageCode = null;
    target.mIvImageCode = null;
    target.mRlEtUserName = null;
    target.mRlEtPassword = null;
    target.mRlImageCode = null;

    // Removing the listeners stops these views from calling into the fragment after release.
    view2131494026.setOnClickListener(null);
    view2131494026 = null;
    view2131494044.setOnClickListener(null);
    view2131494044 = null;
    view2131494032.setOnClickListener(null);
    view2131494032 = null;
  }
}
