/*
 * Connects a PhoneLoginFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields and wires the three clickable views to the fragment's click
 * handlers, and unbind reverses all of it. The clickable views are also kept here, because unbind
 * still needs them to remove their listeners after the fragment's fields are cleared.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class PhoneLoginFragment_ViewBinding implements Unbinder {
    private PhoneLoginFragment target;

    private View clearPhoneView;
    private View getPhoneCodeView;
    private View clearPhoneCodeView;

    @UiThread
    public PhoneLoginFragment_ViewBinding(final PhoneLoginFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a wrong view type fails at this point, and the
        // quoted text names the field and method involved in that error.
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_clearPhone, "field 'mIvClearPhone' and method 'clearPhoneOnClick'");
        target.mIvClearPhone = Utils.castView(view, R.id.iv_clearPhone, "field 'mIvClearPhone'", ImageView.class);
        clearPhoneView = view;
        // The listener forwards to the fragment handler, which in turn hands its body to
        // SingleClickAspect.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clearPhoneOnClick(clickedView);
            }
        });

        target.mEtPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phoneCode, "field 'mEtPhoneCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_getPhoneCode, "field 'mTvGetPhoneCode' and method 'getPhoneCodeOnClick'");
        target.mTvGetPhoneCode = Utils.castView(view, R.id.tv_getPhoneCode, "field 'mTvGetPhoneCode'", TextView.class);
        getPhoneCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.getPhoneCodeOnClick(clickedView);
            }
        });

        target.mTvCountDowner = Utils.findRequiredViewAsType(source, R.id.tv_countDowner, "field 'mTvCountDowner'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_clearphoneCode, "field 'mIvClearPhoneCode' and method 'onViewClicked'");
        target.mIvClearPhoneCode = Utils.castView(view, R.id.iv_clearphoneCode, "field 'mIvClearPhoneCode'", ImageView.class);
        clearPhoneCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The fragment handler takes no view, so the clicked view is dropped.
                target.onViewClicked();
            }
        });

        target.mRlEtPhone = Utils.findRequiredViewAsType(source, R.id.rl_et_phone, "field 'mRlEtPhone'", RelativeLayout.class);
        target.mRlEtPhoneCode = Utils.findRequiredViewAsType(source, R.id.rl_et_phoneCode, "field 'mRlEtPhoneCode'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneLoginFragment target = this.target;
        // A second unbind throws; clearing target first marks the binding as used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the views be released; the fragment's focus listeners
        // check for these nulls.
        target.mEtPhone = null;
        target.mIvClearPhone = null;
        target.mEtPhoneCode = null;
        target.mTvGetPhoneCode = null;
        target.mTvCountDowner = null;
        target.mIvClearPhoneCode = null;
        target.mRlEtPhone = null;
        target.mRlEtPhoneCode = null;

        // Removing the listeners means the views no longer hold references back to the fragment.
        clearPhoneView.setOnClickListener(null);
        clearPhoneView = null;
        getPhoneCodeView.setOnClickListener(null);
        getPhoneCodeView = null;
        clearPhoneCodeView.setOnClickListener(null);
        clearPhoneCodeView = null;
    }
}
