/*
 * Builds the landscape exercise screen by inflating the subclass's left and right layouts into the
 * bound panes. It then routes mode changes, back presses and activity results to both panes
 * through BaseExerViewDelegate. The pane and button fields come from BaseExerActivity_ViewBinding
 * and must be set before initView uses them. mode starts at MODE_HALF and only switchMode changes
 * it, while navType is read from the launch bundle.
 */
package net.quatenex.netstudy.pad.business.exer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.pad.R;

/**
 * pad 练习页的基类：标题栏 + 左栏（题目）+ 右栏（答题）。左右两栏的布局由子类给出，
 * 根视图须实现 BaseExerViewDelegate。左侧的两个按钮在“两栏并排”（1）和“右栏独占”（2）之间切换，
 * 导航参数 Pad_ExerHideBtnLeft 隐藏“右栏独占”按钮，Pad_ExerHideBtnHalf 隐藏整个选项栏。
 */
public abstract class BaseExerActivity<T extends BaseContract.Presenter> extends BaseActivity<T> {

    public static final int MODE_HALF = 1;
    public static final int MODE_RIGHT = 2;

    public TextView mTvTitle;
    public View mBtnHalf;
    public View mBtnRight;
    public View mOptionBar;
    public FrameLayout mFlLeft;
    public FrameLayout mFlRight;
    public FrameLayout mFlContent;

    public View mLeftView;
    public View mRightView;

    /**
     * Holds bit flags from NavTypeOption. It stays 0 when the bundle lacks the key, which leaves
     * every option visible.
     */
    protected long navType;
    protected int mode = MODE_HALF;

    protected abstract int getLeftLayoutId();

    protected abstract int getRightLayoutId();

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_exer;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            navType = bundle.getLong("navType");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate runs the base class's setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mFlContent;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Inflating with attachToRoot false applies the pane's layout params, and addView then
        // attaches the view. The layout root must implement BaseExerViewDelegate, or the casts
        // below throw ClassCastException.
        mLeftView = getLayoutInflater().inflate(getLeftLayoutId(), mFlLeft, false);
        mFlLeft.addView(mLeftView);
        mRightView = getLayoutInflater().inflate(getRightLayoutId(), mFlRight, false);
        mFlRight.addView(mRightView);
        ((BaseExerViewDelegate) mLeftView).initView(this);
        ((BaseExerViewDelegate) mRightView).initView(this);

        // Hiding the whole option bar takes precedence, so the right-only flag is checked only
        // when the half flag is clear.
        if ((navType & NavTypeOption.Pad_ExerHideBtnHalf.getValue()) != 0) {
            mOptionBar.setVisibility(View.GONE);
        } else if ((navType & NavTypeOption.Pad_ExerHideBtnLeft.getValue()) != 0) {
            mBtnRight.setVisibility(View.GONE);
        }
        updateModeButtons();
    }

    /**
     * 切换两栏布局；模式不变时不做任何事
     */
    public void switchMode(int newMode) {
        if (newMode == mode) {
            return;
        }
        mode = newMode;
        // The left pane is hidden only in MODE_RIGHT; any other value shows it.
        mFlLeft.setVisibility(mode == MODE_RIGHT ? View.GONE : View.VISIBLE);
        updateModeButtons();
        ((BaseExerViewDelegate) mLeftView).layoutChange(mode);
        ((BaseExerViewDelegate) mRightView).layoutChange(mode);
    }

    private void updateModeButtons() {
        mBtnHalf.setSelected(mode == MODE_HALF);
        mBtnRight.setSelected(mode == MODE_RIGHT);
    }

    public int getMode() {
        return mode;
    }

    /**
     * 重新加载本页数据（重做、订正提交后调用）
     */
    public void refreshPage() {
        // Reruns the base class's initData in place rather than recreating the activity.
        initData();
    }

    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * super.onBackPressed is never called here, so the activity closes only if the right pane
     * closes it.
     */
    @Override
    public void onBackPressed() {
        // 右栏（答题区）决定能否直接退出：有未保存的内容时由它弹出提示
        ((BaseExerViewDelegate) mRightView).onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both panes receive every result, the left pane first, so each must ignore request codes
        // it did not start.
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseExerViewDelegate) mLeftView).onActivityResult(requestCode, resultCode, data);
        ((BaseExerViewDelegate) mRightView).onActivityResult(requestCode, resultCode, data);
    }
}
