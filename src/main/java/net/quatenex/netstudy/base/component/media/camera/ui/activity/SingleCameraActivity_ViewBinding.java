/*
 * Binds SingleCameraActivity's camera view and flash button from its layout, and attaches click
 * listeners to the flash, capture and close buttons, each calling the matching onMIb…Clicked
 * handler. unbind nulls the two fields and removes the three listeners, and it can succeed only
 * once.
 */
package net.quatenex.netstudy.base.component.media.camera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.common.widget.camera.CameraView;

public class SingleCameraActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null afterwards marks this binding as cleared.
     */
    private SingleCameraActivity target;

    private View flashView;
    private View captureView;
    private View closeView;

    @UiThread
    public SingleCameraActivity_ViewBinding(SingleCameraActivity target) {
        // Searches the window's decor view, so the content layout with these ids must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingleCameraActivity_ViewBinding(final SingleCameraActivity target, View source) {
        this.target = target;

        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'mCameraView'", CameraView.class);
        // A missing id throws, with the quoted text naming the field or method; the view is kept
        // so unbind can detach its listener.
        flashView = Utils.findRequiredView(source, R.id.ib_flash, "field 'mIbFlash' and method 'onMIbFlashClicked'");
        target.mIbFlash = Utils.castView(flashView, R.id.ib_flash, "field 'mIbFlash'", ImageButton.class);
        flashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbFlashClicked(p0);
            }
        });
        // Capture and close are bound only for clicks, not stored in the activity, so their lookup
        // messages name just the method.
        captureView = Utils.findRequiredView(source, R.id.ib_capture, "method 'onMIbCaptureClicked'");
        captureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbCaptureClicked(p0);
            }
        });
        closeView = Utils.findRequiredView(source, R.id.ib_close, "method 'onMIbCloseClicked'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbCloseClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleCameraActivity target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCameraView = null;
        target.mIbFlash = null;

        // Removing each listener drops its reference to target, so the views no longer keep the
        // activity reachable.
        flashView.setOnClickListener(null);
        flashView = null;
        captureView.setOnClickListener(null);
        captureView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
