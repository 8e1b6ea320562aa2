/*
 * Connects ImagePreviewActivity to its layout. The constructor looks up the header, title, edit
 * button and view pager and stores them in the activity's fields. It also routes the back tap, the
 * edit tap and page selection to the activity's handlers. The views that carry listeners are kept
 * here so unbind can detach them and clear the fields; unbind may run only once per binding.
 */
package net.quatenex.netstudy.base.component.media.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.common.widget.PhotoViewPager;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the binding was already
   * released.
   */
  private ImagePreviewActivity target;

  /**
   * Kept only so unbind can remove the listeners attached to these views.
   */
  private View viewBtnEdit;
  private View viewMibBack;
  private View viewViewpager;
  private ViewPager.OnPageChangeListener viewViewpagerPageChangeListener;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mFlHeader = Utils.findRequiredViewAsType(source, R.id.fl_header, "field 'mFlHeader'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The back button has no field and is looked up only to attach its click handler. Each
    // description string names the field or method for the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.mib_back, "method 'onMIbBackClicked'");
    viewMibBack = view;
    // A debounced listener, so a second tap that arrives before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIbBackClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onMBtnEditClicked'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", Button.class);
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnEditClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageSelected'");
    target.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", PhotoViewPager.class);
    viewViewpager = view;
    // Only page selection is passed on; scroll progress and scroll state changes are ignored.
    viewViewpagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewViewpagerPageChangeListener);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // A second unbind fails at once instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlHeader = null;
    target.mTvTitle = null;
    target.mBtnEdit = null;
    target.mViewPager = null;

    // Listeners are detached as well as fields cleared, so the views stop holding the activity
    // through the anonymous listeners.
    viewMibBack.setOnClickListener(null);
    viewMibBack = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    ((ViewPager) viewViewpager).removeOnPageChangeListener(viewViewpagerPageChangeListener);
    viewViewpagerPageChangeListener = null;
    viewViewpager = null;
  }
}
