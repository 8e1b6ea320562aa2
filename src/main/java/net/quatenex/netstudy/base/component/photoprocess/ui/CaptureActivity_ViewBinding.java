/*
 * Looks up the camera view, the prompt image button, the flash button and the prompt text in the
 * activity's layout, and stores them in CaptureActivity's fields. unbind clears those fields. No
 * listeners are attached here, so unbinding only drops references.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.media.camera.view.CameraView;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;


  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'mCameraView'", CameraView.class);
    target.mPromptView = Utils.findRequiredViewAsType(source, R.id.prompt_view, "field 'mPromptView'", ImageButton.class);
    target.mIbFlash = Utils.findRequiredViewAsType(source, R.id.ib_flash, "field 'mIbFlash'", ImageButton.class);
    target.mPromptWordView = Utils.findRequiredViewAsType(source, R.id.prompt_wordsView, "field 'mPromptWordView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mPromptView = null;
    target.mIbFlash = null;
    target.mPromptWordView = null;

  }
}
