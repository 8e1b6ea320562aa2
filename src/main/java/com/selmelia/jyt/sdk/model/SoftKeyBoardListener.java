/*
 * Detects the soft keyboard by reading the decor view's visible display frame on every global
 * layout pass. A shrink of more than MIN_CHANGE px is reported as keyBoardShow and a growth of
 * more than that as keyBoardHide, each with the height difference. setListener is the only entry
 * point, and each call registers a new layout listener.
 */
package com.selmelia.jyt.sdk.model;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出、收起监听：根据窗口可见高度的变化判断
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * 高度变化超过该值（px）才视为键盘变化
     */
    private static final int MIN_CHANGE = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // While the field is still 0 (the first pass), the height is only recorded as the
                // baseline and nothing is reported.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: baseline 1800 and visible 1000 give a difference of 800, which is over
                // 200, so keyBoardShow(800) fires and the baseline becomes 1000. A later 1000 to
                // 1800 then reports keyBoardHide(800).
                if (rootViewVisibleHeight - visibleHeight > MIN_CHANGE) {
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_CHANGE) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        // The callback is set after the constructor has registered the layout listener;
        // onGlobalLayout checks for null before using it.
        softKeyBoardListener.listener = listener;
    }
}
