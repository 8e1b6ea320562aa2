/*
 * Binds the activity's views and click handlers: the two-argument constructor looks up the header,
 * avatar, gallery and take-photo views in source, and wires the last two to onMGalleyClicked and
 * onMTakePicClicked through debouncing listeners. unbind clears the activity fields and listeners
 * and may be called only once.
 */
package net.quatenex.netstudy.phone.business.personal.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class EditAvatarActivity_ViewBinding implements Unbinder {
  private EditAvatarActivity target;

  private View view2131493700;

  private View view2131495027;

  @UiThread
  public EditAvatarActivity_ViewBinding(EditAvatarActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAvatarActivity_ViewBinding(final EditAvatarActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.galley, "method 'onMGalleyClicked'");
    // Each clicked view is kept so unbind can detach its listener.
    view2131493700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMGalleyClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.takePic, "method 'onMTakePicClicked'");
    view2131495027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMTakePicClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAvatarActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mIvAvatar = null;

    view2131493700.setOnClickListener(null);
    view2131493700 = null;
    view2131495027.setOnClickListener(null);
    view2131495027 = null;
  }
}
