/*
 * ButterKnife binding for SpecialView. The constructor looks up the four children in the source
 * view, stores them in the target's fields, and wires the button to onOperatorBtnClicked through a
 * DebouncingOnClickListener. unbind clears those fields and the click listener, and works once; a
 * second call throws.
 */
package net.quatenex.netstudy.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;

public class SpecialView_ViewBinding implements Unbinder {
  private SpecialView target;

  private View operatorBtnView;

  @UiThread
  public SpecialView_ViewBinding(SpecialView target) {
    // The target is also the view searched, as SpecialView inflates its children into itself.
    this(target, target);
  }

  @UiThread
  public SpecialView_ViewBinding(final SpecialView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or of the wrong type, naming the quoted
    // field in the message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitleView, "field 'mSubtitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.operatorBtn, "field 'mOperatorBtn' and method 'onOperatorBtnClicked'");
    target.mOperatorBtn = Utils.castView(view, R.id.operatorBtn, "field 'mOperatorBtn'", Button.class);
    // The button is kept so unbind can remove its click listener.
    operatorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOperatorBtnClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mOperatorBtn = null;

    operatorBtnView.setOnClickListener(null);
    operatorBtnView = null;
  }
}
