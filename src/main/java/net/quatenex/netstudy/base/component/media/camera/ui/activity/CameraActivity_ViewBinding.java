/*
 * Looks up the camera screen's views in a CameraActivity's layout, stores them in the activity's
 * fields, and sends clicks on four of them to the activity's handler methods. The constructors do
 * all the binding at once. Later, unbind nulls the same fields and detaches the listeners, and it
 * can succeed only once per instance. The four clickable views are also kept here, so unbind can
 * still reach them after the activity's fields are cleared.
 */
package net.quatenex.netstudy.base.component.media.camera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.media.camera.view.CameraView;
import net.quatenex.netstudy.media.camera.view.ReferenceLineView;

public class CameraActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks this binding as already
     * cleared.
     */
    private CameraActivity target;

    /**
     * These four hold the views that got click listeners, so unbind can detach each one and then
     * drop it.
     */
    private View flashView;
    private View closeView;
    private View captureView;
    private View okView;

    /**
     * Uses the window's decor view as the search root, so every id bound below must be somewhere
     * in the activity's current content view.
     */
    @UiThread
    public CameraActivity_ViewBinding(CameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        // Each Utils.findRequired... call throws if its id is missing from source, and the quoted
        // text names the field or method in that error, so a layout missing any of these ids
        // cannot be bound.
        this.target = target;

        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'mCameraView'", CameraView.class);
        target.mReferenceLineView = Utils.findRequiredViewAsType(source, R.id.referenceLineView, "field 'mReferenceLineView'", ReferenceLineView.class);
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
        // The view is found once as a plain View and kept for unbind, then cast for the field, so
        // the field and the listener share one instance.
        flashView = Utils.findRequiredView(source, R.id.ib_flash, "field 'mIbFlash' and method 'onMIbFlashClicked'");
        target.mIbFlash = Utils.castView(flashView, R.id.ib_flash, "field 'mIbFlash'", ImageButton.class);
        // DebouncingOnClickListener calls doClick, which passes the clicked view straight to the
        // activity's handler.
        flashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbFlashClicked(p0);
            }
        });
        closeView = Utils.findRequiredView(source, R.id.ib_close, "field 'mIbClose' and method 'onMIbCloseClicked'");
        target.mIbClose = Utils.castView(closeView, R.id.ib_close, "field 'mIbClose'", ImageButton.class);
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbCloseClicked(p0);
            }
        });
        captureView = Utils.findRequiredView(source, R.id.ib_capture, "field 'mIbCapture' and method 'onMIbCaptureClicked'");
        target.mIbCapture = Utils.castView(captureView, R.id.ib_capture, "field 'mIbCapture'", ImageButton.class);
        captureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbCaptureClicked(p0);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        okView = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onMBtnOkClicked'");
        target.mBtnOk = Utils.castView(okView, R.id.btn_ok, "field 'mBtnOk'", Button.class);
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMBtnOkClicked(p0);
            }
        });
        // mSplashView is bound as a plain View with no cast, so any view type with this id is
        // accepted.
        target.mSplashView = Utils.findRequiredView(source, R.id.splashView, "field 'mSplashView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraActivity target = this.target;
        // A second call throws instead of doing nothing, because the first call already nulled
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing uses the local copy of target, since the field was nulled just above.
        target.mCameraView = null;
        target.mReferenceLineView = null;
        target.mFlContainer = null;
        target.mIbFlash = null;
        target.mIbClose = null;
        target.mIbCapture = null;
        target.mTvTip = null;
        target.mLlContainer = null;
        target.mRecyclerView = null;
        target.mBtnOk = null;
        target.mSplashView = null;

        // Removing each listener drops the anonymous listener's reference to target, so the views
        // no longer keep the activity reachable.
        flashView.setOnClickListener(null);
        flashView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        captureView.setOnClickListener(null);
        captureView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
