/*
 * Fills the fragment's photo view field when the binding is built and clears it on unbind.
 * findRequiredViewAsType throws if the layout lacks the photo view or it has the wrong type, and a
 * second unbind throws IllegalStateException.
 */
package net.quatenex.netstudy.phone.component.doodlepreview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import net.quatenex.netstudy.phone.R;

public class ImagePreviewSubFragment_ViewBinding implements Unbinder {
    private ImagePreviewSubFragment target;

    @UiThread
    public ImagePreviewSubFragment_ViewBinding(ImagePreviewSubFragment target, View source) {
        this.target = target;
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'mPhotoView'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePreviewSubFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind fail at the check above.
        this.target = null;
        target.mPhotoView = null;
    }
}
