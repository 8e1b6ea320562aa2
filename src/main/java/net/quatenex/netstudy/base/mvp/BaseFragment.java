/*
 * Base fragment for MVP screens that offers BaseActivity's hooks but keeps its inflated view
 * across view recreation. The presenter is created and attached in onCreate, before any view
 * exists, and detached in onDestroy. onCreateView builds the layout, binds the views and runs
 * initView and initData only the first time. Returning from the back stack therefore reuses the
 * same root without reloading. An optional container from initSpecialViewContainer hosts a lazily
 * created SpecialView for error and no-network states, and its retry button reruns initData.
 */
package net.quatenex.netstudy.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;

public abstract class BaseFragment<T extends BaseContract.Presenter> extends Fragment implements BaseContract.View {
    private Unbinder unbinder;
    protected View mRootView;
    protected T mPresenter;
    protected SpecialView mSpecialView;
    private ViewGroup mSpecialViewContainer;
    private ImmersionBar mImmersionBar;
    /**
     * Becomes true at the end of each onCreateView and is never reset in this class.
     */
    protected boolean isReady;

    protected ImmersionBar initImmersionBar() {
        // Default setup of dark status bar font, white bar colour and fitting system windows; used
        // only when isImmersionBarEnabled and dealNotch allow.
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white).fitsSystemWindows(true);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachView runs here, before any view is inflated or bound.
        initPresenter();
        attachView();
        // Arguments are read after attaching and may be null when none were set.
        initBundle(getArguments());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bar setup runs on every onCreateView call, unlike the one-time view setup below.
        if (AppUtil.dealNotch(getActivity()) && isImmersionBarEnabled()) {
            mImmersionBar = initImmersionBar();
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
        // mRootView survives onDestroyView, so a second onCreateView returns the same view and
        // skips binding, initView and initData.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            mSpecialViewContainer = initSpecialViewContainer();
            initView();
            // With a container, an offline start shows the no-network page and defers initData to
            // the retry button.
            if (mSpecialViewContainer == null) {
                initData();
            } else {
                if (!NetworkUtil.isConnected(getContext())) {
                    showNoNet();
                } else {
                    initData();
                }
            }
        }
        isReady = true;
        return mRootView;
    }

    /**
     * 判断是否使用沉浸状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Unbinding waits until onDestroy because the view and its bindings are kept for the
        // fragment's whole life.
        if (unbinder != null) {
            unbinder.unbind();
        }
        detachView();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies this fragment's bar settings each time it is shown after being hidden.
        if (!hidden && mImmersionBar != null) {
            mImmersionBar.init();
        }
    }

    protected void initBundle(Bundle bundle) {

    }

    protected void initPresenter() {

    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    protected abstract int getLayoutId();

    private void attachView() {
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    private void detachView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Returns null without a container. The view is built once and placed at index 0 in a
     * LinearLayout, otherwise appended last so it lies over the other children.
     */
    public SpecialView getSpecialView() {
        if (mSpecialViewContainer == null) {
            return null;
        }
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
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
        // Falls back to mRootView cast to ViewGroup when no container was given.
        ToastUtil.startLoading(getContext(), mSpecialViewContainer != null ? mSpecialViewContainer : (ViewGroup) mRootView);
    }

    @Override
    public void hideLoading() {
        ToastUtil.endLoading(mSpecialViewContainer != null ? mSpecialViewContainer : (ViewGroup) mRootView);
    }


    @Override
    public void showFaild(boolean showError, String code, String message) {
        // Requires a container and showError. Being offline wins over the error page, and retry
        // reruns initData.
        if (getSpecialView() != null && showError) {
            if (!NetworkUtil.isConnected(getContext())) {
                showNoNet();
            } else {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        getSpecialView().dismiss();
                        initData();
                    }
                });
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
                    // Retry does nothing while the device is still offline.
                    if (NetworkUtil.isConnected(getContext())) {
                        getSpecialView().dismiss();
                        initData();
                    }
                }
            });
        }
    }
}
