// Stand-in for the ImmersionBar library's ImmersionBar: sets the status-bar colour, font and fit, and the keyboard mode, of an activity's window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {

    /** One bar per activity or fragment, so that with(x) returns what an earlier with(x) set up. */
    private static final Map<Object, ImmersionBar> sBars = new HashMap<>();
    /** The application whose activity callbacks forget the bars of destroyed activities. */
    private static Application sWatchedApplication;

    private final Object mOwner;
    private final Activity mActivity;
    private final Window mWindow;

    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mDarkFont;
    private float mDarkFontAlpha;
    private boolean mFitsSystemWindows;
    private int mStatusBarViewId;
    private Integer mKeyboardMode;
    private boolean mKeyboardEnable;
    private OnKeyboardListener mOnKeyboardListener;

    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardWatcher;
    private int mKeyboardHeight;

    private ImmersionBar(Object owner, Activity activity) {
        mOwner = owner;
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return obtain(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return obtain(fragment, fragment.getActivity());
    }

    private static ImmersionBar obtain(Object owner, Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("ImmersionBar needs an activity");
        }
        watchDestroy(activity.getApplication());
        ImmersionBar bar = sBars.get(owner);
        if (bar == null) {
            bar = new ImmersionBar(owner, activity);
            sBars.put(owner, bar);
        }
        return bar;
    }

    private static void watchDestroy(Application application) {
        if (application == null || application == sWatchedApplication) {
            return;
        }
        sWatchedApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ImmersionBar bar : new ArrayList<>(sBars.values())) {
                    if (bar.mActivity == activity) {
                        bar.destroy();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Colour of the status bar, as a colour resource. */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Dark status-bar text; where the system cannot darken it, the bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mDarkFontAlpha = statusAlpha;
        return this;
    }

    /** Keep the activity's content below the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** A view in the layout that stands in the status bar's place, sized to it and painted its colour. */
    public ImmersionBar statusBarView(int viewId) {
        mStatusBarViewId = viewId;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        mKeyboardMode = softInputMode;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /** Lifts the content above the soft keyboard when enabled, with this soft input mode. */
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        mKeyboardEnable = enable;
        mKeyboardMode = keyboardMode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mOnKeyboardListener = onKeyboardListener;
        return this;
    }

    /** Applies what was set to the window. */
    public void init() {
        int color = mStatusBarColor;
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Below Android M this stub can only darken the bar colour by the given alpha. The
                // library first tries vendor-specific ways to make the status-bar text itself
                // dark.
                color = ColorUtils.blendARGB(color, Color.BLACK, mDarkFontAlpha);
            }
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(uiFlags);

        int statusBarHeight = getStatusBarHeight();
        View statusBarView = mStatusBarViewId != 0 ? mActivity.findViewById(mStatusBarViewId) : null;
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (lp != null) {
                lp.height = statusBarHeight;
                statusBarView.setLayoutParams(lp);
            }
            statusBarView.setBackgroundColor(color);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        } else {
            mWindow.setStatusBarColor(color);
        }

        View content = mActivity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(0, mFitsSystemWindows ? statusBarHeight : 0, 0, mKeyboardEnable ? mKeyboardHeight : 0);
        }
        if (mKeyboardMode != null) {
            mWindow.setSoftInputMode(mKeyboardMode);
        }
        watchKeyboard(decor);
    }

    private void watchKeyboard(final View decor) {
        if (mKeyboardWatcher != null || (!mKeyboardEnable && mOnKeyboardListener == null)) {
            return;
        }
        mKeyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int height = Math.max(0, decor.getHeight() - visible.bottom);
                // Anything no taller than a navigation bar is not a keyboard.
                if (height <= getStatusBarHeight() * 2) {
                    height = 0;
                }
                if (height == mKeyboardHeight) {
                    return;
                }
                mKeyboardHeight = height;
                View content = mActivity.findViewById(android.R.id.content);
                if (mKeyboardEnable && content != null) {
                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), height);
                }
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardChange(height > 0, height);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardWatcher);
    }

    private int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Stops watching the keyboard and forgets this bar; call when the owner is destroyed. */
    public void destroy() {
        if (mKeyboardWatcher != null) {
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardWatcher);
            mKeyboardWatcher = null;
        }
        sBars.remove(mOwner);
    }
}
