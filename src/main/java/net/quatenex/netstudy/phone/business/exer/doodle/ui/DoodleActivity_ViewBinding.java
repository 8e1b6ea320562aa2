/*
 * Connects DoodleActivity's eight view fields to views found by id under a root view, and clears
 * them again on unbind. Binding happens entirely in the constructor, so the activity's layout must
 * already be set. unbind is meant to be called once when the activity is done with its views.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class DoodleActivity_ViewBinding implements Unbinder {
  private DoodleActivity target;

  @UiThread
  public DoodleActivity_ViewBinding(DoodleActivity target) {
    // With no root view given, the window's decor view is searched, so any view in the activity's
    // content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoodleActivity_ViewBinding(DoodleActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has the wrong type, and the
    // quoted field name appears in the error.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.doodle_container, "field 'mFrameLayout'", FrameLayout.class);
    target.mSettingsPanel = Utils.findRequiredViewAsType(source, R.id.doodle_panel, "field 'mSettingsPanel'", RelativeLayout.class);
    target.pen = Utils.findRequiredViewAsType(source, R.id.btn_pen_hand, "field 'pen'", ImageView.class);
    target.operatePanel = Utils.findRequiredViewAsType(source, R.id.operate_panel, "field 'operatePanel'", LinearLayout.class);
    target.undo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'undo'", ImageView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'clear'", ImageView.class);
    target.headRl = Utils.findRequiredViewAsType(source, R.id.doodle_head, "field 'headRl'", LinearLayout.class);
    target.guideLl = Utils.findRequiredViewAsType(source, R.id.guide_ll, "field 'guideLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoodleActivity target = this.target;
    // Clearing target before nulling the fields means a second call to unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mSettingsPanel = null;
    target.pen = null;
    target.operatePanel = null;
    target.undo = null;
    target.clear = null;
    target.headRl = null;
    target.guideLl = null;
  }
}
