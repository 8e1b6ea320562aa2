/*
 * Loading dialog based on BoxView that shows an image spinning with the kh_loading animation.
 * onCreate inflates the layout and starts the animation. onKeyDown reports every key as unhandled,
 * and post has an empty body, so actions passed to it are dropped.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import net.quatenex.netstudy_android_lib.R;

/**
 * dialog-边框
 **/
public class WxbLoadingView extends BoxView {

    private ImageView iv_loading;

    public WxbLoadingView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_wxb_loading_view);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.kh_loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out on each cycle.
        rotateAnimation.setInterpolator(linearInterpolator);
        iv_loading.startAnimation(rotateAnimation);
    }

    /**
     * 在这里处理后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports every key, back included, as not handled by this dialog.
        return false;
    }

    @Override
    public void post(Runnable action) {

    }
}
