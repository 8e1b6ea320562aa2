/*
 * Shows and hides the soft keyboard through InputMethodManager, and judges whether it is visible
 * from the window's geometry. The keyboard counts as shown when the bottom of the visible frame
 * sits more than 15% of the root view's height above the root's bottom. doMonitorSoftKeyboard runs
 * the same test on every global layout and reports only changes. The Activity overloads use the
 * focused view, or the decor view when nothing has focus.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘: 显示, 隐藏, 是否可见, 监听显示/隐藏
 */
public class KeyboardUtil {

    /** 可见区域比根视图矮这么多(占比)时认为键盘已弹出 */
    private static final float KEYBOARD_RATIO = 0.15f;

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // A view that can't take focus can't receive input, so focus is forced before the keyboard
        // is requested.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still gives a window to target.
            view = activity.getWindow().getDecorView();
        }
        showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            // Hiding goes by the window token; a view that is not attached has none.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    private static boolean isKeyboardShown(View rootView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rootView.getRootView().getHeight();
        // e.g. root height 2000 and visible bottom 1400 leave 600, which is more than 300, so the
        // keyboard is shown; a height of 0 before layout counts as hidden.
        return height > 0 && height - rect.bottom > height * KEYBOARD_RATIO;
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return activity != null && isKeyboardShown(activity.getWindow().getDecorView());
    }

    public static boolean isSoftInputVisible(Context context) {
        // A context that is not an Activity reports hidden.
        return context instanceof Activity && isSoftInputVisible((Activity) context);
    }

    /**
     * 监听 rootView 所在窗口的键盘显示/隐藏, 状态改变时回调; 返回的监听器供调用方移除
     */
    public static ViewTreeObserver.OnGlobalLayoutListener doMonitorSoftKeyboard(final View rootView, final KeyBoardListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // A boxed Boolean that starts as null, so the first layout always reports the current
            // state.
            private Boolean lastShown;

            @Override
            public void onGlobalLayout() {
                boolean shown = isKeyboardShown(rootView);
                // Reports only on a change; layouts that keep the same state are ignored.
                if (lastShown == null || lastShown != shown) {
                    lastShown = shown;
                    if (listener != null) {
                        listener.onShow(shown);
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Returned so the caller can remove it from the ViewTreeObserver; until it is removed it
        // runs on every layout and keeps rootView and listener referenced.
        return layoutListener;
    }

    public interface KeyBoardListener {
        void onShow(boolean isShow);
    }
}
