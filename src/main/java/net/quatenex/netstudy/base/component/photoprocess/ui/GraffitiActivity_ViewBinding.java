/*
 * Wires GraffitiActivity's view fields to the views in its layout using ButterKnife. The
 * constructor looks up each view by id under the given root and casts it;
 * Utils.findRequiredViewAsType throws if an id is missing or has the wrong type. unbind clears
 * every field and the target reference, so it can be called only once.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.GraffitiView;

public class GraffitiActivity_ViewBinding implements Unbinder {
  private GraffitiActivity target;

  @UiThread
  public GraffitiActivity_ViewBinding(GraffitiActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GraffitiActivity_ViewBinding(GraffitiActivity target, View source) {
    this.target = target;

    target.mGraffitiView = Utils.findRequiredViewAsType(source, R.id.graffitiView, "field 'mGraffitiView'", GraffitiView.class);
    target.mUndoBtn = Utils.findRequiredViewAsType(source, R.id.undo_btn, "field 'mUndoBtn'", TextView.class);
    target.mSmallRoundBtn = Utils.findRequiredViewAsType(source, R.id.smallRoundBtn, "field 'mSmallRoundBtn'", ImageButton.class);
    target.mMediumRoundBtn = Utils.findRequiredViewAsType(source, R.id.mediumRoundBtn, "field 'mMediumRoundBtn'", ImageButton.class);
    target.mLargeRoundBtn = Utils.findRequiredViewAsType(source, R.id.largeRoundBtn, "field 'mLargeRoundBtn'", ImageButton.class);
    target.mRectangleBtn = Utils.findRequiredViewAsType(source, R.id.rectangleBtn, "field 'mRectangleBtn'", ImageButton.class);
    target.mPromptWordView = Utils.findRequiredViewAsType(source, R.id.promptWordView, "field 'mPromptWordView'", TextView.class);
    target.grayMenu = Utils.findRequiredViewAsType(source, R.id.grayMenu, "field 'grayMenu'", LinearLayout.class);
    target.eraserMenu = Utils.findRequiredViewAsType(source, R.id.eraserMenu, "field 'eraserMenu'", LinearLayout.class);
    target.mOriginImageBtn = Utils.findRequiredViewAsType(source, R.id.originImageBtn, "field 'mOriginImageBtn'", Button.class);
    target.mGrayImageBtn = Utils.findRequiredViewAsType(source, R.id.grayImageBtn, "field 'mGrayImageBtn'", Button.class);
    target.mEraserBtn = Utils.findRequiredViewAsType(source, R.id.eraserBtn, "field 'mEraserBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GraffitiActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops this object from holding views after unbinding; the activity must
    // not touch these fields afterwards.
    target.mGraffitiView = null;
    target.mUndoBtn = null;
    target.mSmallRoundBtn = null;
    target.mMediumRoundBtn = null;
    target.mLargeRoundBtn = null;
    target.mRectangleBtn = null;
    target.mPromptWordView = null;
    target.grayMenu = null;
    target.eraserMenu = null;
    target.mOriginImageBtn = null;
    target.mGrayImageBtn = null;
    target.mEraserBtn = null;
  }
}
