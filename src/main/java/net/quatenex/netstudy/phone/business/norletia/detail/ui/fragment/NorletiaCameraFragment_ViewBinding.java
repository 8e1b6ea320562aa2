/*
 * Connects the fragment's annotated fields to views in the inflated layout by id and attaches
 * click listeners to the four buttons. Each listener forwards to the fragment's on*Click method,
 * so a click passes DebouncingOnClickListener first and then SingleClickAspect. The four clickable
 * views are also kept in fields of their own so unbind can detach their listeners. unbind then
 * clears every fragment field and may run only once.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.media.camera.view.CameraView;
import net.quatenex.netstudy.phone.R;

public class NorletiaCameraFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the bindings have already
     * been cleared.
     */
    private NorletiaCameraFragment target;

    /**
     * This field and the three below hold the views that got click listeners, so unbind can reach
     * them after the target's fields are cleared.
     */
    private View view2131493674;

    private View view2131493349;

    private View view2131493223;

    private View view2131494532;

    @UiThread
    public NorletiaCameraFragment_ViewBinding(final NorletiaCameraFragment target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is missing from the layout or has the wrong type;
        // the message names the field, and for buttons also the method.
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'mCameraView'", CameraView.class);
        view = Utils.findRequiredView(source, R.id.flashlightView, "field 'mFlashlightView' and method 'onFlashlightViewClick'");
        target.mFlashlightView = Utils.castView(view, R.id.flashlightView, "field 'mFlashlightView'", ImageView.class);
        view2131493674 = view;
        // p0 is the clicked view; it becomes the view argument that the fragment passes on to its
        // click join point.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFlashlightViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.closeView, "field 'mCloseView' and method 'onCloseViewClick'");
        target.mCloseView = Utils.castView(view, R.id.closeView, "field 'mCloseView'", ImageView.class);
        view2131493349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.captureView, "field 'mCaptureView' and method 'onCaptureViewClick'");
        target.mCaptureView = Utils.castView(view, R.id.captureView, "field 'mCaptureView'", ImageView.class);
        view2131493223 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCaptureViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pickPhotoView, "field 'mPickPhotoView' and method 'onPickPhotoViewClick'");
        target.mPickPhotoView = Utils.castView(view, R.id.pickPhotoView, "field 'mPickPhotoView'", ImageView.class);
        view2131494532 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPickPhotoViewClick(p0);
            }
        });
        // The prompt views get no listeners; only their fields are set, and unbind nulls them.
        target.mPromptWordView = Utils.findRequiredViewAsType(source, R.id.promptWordView, "field 'mPromptWordView'", TextView.class);
        target.mPromptView = Utils.findRequiredViewAsType(source, R.id.promptView, "field 'mPromptView'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NorletiaCameraFragment target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, fragment code that uses these fields without a null check, such as
        // onSensorChanged, would fail on a null view.
        target.mCameraView = null;
        target.mFlashlightView = null;
        target.mCloseView = null;
        target.mCaptureView = null;
        target.mPickPhotoView = null;
        target.mPromptWordView = null;
        target.mPromptView = null;

        // Listeners are removed through the saved views because the target's fields were nulled
        // just above.
        view2131493674.setOnClickListener(null);
        view2131493674 = null;
        view2131493349.setOnClickListener(null);
        view2131493349 = null;
        view2131493223.setOnClickListener(null);
        view2131493223 = null;
        view2131494532.setOnClickListener(null);
        view2131494532 = null;
    }
}
