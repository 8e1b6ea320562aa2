/*
 * Base activity for the SDK's pages. onCreate makes the status bar translucent with dark icons.
 * Each setContentView overload then binds ButterKnife views and pads a frameHead RelativeLayout by
 * the status bar height. The back key runs onBackPress after a 200 ms delay, and both starting a
 * page for result and finishing play the SDK's transition animations.
 */
package com.selmelia.jyt.tool.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.tool.R;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StatusBarUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;

/**
 * SDK 页面的基类：透明状态栏、ButterKnife 绑定、标题栏留出状态栏高度、返回延迟处理、切换动画
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * 标识activity是否有状态栏
     */
    public boolean hasStatusBar = true;

    /**
     * Handler on the thread that creates the activity, used to delay back handling.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        // When dark status bar icons cannot be set, it falls back to a semi-transparent black
        // status bar color.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, getClass().getSimpleName() + ":onNewIntent");
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        // All three overloads run the same post-layout step, so views are bound however the layout
        // is set.
        afterSetContentView();
    }

    @Override
    public void setContentView(View layoutView) {
        super.setContentView(layoutView);
        afterSetContentView();
    }

    @Override
    public void setContentView(View layoutView, ViewGroup.LayoutParams params) {
        super.setContentView(layoutView, params);
        afterSetContentView();
    }

    private void afterSetContentView() {
        // Binding must follow setContentView, because the views must exist before ButterKnife can
        // find them.
        ButterKnife.bind(this);
        // Subclasses without a status bar set hasStatusBar to false before setContentView. Only a
        // frameHead that is a RelativeLayout gets top padding of AppConstants.statusBarHeight.
        if (hasStatusBar) {
            View titleLayout = findViewById(R.id.frameHead);
            if (titleLayout instanceof RelativeLayout) {
                titleLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
            }
        }
    }

    public void showToastShort(String text) {
        ToastUtils.displayTextShort(this, text);
    }

    /**
     * 当前用户的本地记录
     */
    public NoticeDB getNoticeDB(String jytId) {
        // Creates a new NoticeDB on every call; nothing is cached here.
        return new NoticeDB(this, jytId);
    }

    public PreferenceModel getPreferenceModel() {
        return PreferenceModel.instance(this);
    }

    /**
     * 显示或隐藏软键盘
     */
    public void setSoftInputStatus(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || editText == null) {
            return;
        }
        if (show) {
            // Focus is requested first, because showSoftInput acts on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the platform's default back handling does not
        // run and only the delayed onBackPress acts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPress();
                }
            }, 200);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Override point for back behaviour; by default it finishes the page.
     */
    protected void onBackPress() {
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Plays the SDK's enter transition right after the target page is started for result.
        this.overridePendingTransition(R.anim.jyt_activity_out, R.anim.jyt_activity_out_reset);
    }

    @Override
    public void finish() {
        super.finish();
        // Because the transition is set inside finish, every close uses it, including the delayed
        // back press.
        this.overridePendingTransition(R.anim.jyt_activity_in, R.anim.jyt_activity_in_reset);
    }
}
