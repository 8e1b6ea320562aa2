/*
 * Draws a touch indicator: a 55dp frame holding a translucent white filled circle under a thin
 * white ring. Each call to touchAnimation moves the frame onto the touched point, cancels any
 * running animation, and restarts two parallel chains: the whole frame shrinks and later fades,
 * while the inner fill grows and then fades.
 */
package net.quatenex.netstudy.common.widget.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.quatenex.netstudy.common.libutil.Util;

public class TouchAnimationView extends FrameLayout {
    private ImageView mIvCircleBorder;
    private ImageView mIvCircleBackground;

    public TouchAnimationView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // Sizes itself to 55dp square; the -1 sizes given to both children below are MATCH_PARENT,
        // so both circles fill this frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dp2px(context, 55), Util.dp2px(context, 55));
        setLayoutParams(params);

        mIvCircleBackground = new ImageView(context);
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(0x77ffffff);
        mIvCircleBackground.setImageDrawable(gradientDrawable);
        addView(mIvCircleBackground, -1, -1);

        mIvCircleBorder = new ImageView(context);
        GradientDrawable gradientDrawable2=new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.OVAL);
        gradientDrawable2.setStroke(Util.dp2px(context,1.5F),0xffffffff);
        mIvCircleBorder.setImageDrawable(gradientDrawable2);
        addView(mIvCircleBorder, -1, -1);
    }

    public void touchAnimation(float x, float y) {
        // Subtracts half the ring's width so its center lands on (x, y) relative to this view's
        // laid-out position; before the first layout getWidth() is 0, so the top-left corner lands
        // there instead.
        int startX = (int) (x - mIvCircleBorder.getWidth() / 2);
        int startY = (int) (y - mIvCircleBorder.getWidth() / 2);
        setTranslationX(startX);
        setTranslationY(startY);

        // Listeners are cleared before cancel because cancelling reports an end to the old
        // listener, which would otherwise queue a fresh fade-out.
        animate().setListener(null).cancel();
        mIvCircleBackground.animate().setListener(null).cancel();

        mIvCircleBackground.setScaleX(0);
        mIvCircleBackground.setScaleY(0);
        mIvCircleBackground.setAlpha(1F);

        // Starts enlarged and opaque; the scale-down below sets its start delay back to 0 because
        // the view's animator keeps the 750 ms delay left by the previous run's fade.
        setScaleX(1.36F);
        setScaleY(1.36F);
        setAlpha(1F);

        // 边框的缩小动画
        animate().scaleX(1F).scaleY(1F).setStartDelay(0).setDuration(330)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The ring's fade waits 750 ms after the 330 ms shrink and lasts 800 ms,
                        // so the indicator is fully gone about 1880 ms after the touch.
                        animate().alpha(0F).setStartDelay(750).setDuration(800).setListener(null).start();
                    }
                })
                .start();
        // 内部圆的渐入渐出的动画
        mIvCircleBackground.animate().scaleX(1F).scaleY(1F).setDuration(330)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIvCircleBackground.animate().alpha(0F).setDuration(800).setListener(null).start();
                    }
                })
                .start();
    }
}
