/*
 * Binds touch events on SplashActivity's frame layout to forceEnterOnTouch and removes that
 * listener on unbind.
 */
package net.quatenex.netstudy;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view7f0c0338;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView fails if the frame layout is absent; the text names the bound
    // method for its error message.
    view = Utils.findRequiredView(source, R.id.frameLayout, "method 'forceEnterOnTouch'");
    view7f0c0338 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.forceEnterOnTouch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0c0338.setOnTouchListener(null);
    view7f0c0338 = null;
  }
}
