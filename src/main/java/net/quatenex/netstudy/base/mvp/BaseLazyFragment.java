/*
 * Base fragment that defers data loading until its view exists and it is visible to the user, for
 * pages in a ViewPager or switched with show and hide. Three flags gate lazyLoadData. They are
 * view prepared (set in onViewCreated), visible (set from setUserVisibleHint or onHiddenChanged)
 * and already loaded. lazyLoadDataIfPrepared fires once when all three allow and no SpecialView is
 * showing. Error and no-network states clear the loaded flag so their retry buttons can load
 * again, and onDestroyView clears it so a recreated view reloads. The presenter lifecycle and the
 * optional SpecialView container follow the same pattern as BaseFragment.
 */
package net.quatenex.netstudy.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

/**
 * <pre>
 * Fragment的基类
 * <p>
 *  <pre/>
 */
public abstract class BaseLazyFragment<T extends BaseContract.Presenter> extends Fragment implements BaseContract.View {
    protected T mPresenter;
    protected View mRootView;
    protected SpecialView mSpecialView;
    private ViewGroup mSpecialViewContainer;
    private Unbinder mUnbinder;
    /**
     * Starts false, and only setUserVisibleHint and onHiddenChanged change it, so a fragment that
     * receives neither never loads.
     */
    private boolean mIsViewVisible;
    /**
     * True between onViewCreated and onDestroyView.
     */
    private boolean mIsViewPrepared;
    /**
     * Set just before lazyLoadData runs so a load cannot start twice; cleared on error, no-network
     * and view destruction.
     */
    protected boolean mIsDataLoaded;
    protected ImmersionBar mImmersionBar;

    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white).fitsSystemWindows(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        attachView();
        initBundle(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new view is inflated and bound on every onCreateView call.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        if (AppUtil.dealNotch(getActivity()) && isImmersionBarEnabled()) {
            mImmersionBar = initImmersionBar();
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
        // The container is looked up in the new view each time, so the SpecialView cleared in
        // onDestroyView is rebuilt inside it.
        mSpecialViewContainer = initSpecialViewContainer();
        attachView();
        initView();
        return mRootView;
    }

    /**
     * 判断是否使用沉浸状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marking the view ready here lets a visibility signal that arrived earlier trigger the
        // load now.
        mIsViewPrepared = true;
        if (mSpecialViewContainer == null) {
            lazyLoadDataIfPrepared();
        } else {
            // With a container and no network, the no-network page is shown instead, and the load
            // waits for retry.
            if (!NetworkUtil.isConnected(getContext())) {
                showNoNet();
            } else {
                lazyLoadDataIfPrepared();
            }
        }
    }

    protected void initPresenter() {

    }

    protected void initView() {

    }

    protected void initBundle(Bundle bundle) {

    }

    protected void lazyLoadData() {

    }

    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    protected abstract int getLayoutId();

    protected void lazyLoadDataIfPrepared() {
        // For example, in a ViewPager the hint may arrive before the view, which sets visible
        // while prepared is still false, so nothing loads until onViewCreated. If the view comes
        // first, the load waits for setUserVisibleHint(true). A showing SpecialView also blocks
        // the load.
        if (mIsViewPrepared && mIsViewVisible && !mIsDataLoaded && (mSpecialView == null || !mSpecialView.isShowing())) {
            mIsDataLoaded = true;
            lazyLoadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mImmersionBar != null) {
            mImmersionBar.init();
        }
        // Showing sets visible and tries to load; hiding only clears the flag, so a pending load
        // waits for the next show.
        if (!hidden) {
            mIsViewVisible = true;
            lazyLoadDataIfPrepared();
        } else {
            mIsViewVisible = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { //ViewPager情况下，切换时被调用
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && mImmersionBar != null) {
            mImmersionBar.init();
        }
        // Applies the same visibility rule as onHiddenChanged, driven by the hint that super has
        // just stored.
        if (getUserVisibleHint()) {
            mIsViewVisible = true;
            lazyLoadDataIfPrepared();
        } else {
            mIsViewVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Load flags are cleared so a recreated view loads again. Visibility is kept, since no new
        // visibility callback follows a recreation.
        mIsViewPrepared = false;
        mIsDataLoaded = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        detachView();
        // Dropped so the next view gets a fresh SpecialView in its new container, since the old
        // one belonged to the destroyed view.
        mSpecialView = null;
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroyView();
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

    protected SpecialView getSpecialView() {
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
        ToastUtil.startLoading(getContext(), mSpecialViewContainer != null ? mSpecialViewContainer : (ViewGroup) mRootView);
    }

    @Override
    public void hideLoading() {
        ToastUtil.endLoading(mSpecialViewContainer != null ? mSpecialViewContainer : (ViewGroup) mRootView);
    }


    @Override
    public void showFaild(boolean showError, String code, String message) {
        // Clearing the flag even without a container lets a later visibility change load again.
        if (showError) {
            mIsDataLoaded = false;
        }
        if (getSpecialView() != null && showError) {
            if (!NetworkUtil.isConnected(getContext())) {
                showNoNet();
            } else {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        getSpecialView().dismiss();
                        // Retry goes through the lazy gate, so it loads only while the view is
                        // prepared and visible; the flag cleared above lets it pass.
                        lazyLoadDataIfPrepared();
                    }
                });
            }
        }
    }

    @Override
    public void showNoNet() {
        // Cleared before checking the container, so a later show can load again even when no page
        // is displayed.
        mIsDataLoaded = false;
        if (getSpecialView() != null) {
            getSpecialView().showNoNet();
            getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    // Offline taps leave the page up and load nothing.
                    if (NetworkUtil.isConnected(getContext())) {
                        getSpecialView().dismiss();
                        lazyLoadDataIfPrepared();
                    }
                }
            });
        }
    }


}
