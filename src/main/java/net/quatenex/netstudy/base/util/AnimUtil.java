/*
 * Starts simple view animations: an endless spin around the view's centre, a one-off rotation that
 * stays at its end angle, and a vertical slide from the current offset. Every method ignores a
 * null view.
 */
package net.quatenex.netstudy.base.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 常用的简单动画
 */
public class AnimUtil {

    /**
     * 加载中：绕中心不停旋转
     */
    public static void loading(View view) {
        if (view == null) {
            return;
        }
        // The pivot is at 0.5 of the view's own width and height, so it turns about its centre. It
        // makes one full turn per 1000 ms at constant speed and repeats until the view's animation
        // is cleared.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * 从fromDegrees转到toDegrees并停在那里（如箭头展开/收起）
     */
    public static void rotate(View view, float fromDegrees, float toDegrees) {
        if (view == null) {
            return;
        }
        // Animates the real rotation property, so the view keeps the final angle; for example, 0
        // to 180 flips an arrow in 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromDegrees, toDegrees);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 竖直平移到translationY（负数为上移，0为复位）
     */
    public static void up(View view, float translationY) {
        if (view == null) {
            return;
        }
        // Starts from the current translationY, so a second call continues from wherever the last
        // one left the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), translationY);
        animator.setDuration(300);
        animator.start();
    }
}
