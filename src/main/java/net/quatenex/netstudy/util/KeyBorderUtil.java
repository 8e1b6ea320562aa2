/*
 * Shrinks a view's height while the soft keyboard is open so its bottom stays visible. It records
 * the view's on-screen bounds once, then on every global layout compares them with the window's
 * visible frame.
 */
package net.quatenex.netstudy.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyBorderUtil {
    
    public static void autoResize(final View view){
        
        // 软键盘弹出时调整view的高度，使其底部不被键盘遮挡
        final ViewGroup.LayoutParams targetViewLayoutParams = view.getLayoutParams();
        // The bounds are taken once after a one-second delay; because they are not re-read, the
        // original bottom can be restored when the keyboard closes.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                int[] coords = new int[2];
                view.getLocationOnScreen(coords);
                final int viewTop = coords[1];
                final int viewBottom = viewTop + view.getHeight();
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int visibleHeightPrevious;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        view.getWindowVisibleDisplayFrame(r);
                        int h;
                        int rBottom = r.bottom;
                        // E.g. top 200, bottom 1800, visible bottom 1100 gives height 900; when
                        // the keyboard closes and the visible bottom reaches 1800 or more, the
                        // height goes back to 1600.
                        if(rBottom < viewBottom) {
                            h = rBottom - viewTop;
                        } else {
                            h = viewBottom - viewTop;
                        }

                        // The previous value starts at 0, so the first layout always applies a
                        // height; the check avoids repeating requestLayout, which itself triggers
                        // another global layout.
                        if (h != visibleHeightPrevious) {
                            targetViewLayoutParams.height = h;
                            view.requestLayout();

                            visibleHeightPrevious = h;
                        }
                    }
                });
            }
        }, 1000);
        
    } 

}
