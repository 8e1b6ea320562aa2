/*
 * Connects SingsoundFragment's four annotated view fields and its back-button handler to views
 * found under a given root view, and clears them again. The constructor looks up each required
 * view by id, casts it, and wraps the back handler in a Butter Knife debouncing listener. Unbind
 * reverses all of this and may be called only once.
 */
package net.quatenex.netstudy.base.component.singsound.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;

public class SingsoundFragment_ViewBinding implements Unbinder {
  private SingsoundFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View backView;

  @UiThread
  public SingsoundFragment_ViewBinding(final SingsoundFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes this throw, and the message names the field.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TextView.class);
    target.mOperatorBtn = Utils.findRequiredViewAsType(source, R.id.operatorBtn, "field 'mOperatorBtn'", Button.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onIbBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingsoundFragment target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mLoadingView = null;
    target.mImageView = null;
    target.mTitleView = null;
    target.mOperatorBtn = null;

    // Clearing the listener drops the anonymous class's captured reference to the fragment.
    backView.setOnClickListener(null);
    backView = null;
  }
}
