/*
 * initStatusBar applies up to four independent tweaks in a fixed order. First, on Lollipop and up,
 * it makes the status bar transparent with content laid out beneath it. Next it places a caller
 * view in the decor at status bar height, then sets fitsSystemWindows or top padding on the
 * content. Last, it sets the icon tone through setStatusBarFontColor. That method only sets or
 * clears the light-status-bar flag, and does nothing before Marshmallow or for a null activity.
 */
package net.quatenex.netstudy.common.component.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.quatenex.netstudy.common.libutil.Util;

/**
 * 状态栏: 沉浸(透明, 内容延伸到状态栏下), 状态栏下垫一个视图, 文字深浅色
 */
public class StatusManager {

    /**
     * @param translucent   状态栏透明, 内容延伸到其下
     * @param statusBarView 放在状态栏位置的视图(高度为状态栏高度), 可为 null
     * @param blackWord     状态栏文字用深色
     * @param fitsSystem    内容让出状态栏高度
     */
    public static void initStatusBar(Activity activity, boolean translucent, View statusBarView, boolean blackWord, boolean fitsSystem) {
        Window window = activity.getWindow();
        if (translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because while it is set it overrides the color
            // passed to setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // Existing flags are kept by OR-ing; LAYOUT_FULLSCREEN lets content extend under the
            // status bar.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (statusBarView != null) {
            ViewGroup decor = (ViewGroup) window.getDecorView();
            // The view is detached first because addView throws if the view still has a parent.
            if (statusBarView.getParent() instanceof ViewGroup) {
                ((ViewGroup) statusBarView.getParent()).removeView(statusBarView);
            }
            decor.addView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Util.getStatusBarHeight(activity)));
        }
        if (fitsSystem) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                // With an empty content frame, the status bar height is added as top padding
                // instead.
                content.getChildAt(0).setFitsSystemWindows(true);
            } else if (content != null) {
                content.setPadding(content.getPaddingLeft(), Util.getStatusBarHeight(activity),
                        content.getPaddingRight(), content.getPaddingBottom());
            }
        }
        setStatusBarFontColor(activity, blackWord);
    }

    /**
     * dark 为 true 时状态栏文字/图标为深色(6.0 起)
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
