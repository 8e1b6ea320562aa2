/*
 * Base activity for the demo screens. onCreate makes the status bar translucent with dark icons,
 * falling back to a semi-transparent dark bar. Each setContentView overload binds annotated views
 * and, while hasStatusBar is true, pads the frameHead title bar by the status bar height. When
 * isGray is set, the content frame is swapped for a GrayFrameLayout during inflation. The back key
 * is acted on after a short delay through onBackPress, and starting or finishing screens applies
 * custom transition animations.
 */
package com.selmelia.jyt.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selmelia.jyt.demo.GrayFrameLayout;
import com.selmelia.jyt.demo.R;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StatusBarUtil;

/**
 * BaseActivity
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * 标识activity是否有状态栏
     */
    public boolean hasStatusBar = true;

    /**
     * 全局置灰
     */
    public boolean isGray = false;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so the delayed
     * back handling runs there too.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1.设置状态栏透明色
        StatusBarUtil.setTranslucentStatus(this);
        // 2.设置状态栏图标和字体的颜色
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // 3.不支持深色图标时，设置半透明的状态栏颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils.debug(TAG, getClass().getSimpleName() + ":onNewIntent");
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        // Runs for each inflated view. Only a FrameLayout whose id resolves to android:id/content
        // is replaced, so isGray must already be true when that frame is inflated; every other
        // view falls through to the default factory.
        if (isGray && "FrameLayout".equals(name)) {
            int attrCount = attrs.getAttributeCount();
            for (int i = 0; i < attrCount; i++) {
                String attrName = attrs.getAttributeName(i);
                String attrValue = attrs.getAttributeValue(i);
                if (attrName.equals("id")) {
                    // The id attribute arrives as '@' followed by the decimal resource id, so the
                    // first character is dropped before parsing.
                    int viewId = Integer.parseInt(attrValue.substring(1));
                    // 判断是否是android:id/content，它是全屏的根布局
                    if ("android:id/content".equals(getResources().getResourceName(viewId))) {
                        return new GrayFrameLayout(context, attrs);
                    }
                }
            }
        }

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        ButterKnife.bind(this);
        if (hasStatusBar) {
            // Every layout set while hasStatusBar is true must contain a RelativeLayout with id
            // frameHead; screens without one need to clear the flag before calling setContentView.
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.frameHead);
            titleLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }
    }

    @Override
    public void setContentView(View layoutView) {
        super.setContentView(layoutView);
        ButterKnife.bind(this);
        if (hasStatusBar) {
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.frameHead);
            titleLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }
    }

    @Override
    public void setContentView(View layoutView, ViewGroup.LayoutParams params) {
        super.setContentView(layoutView, params);
        ButterKnife.bind(this);
        if (hasStatusBar) {
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.frameHead);
            titleLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed at once and acted on 200 ms later through onBackPress. Other keys
        // return false without calling super, so they are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 延迟处理返回
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPress();
                }
            }, 200);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Default back action; subclasses override this rather than onKeyDown to change what back
     * does.
     */
    protected void onBackPress() {
        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, getClass().getName() + " onDestroy");
        super.onDestroy();
    }

    // =======================================================================设置页面切换动画

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        // Replaces the system transition for the screen being opened; it has to follow the start
        // call to take effect.
        this.overridePendingTransition(R.anim.jyt_activity_out, R.anim.jyt_activity_out_reset);
    }

    @Override
    public void finish() {
        super.finish();

        this.overridePendingTransition(R.anim.jyt_activity_in, R.anim.jyt_activity_in_reset);
    }

}
