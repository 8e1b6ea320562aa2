/*
 * Binds the views of an ImagePreviewActivity by resource id and wires three debounced click
 * handlers, then undoes all of it in unbind. The constructor fills the activity's view fields and
 * keeps each clicked view, so unbind can detach their listeners later. unbind can run only once
 * per binding.
 */
package net.quatenex.netstudy.phone.component.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.PhotoViewPager;
import net.quatenex.netstudy.phone.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View flHeaderClickView;

  private View ibBackClickView;

  private View btnEditClickView;

  /**
   * Binds against the window's decor view, so the activity's content must already be set or the
   * required lookups fail.
   */
  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", PhotoViewPager.class);
    target.mCanDoodle = Utils.findRequiredViewAsType(source, R.id.iv_can_doodle, "field 'mCanDoodle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_header, "field 'mFlHeader' and method 'toDoodleActivity'");
    target.mFlHeader = Utils.castView(view, R.id.fl_header, "field 'mFlHeader'", FrameLayout.class);
    flHeaderClickView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens the doodle screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDoodleActivity();
      }
    });
    // The back button is bound only for its click and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onMIbBackClicked'");
    ibBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIbBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onMBtnEditClicked'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", Button.class);
    btnEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnEditClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mViewPager = null;
    target.mBtnEdit = null;
    target.mCanDoodle = null;
    target.mFlHeader = null;

    // The listeners are detached so the held views no longer call into the released activity.
    flHeaderClickView.setOnClickListener(null);
    flHeaderClickView = null;
    ibBackClickView.setOnClickListener(null);
    ibBackClickView = null;
    btnEditClickView.setOnClickListener(null);
    btnEditClickView = null;
  }
}
