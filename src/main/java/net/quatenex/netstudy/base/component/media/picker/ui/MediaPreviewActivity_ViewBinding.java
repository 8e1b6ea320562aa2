/*
 * Connects a MediaPreviewActivity to its layout. Each required view is found in the source view
 * and stored into the activity's fields, and click and page-change listeners pass events on to the
 * activity's handler methods. The View references kept in this class exist so that unbind can take
 * those listeners off again. unbind clears the activity's fields and may run only once; a second
 * call throws.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.ui.widget.CheckView;
import net.quatenex.netstudy.common.widget.PhotoViewPager;

/**
 * Binds the preview's views, its five click methods and the pager's page change; unbind reverses
 * all of it.
 */
public class MediaPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it as the sign that the bindings are still in place.
   */
  private MediaPreviewActivity target;

  private View checkViewView;
  private View tvApplyView;
  private View vpPhotoView;
  private ViewPager.OnPageChangeListener vpPhotoViewPageChangeListener;
  private View ibCaptureView;
  private View ivMediaBackView;
  private View tvEditView;

  @UiThread
  public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target) {
    // The one-argument form binds against the window's decor view, so every id is searched for
    // across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaPreviewActivity_ViewBinding(final MediaPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, using this text to name both the field and
    // the method that need the view.
    view = Utils.findRequiredView(source, R.id.checkView, "field 'mCheckView' and method 'onMCheckViewClicked'");
    target.mCheckView = Utils.castView(view, R.id.checkView, "field 'mCheckView'", CheckView.class);
    checkViewView = view;
    // DebouncingOnClickListener drops clicks that arrive before an earlier click's post has run,
    // so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMCheckViewClicked(clicked);
      }
    });
    // These two views only fill fields and get no listeners, so unbind only clears them.
    target.mFlPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'mFlPreview'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'mTvApply' and method 'onMTvApplyClicked'");
    target.mTvApply = Utils.castView(view, R.id.tv_apply, "field 'mTvApply'", TextView.class);
    tvApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvApplyClicked(clicked);
      }
    });
    // The pager view is stored both as the activity's field and here, because unbind must remove
    // the same listener instance from it.
    view = Utils.findRequiredView(source, R.id.vp_photo, "field 'mPhotoViewPager' and method 'onPhotoViewPagerChanged'");
    target.mPhotoViewPager = Utils.castView(view, R.id.vp_photo, "field 'mPhotoViewPager'", PhotoViewPager.class);
    vpPhotoView = view;
    // Only page selection is passed on to the activity; the scroll and scroll-state callbacks are
    // left empty.
    vpPhotoViewPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPhotoViewPagerChanged(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(vpPhotoViewPageChangeListener);
    view = Utils.findRequiredView(source, R.id.ib_capture, "field 'mIbCapture' and method 'onMIbCaptureClicked'");
    target.mIbCapture = Utils.castView(view, R.id.ib_capture, "field 'mIbCapture'", ImageButton.class);
    ibCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMIbCaptureClicked(clicked);
      }
    });
    // The back and edit views are not stored on the activity; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.iv_media_back, "method 'onMIvBackClicked'");
    ivMediaBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMIvBackClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onMTvEditClicked'");
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvEditClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPreviewActivity target = this.target;
    // target is cleared first, so a repeated unbind throws rather than clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared before the listeners are taken off.
    target.mCheckView = null;
    target.mFlPreview = null;
    target.mRecyclerView = null;
    target.mTvApply = null;
    target.mPhotoViewPager = null;
    target.mIbCapture = null;

    // Taking off the listeners drops the references that the anonymous classes hold to the
    // activity through views that may still be alive.
    checkViewView.setOnClickListener(null);
    checkViewView = null;
    tvApplyView.setOnClickListener(null);
    tvApplyView = null;
    ((ViewPager) vpPhotoView).removeOnPageChangeListener(vpPhotoViewPageChangeListener);
    // The pager listener is removed by instance before its field is cleared.
    vpPhotoViewPageChangeListener = null;
    vpPhotoView = null;
    ibCaptureView.setOnClickListener(null);
    ibCaptureView = null;
    ivMediaBackView.setOnClickListener(null);
    ivMediaBackView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
  }
}
