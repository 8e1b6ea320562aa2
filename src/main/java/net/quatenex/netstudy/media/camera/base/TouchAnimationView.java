/*
 * Draws a 55 dp tap marker: a semi-transparent white filled circle with a 2 dp white ring over it,
 * both filling the frame. touchAnimation moves the whole view so the ring centres on the touch
 * point, then runs two animations side by side: the frame shrinks from 1.36x to normal size and
 * later fades out, while the inner fill grows from nothing and then fades. Each call cancels any
 * running animation first, so repeated taps restart the effect.
 */
package net.quatenex.netstudy.media.camera.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.quatenex.netstudy.common.util.UiUtil;

public class TouchAnimationView extends FrameLayout
{
    private ImageView mIvCircleBackground, mIvCircleBorder;

    public TouchAnimationView(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Called from the constructor; a second call would stack two more circle views on the existing
     * ones.
     */
    public void init(Context context)
    {
        setLayoutParams(new LayoutParams(UiUtil.dp2px(55), UiUtil.dp2px(55)));


        mIvCircleBackground = new ImageView(context);
        GradientDrawable gradientDrawableBackground = new GradientDrawable();
        gradientDrawableBackground.setShape(GradientDrawable.OVAL);
        // ARGB value with alpha 0x77 (119 of 255), so the fill lets the preview show through.
        gradientDrawableBackground.setColor(0x77ffffff);
        mIvCircleBackground.setImageDrawable(gradientDrawableBackground);
        addView(mIvCircleBackground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mIvCircleBorder = new ImageView(context);
        GradientDrawable gradientDrawableBorder = new GradientDrawable();
        gradientDrawableBorder.setShape(GradientDrawable.OVAL);
        gradientDrawableBorder.setStroke(UiUtil.dp2px(2), Color.WHITE);
        mIvCircleBorder.setImageDrawable(gradientDrawableBorder);
        addView(mIvCircleBorder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void touchAnimation(float pointX, float pointY)
    {
        // Subtracts half the ring's width on both axes, which relies on the view being square;
        // before the first layout the width is 0 and the corner lands on the point. Example: width
        // 165 px and tap (400, 300) give translation (318, 218), which lines up only if the view
        // is laid out at the parent's origin.
        int left = (int) (pointX - mIvCircleBorder.getWidth() / 2);
        int top = (int) (pointY - mIvCircleBorder.getWidth() / 2);
        setTranslationX(left);
        setTranslationY(top);

        // Listeners are cleared before cancelling so the interrupted run's end callbacks do not
        // start a fade over the new tap.
        animate().setListener(null).cancel();
        mIvCircleBackground.animate().setListener(null).cancel();

        mIvCircleBackground.setScaleX(0f);
        mIvCircleBackground.setScaleY(0f);
        mIvCircleBackground.setAlpha(1f);
        setScaleX(1.36f);
        setScaleY(1.36f);
        setAlpha(1f);

        animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(330)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        // The frame waits 750 ms after its 330 ms shrink, then fades over 800 ms,
                        // so it vanishes about 1.88 s after the tap.
                        animate().alpha(0f)
                                .setStartDelay(750).setDuration(800)
                                .setListener(null).start();
                    }
                })
                .start();
        mIvCircleBackground.animate().scaleX(1f).scaleY(1f)
                .setDuration(330).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // The fill fades right after growing, ending about 1.13 s after the tap, before
                // the ring.
                mIvCircleBackground.animate().alpha(0f).setDuration(800).setListener(null).start();
            }
        }).start();
    }
}
