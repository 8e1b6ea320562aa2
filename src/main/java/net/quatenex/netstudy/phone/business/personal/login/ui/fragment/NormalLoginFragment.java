/*
 * Shows the password login form, fills it from a saved name and password, and sends the typed
 * values to the presenter in loginOnClick, which the keyboard actions here call. The presenter
 * answers through loadLoginSuccess or loadLoginFailure, and both close the loading dialog and
 * clear the in-flight flag that loginOnClick set. A count of failed attempts decides whether the
 * image verification row is shown. While that row is shown, the password field's keyboard action
 * moves on to the row instead of logging in. Captcha images are downloaded on a background thread
 * and drawn on the UI thread, and a success stores the entered name and password through
 * LoginUtil.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.io.File;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.view.MaxTextLengthFilter;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;
import net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity;

import org.json.JSONObject;

/**
 * 普通登陆界面
 */
public class NormalLoginFragment extends BaseLazyFragment<NormalLoginPresenter> implements NormalLoginContract.View {
    @BindView(R2.id.et_userName)
    EditText mEtUserName;
    @BindView(R2.id.iv_clearUserName)
    ImageView mIvClearUserName;
    @BindView(R2.id.et_password)
    EditText mEtPassword;
    @BindView(R2.id.iv_showPassword)
    ImageView mIvShowPassword;
    @BindView(R2.id.et_imageCode)
    EditText mEtImageCode;
    @BindView(R2.id.iv_imageCode)
    ImageView mIvImageCode;

    @BindView(R2.id.rl_et_userName)
    RelativeLayout mRlEtUserName;
    @BindView(R2.id.rl_et_password)
    RelativeLayout mRlEtPassword;
    @BindView(R2.id.rl_imageCode)
    RelativeLayout mRlImageCode;

    /**
     * True while the password shows as plain text; showPasswordOnClick flips it together with the
     * input type.
     */
    private boolean showPassword = false;
    //是否显示图形验证码
    private boolean showImageVerifyCode;
    /**
     * Set when a request starts and cleared by either presenter callback, so repeated keyboard
     * actions send only one request at a time.
     */
    private boolean isLogin = false;
    /**
     * Kept so the callbacks can dismiss the dialog opened in loginOnClick, then nulled so it is
     * not dismissed twice.
     */
    private Dialog loadingDialog;
    //登陆时验证错误的次数
    private int errorCount = 0;

    public static NormalLoginFragment newInstance() {
        return new NormalLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_login_normal;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NormalLoginPresenter(getActivity());

    }

    @Override
    protected void initView() {

        String url = UrlUtil.addParams(NetstudyUtil.getPage("/verifyCode.htm"), "t=" + UiUtil.guid());
        // Loads an initial captcha image while the row may still be hidden.
        refreshImageCodeOnClick(null);

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the name has non-blank text.
                if (ValidateUtil.isBlank(s.toString())) {
                    mIvClearUserName.setVisibility(View.INVISIBLE);
                } else {
                    mIvClearUserName.setVisibility(View.VISIBLE);
                }
                // Any edit to the name empties the password, so a remembered password never stays
                // paired with a different name.
                mEtPassword.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Binding release nulls the layout fields, so a focus event arriving after that
                // does nothing.
                if (mRlEtUserName == null) {
                    return;
                }
                // Swaps the row's underline drawable by focus state.
                if (hasFocus) {
                    //得到焦点
                    mRlEtUserName.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
                } else {
                    mRlEtUserName.setBackgroundResource(R.drawable.kh_base_btn_bottom_e8e8e8_line);
                }
            }
        });

        // Caps password input with a MaxTextLengthFilter set to 30.
        mEtPassword.setFilters(new InputFilter[]{new MaxTextLengthFilter(getActivity(), 30)});
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mRlEtPassword == null) {
                    return;
                }
                if (hasFocus) {
                    //得到焦点
                    judegePasswordImeOptions();
                    mRlEtPassword.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
                } else {
                    mRlEtPassword.setBackgroundResource(R.drawable.kh_base_btn_bottom_e8e8e8_line);

                }
            }
        });
        // Applies a visibility request that arrived before the views were bound, since
        // showImageVerifyCode only stores the flag in that case.
        if (showImageVerifyCode) {
            mRlImageCode.setVisibility(View.VISIBLE);

        } else {
            mRlImageCode.setVisibility(View.GONE);
        }

        mEtImageCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mRlImageCode == null) {
                    return;
                }
                if (hasFocus) {
                    //得到焦点
                    mRlImageCode.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
                } else {
                    mRlImageCode.setBackgroundResource(R.drawable.kh_base_btn_bottom_e8e8e8_line);
                }
            }
        });
        mEtImageCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 6 submits the login; returning true consumes every action from this
                // field.
                if (actionId == 6) {
                    loginOnClick();
                }
                return true;
            }
        });

        // Passing nulls makes it fall back to the stored name and password.
        initUserNameAndPwd(null, null);

    }


    /**
     * With the image-code row in use, Next moves focus to the image-code field; otherwise Done
     * submits. The listener is replaced on each call, and returning true consumes every action so
     * the keyboard does nothing further.
     */
    public void judegePasswordImeOptions() {
        if (showImageVerifyCode) {
            mEtPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        mEtPassword.setNextFocusDownId(mEtImageCode.getId());
                        mEtImageCode.requestFocus();
                    }
                    return true;
                }
            });
        } else {
            mEtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        loginOnClick();
                    }

                    return true;
                }
            });
        }
    }


    /**
     * May run before the views exist; then only the flag is stored and initView applies it later.
     * Showing sets errorCount to 3, so the next counted failure makes it 4 and the row stays, and
     * only a success resets the count to 0. The host must be LoginActivity, whose pager is set to
     * 160dp with the row or 130dp without it.
     */
    public void showImageVerifyCode(boolean isShow) {
        showImageVerifyCode = isShow;
        if (mRlImageCode == null) {
            return;
        }
        if (showImageVerifyCode) {
            errorCount = 3;
            mRlImageCode.setVisibility(View.VISIBLE);
            ((LoginActivity) getActivity()).changePagerHeight(Util.dp2px(getActivity(), 160f));
            // Each showing loads a fresh captcha and puts focus in its field.
            refreshImageCodeOnClick(null);
            mEtImageCode.requestFocus();
        } else {
            mRlImageCode.setVisibility(View.GONE);
            ((LoginActivity) getActivity()).changePagerHeight(Util.dp2px(getActivity(), 130f));
        }
    }

    @OnClick(R2.id.iv_clearUserName)
    @SingleClick
    public void clearUserNameOnClick(View view) {
        // Makes the field focusable again before requesting focus and opening the keyboard.
        mEtUserName.setFocusable(true);
        mEtUserName.setFocusableInTouchMode(true);
        mEtUserName.requestFocus();
        mEtUserName.findFocus();
        // Clearing the name also fires the name watcher, which empties the password and hides this
        // icon.
        mEtUserName.setText("");
        mEtPassword.setText("");
        mIvClearUserName.setVisibility(View.INVISIBLE);
        KeyboardUtil.showSoftInput(getActivity());

    }

    @OnClick(R2.id.iv_showPassword)
    @SingleClick
    public void showPasswordOnClick(View view) {
        // Hidden mode uses the text class plus the password variation; visible mode sets only the
        // visible-password variation.
        if (showPassword) {
            mIvShowPassword.setImageResource(R.drawable.kh_phone_login_pwd_close);
            // 隐藏密码
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPassword = false;
        } else {
            mIvShowPassword.setImageResource(R.drawable.kh_phone_login_pwd_open);
            //显示密码为明文
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPassword = true;
        }

    }

    @OnClick(R2.id.iv_imageCode)
    @SingleClick
    public void refreshImageCodeOnClick(View view) {
        // The download runs off the UI thread, and the file is then posted to the image view's
        // thread for Glide to draw. A fresh guid serves both as the t parameter, so each request
        // URL differs, and as the file name under /temp/. A failed download is only logged, and
        // the previous image stays.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String name = UiUtil.guid();
                String url = UrlUtil.addParams(NetstudyUtil.getPage("/verifyCode.htm"), "t=" + name);
                try {
                    final String path = HttpUtil.downLoadFile(url, "/temp/" + name);
                    mIvImageCode.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(getActivity()).load(new File(path)).into(mIvImageCode);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });

    }

    public void loginOnClick() {
        // Ignores the call while a request is pending.
        if (isLogin) {
            return;
        }
        isLogin = true;
        loadingDialog = ToastUtil.showLoading(getActivity(), "登录中...");
        String userName = mEtUserName.getText().toString();
        String pwd = mEtPassword.getText().toString();
        // Whether the image code is sent follows the row's actual visibility, not the stored flag.
        boolean isShowImageVerifyCode = mRlImageCode.getVisibility() == View.VISIBLE;
        String imageCodeText = "";
        if (isShowImageVerifyCode) {
            // Uses empty text when getText returns null.
            imageCodeText = mEtImageCode.getText() != null ? mEtImageCode.getText().toString() : "";
        }
        mPresenter.requestLogin(userName, pwd, imageCodeText, isShowImageVerifyCode);

    }

    @Override
    public void loadLoginSuccess(LoginMessageEntity loginMessageEntity) {
        // A success clears the failure count but leaves the image-code row as it is.
        errorCount = 0;
        isLogin = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        ((LoginActivity) getActivity()).loadLoginSuccess(loginMessageEntity);
        // Saves what the fields hold after the activity has handled the success.
        LoginUtil.saveUserNameAndPwd(mEtUserName.getText().toString(), mEtPassword.getText().toString());

    }

    @Override
    public void loadLoginFailure(String tag, String msg) {
        isLogin = false;
        // This exact message gets a fixed alert dialog instead of the usual failure toast.
        if ("mac_bind_error".equals(msg)) {
            ToastUtil.showAlert(getActivity(), null, "当前登录账号非本设备绑定账号，请重新登录");
        } else {
            ToastUtil.showFail(getActivity(), msg);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Failures tagged ignore are not counted. Example: failures tagged a, ignore, b give
        // counts 1, 1, 2, and each hides the row; a third counted failure reaches 3 and shows it.
        if (!"ignore".equals(tag)) {
            errorCount++;
        }
        if (errorCount >= 3) {
            showImageVerifyCode(true);
        } else {
            showImageVerifyCode(false);
        }


    }

    public void initUserNameAndPwd(String userName, String password) {
        // A blank name means the stored JSON is used instead; optString yields empty text for a
        // missing key, and when nothing is stored the given nulls are kept.
        if (ValidateUtil.isBlank(userName)) {
            JSONObject jsonObject = LoginUtil.getUserNameAndPwd();
            if (jsonObject != null) {
                userName = jsonObject.optString("userName");
                password = jsonObject.optString("password");
            }
        }
        // Stored values are read even when the views are not bound, and in that case nothing is
        // shown.
        if (mEtUserName == null) {
            return;
        }
        // The name must be set before the password, because the name watcher clears the password.
        mEtUserName.setText(userName);
        mEtPassword.setText(password);
        if (!ValidateUtil.isBlank(mEtUserName.getText().toString())) {
            mIvClearUserName.setVisibility(View.VISIBLE);
        }
    }
}
