/*
 * Binds the six view fields of ProcessingActivity by id and clears them again, as a ButterKnife
 * Unbinder. The one-argument constructor searches the activity's decor view. unbind sets each
 * bound field to null, so the activity no longer holds the views.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import net.quatenex.netstudy.base.R;

public class ProcessingActivity_ViewBinding implements Unbinder {
  private ProcessingActivity target;

  @UiThread
  public ProcessingActivity_ViewBinding(ProcessingActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProcessingActivity_ViewBinding(ProcessingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another type; the string names the
    // field in that error.
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
    target.mPromptWordView = Utils.findRequiredViewAsType(source, R.id.promptWordView, "field 'mPromptWordView'", TextView.class);
    target.mRotateCorrectBtn = Utils.findRequiredViewAsType(source, R.id.rotateCorrectBtn, "field 'mRotateCorrectBtn'", ImageButton.class);
    target.mRotateBtn = Utils.findRequiredViewAsType(source, R.id.rotateBtn, "field 'mRotateBtn'", ImageButton.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'mNextBtn'", ImageButton.class);
    target.mRotateCorrectTip = Utils.findRequiredViewAsType(source, R.id.rotateCorrectTip, "field 'mRotateCorrectTip'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProcessingActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropImageView = null;
    target.mPromptWordView = null;
    target.mRotateCorrectBtn = null;
    target.mRotateBtn = null;
    target.mNextBtn = null;
    target.mRotateCorrectTip = null;
  }
}
