/*
 * Binds BaseExerActivity's title, option bar, pane containers and three clickable views. Back goes
 * to onBackClicked, while the half and right buttons call switchMode with MODE_HALF and
 * MODE_RIGHT. unbind clears every field and listener and may run only once.
 */
package net.quatenex.netstudy.pad.business.exer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

/**
 * Binds the header, the option bar and the two pane containers of BaseExerActivity.
 */
public class BaseExerActivity_ViewBinding implements Unbinder {
    private BaseExerActivity target;

    /**
     * The back view has no field on the activity, so it is kept here so that unbind can detach its
     * listener.
     */
    private View backView;

    @UiThread
    public BaseExerActivity_ViewBinding(BaseExerActivity target) {
        // The one-argument form searches the whole window, starting from the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseExerActivity_ViewBinding(final BaseExerActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the quoted field when the id is missing
        // or the view has the wrong type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mOptionBar = Utils.findRequiredView(source, R.id.ll_option, "field 'mOptionBar'");
        target.mFlLeft = Utils.findRequiredViewAsType(source, R.id.fl_left, "field 'mFlLeft'", FrameLayout.class);
        target.mFlRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'mFlRight'", FrameLayout.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_back_btn, "method 'onBackClicked'");
        backView = view;
        // Debouncing drops rapid repeated taps, so a quick double tap does not call onBackClicked
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_half, "field 'mBtnHalf' and method 'switchMode'");
        target.mBtnHalf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Tapping the button of the mode already active does nothing, because switchMode
                // returns when the mode is unchanged.
                target.switchMode(BaseExerActivity.MODE_HALF);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'switchMode'");
        target.mBtnRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchMode(BaseExerActivity.MODE_RIGHT);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseExerActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mOptionBar = null;
        target.mFlLeft = null;
        target.mFlRight = null;
        target.mFlContent = null;
        // Each listener is removed before its field is nulled, since that field is the only
        // reference to the button here.
        target.mBtnHalf.setOnClickListener(null);
        target.mBtnHalf = null;
        target.mBtnRight.setOnClickListener(null);
        target.mBtnRight = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
