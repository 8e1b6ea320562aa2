/*
 * Base activity that runs a fixed startup sequence for MVP screens. Subclasses supply a layout id
 * and may override hooks for bundle parsing, presenter creation, view setup and data loading,
 * which onCreate calls in that order. The presenter is attached after initPresenter and detached
 * in onDestroy. When a subclass returns a container from initSpecialViewContainer, a lazily built
 * SpecialView inside it shows error or no-network states, and its retry button reruns initData.
 * With such a container, initData is held back at startup while offline. A positive
 * padSmallActivity turns the screen into a centred panel over a full-screen mask, with fade
 * transitions on exit.
 */
package net.quatenex.netstudy.base.mvp;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.util.ActivityManage;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.widget.RadiusFrameLayout;

public abstract class BaseActivity<T extends BaseContract.Presenter> extends AppCompatActivity implements BaseContract.View {
    /**
     * Set by subclasses in initPresenter; while it is still null, attach and detach are skipped.
     */
    public T mPresenter;
    private Unbinder mUnbinder;
    protected View mRootView;
    /**
     * Created on the first getSpecialView call and kept for the rest of the activity's life.
     */
    private SpecialView mSpecialView;
    /**
     * Null means no error or no-network page is used, and loading then targets mRootView.
     */
    private ViewGroup mSpecialViewContainer;
    protected ImmersionBar mImmersionBar;

    /**
     * Default bar setup, used only when isImmersionBarEnabled returns true and AppUtil.dealNotch
     * passes; an override may return null to skip init.
     */
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).keyboardMode(19);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppStatusManager reports status 1, the screen is never built. Returning right after
        // finish keeps the rest of onCreate, including ActivityManage registration, from running.
        if (AppStatusManager.getInstance().getAppStatus() == 1) {
            // restart from the splash screen in a fresh task
            Intent intent= new Intent(this,ContextUtil.getContext().getSplashActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        ActivityManage.handleCreate(this);
        // Extras are read before inflation, so getLayoutId may depend on them; the bundle can be
        // null when the intent has no extras.
        initBundle(getIntent().getExtras());
        // Inflated without a parent so it can either be wrapped in the panel below or set directly
        // as content.
        mRootView = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        if (padSmallActivity() > 0) {
            // The panel is 90% of Util.getWindowHeight and its width is 83% of that height. For
            // example, a 2000 px window gives 1800 by 1494 px, whatever the screen width.
            int windowHeight = (int) ((Util.getWindowHeight(this) * 0.9));
            int widtch = (int) (windowHeight * 0.83);
            RelativeLayout maskLayout = new RelativeLayout(this);
            maskLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            maskLayout.setBackgroundColor(Color.parseColor("#80000000"));


            RadiusFrameLayout frameLayout = new RadiusFrameLayout(this);

            frameLayout.addView(mRootView, new FrameLayout.LayoutParams(widtch, windowHeight));
            maskLayout.setGravity(Gravity.CENTER);
            maskLayout.addView(frameLayout);
            setContentView(maskLayout);
        } else {
            setContentView(mRootView);
        }
        // Binding must follow setContentView, since ButterKnife looks the views up in the
        // activity's content.
        mUnbinder = ButterKnife.bind(this);
        if (AppUtil.dealNotch(this) && isImmersionBarEnabled()) {
            mImmersionBar = initImmersionBar();
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
        // The presenter has to exist before attachView, which silently ignores a null presenter.
        initPresenter();
        //绑定View
        attachView();
        // The container is chosen after the views exist and before initView, so the error page can
        // already be shown during startup.
        mSpecialViewContainer = initSpecialViewContainer();
        initView(savedInstanceState);
        // Without a container, data loads at once. With one, an offline start shows the no-network
        // page, and the load waits for its retry button.
        if (mSpecialViewContainer == null) {
            initData();
        } else {
            if (!NetworkUtil.isConnected(this)) {
                showNoNet();
            } else {
                initData();
            }
        }

    }

    /**
     * 判断是否使用沉浸状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected void initBundle(Bundle bundle) {

    }

    protected abstract int getLayoutId();

    protected void initPresenter() {

    }

    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    protected void initData() {

    }

    /**
     * Return a ViewGroup from the layout to enable the error and no-network pages; it also becomes
     * the loading target.
     */
    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // The presenter is detached before super.onDestroy, pairing with attachView in onCreate.
        detachView();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        ActivityManage.removeActivity(this);
        super.onDestroy();
        // Panel screens replace the default exit animation with a fade, here and in finish and
        // onBackPressed.
        if (padSmallActivity() > 0) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, while the focused view and its window token are still
        // available.
        hintKeyBoard();
        super.finish();
        if (padSmallActivity() > 0) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        hintKeyBoard();
        super.onBackPressed();
        if (padSmallActivity() > 0) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    /**
     * Hides the soft keyboard only when the input method is active and some view holds focus with
     * a window token; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 绑定View
     */
    private void attachView() {
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    private void detachView(){
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Returns null when no container was supplied, which turns showFaild and showNoNet into
     * no-ops. On the first call the view is added at full size: at index 0 in a LinearLayout,
     * otherwise as the last child so it is drawn over the others.
     */
    protected SpecialView getSpecialView() {
        if (mSpecialViewContainer == null) {
            return null;
        }
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(this);
            if (mSpecialViewContainer instanceof LinearLayout) {
                mSpecialViewContainer.addView(mSpecialView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mSpecialViewContainer.addView(mSpecialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mSpecialView;
    }

    @Override
    public void showLoading() {
        // Without a container, mRootView is cast to ViewGroup, so the layout root must then be a
        // ViewGroup.
        ToastUtil.startLoading(this, mSpecialViewContainer != null ? mSpecialViewContainer : (ViewGroup) mRootView);
    }

    @Override
    public void hideLoading() {
        ToastUtil.endLoading(mSpecialViewContainer != null ? mSpecialViewContainer : (ViewGroup) mRootView);
    }


    @Override
    public void showFaild(boolean showError, String code, String message) {
        // Nothing is shown unless a container exists and showError is true. Being offline takes
        // priority over the generic error page.
        if (getSpecialView() != null && showError) {
            if (!NetworkUtil.isConnected(this)) {
                showNoNet();
            } else {
                getSpecialView().showError();
                // Retry hides the page and reruns the whole initData.
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        getSpecialView().dismiss();
                        initData();
                    }
                });
            }
            // In debug builds the raw message is also toasted, in both the no-network and error
            // cases.
            if (ContextUtil.isDebug()) {
                ToastUtil.showTip(this, message);
            }
        }
    }

    @Override
    public void showNoNet() {
        if (getSpecialView() != null) {
            getSpecialView().showNoNet();
            getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    // A tap while still offline leaves the page in place and loads nothing.
                    if (NetworkUtil.isConnected(BaseActivity.this)) {
                        getSpecialView().dismiss();
                        initData();
                    }
                }
            });
        }
    }

    /**
     * 防止字体放大缩小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1.0 is reset in place on the returned Resources, so later
        // calls find 1.0 and skip the update; sp-sized text then ignores the system font size
        // setting.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * The default 0 keeps a normal full-screen layout; any positive value selects the floating
     * panel and the fade transitions.
     */
    public int padSmallActivity() {
        return 0;
    }
}
