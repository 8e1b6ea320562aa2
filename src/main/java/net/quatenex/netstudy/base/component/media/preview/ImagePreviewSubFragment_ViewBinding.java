/*
 * Connects ImagePreviewSubFragment to its layout. The constructor looks up R.id.photoView in the
 * given view and assigns it to the fragment's field, and unbind clears that field again. unbind
 * may run only once, since a second call throws.
 */
package net.quatenex.netstudy.base.component.media.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import net.quatenex.netstudy.base.R;

public class ImagePreviewSubFragment_ViewBinding implements Unbinder {
    private ImagePreviewSubFragment target;

    @UiThread
    public ImagePreviewSubFragment_ViewBinding(ImagePreviewSubFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the view is missing or
        // not a PhotoView.
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'mPhotoView'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePreviewSubFragment target = this.target;
        // The cleared target marks the binding as released, so a repeated unbind is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoView = null;
    }
}
