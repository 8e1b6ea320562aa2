package net.quatenex.netstudy.phone.component.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import net.quatenex.netstudy.phone.R;

/**
 * The type Image preview sub fragment binding.
 */
public class ImagePreviewSubFragment_ViewBinding implements Unbinder {
  private ImagePreviewSubFragment target;

  /**
   * Instantiates a new Image preview sub fragment binding.
   *
   * @param target the target
   * @param source the source
   */
  @UiThread
  public ImagePreviewSubFragment_ViewBinding(ImagePreviewSubFragment target, View source) {
    this.target = target;

    // The binding fails here if the inflated layout has no photoView of type PhotoView.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewSubFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the view field, so this binding keeps no reference to the
    // fragment.
    this.target = null;

    target.mPhotoView = null;
  }
}
