/*
 * Wires CropActivity's views. The constructor looks up the crop view and the cancel, rotate and
 * finish buttons under a source view, then routes each button's clicks to its handler. It keeps
 * the buttons so unbind can detach them, and unbind may be called only once.
 */
package net.quatenex.netstudy.base.component.media.crop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import net.quatenex.netstudy.base.R;

/**  *   @package net.quatenex.netstudy.base.component.media.crop   */public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    @UiThread
    public CropActivity_ViewBinding(CropActivity target) {
        // Uses the window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CropActivity_ViewBinding(final CropActivity target, View source) {
        this.target = target;

        // The required-view lookups fail if a view is absent, so the layout must contain all four
        // ids.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onMTvCancelClicked'");
        tvCancelView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the handler, which
        // then applies SingleClickAspect as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onMTvCancelClicked(p0);
                }
        });
        view = Utils.findRequiredView(source, R.id.ib_rotate, "method 'onMIbRotateClicked'");
        ibRotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onMIbRotateClicked(p0);
                }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onMTvFinishClicked'");
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onMTvFinishClicked(p0);
                }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CropActivity target = this.target;
        // A second unbind throws; target is cleared first so this check holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropImageView = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        ibRotateView.setOnClickListener(null);
        ibRotateView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View tvCancelView;
    private View ibRotateView;
    private View tvFinishView;
}
