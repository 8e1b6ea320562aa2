/*
 * Connects AddExerActivity's three annotated fields and click methods to real views. The
 * constructor finds each view by id, casts it into the activity's field, remembers it and attaches
 * a debouncing listener that calls the matching handler. unbind reverses this by clearing the
 * fields and listeners. It may run only once per binding.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class AddExerActivity_ViewBinding implements Unbinder {
  private AddExerActivity target;

  @UiThread
  public AddExerActivity_ViewBinding(AddExerActivity target) {
    // The window's decor view is used as the search root, so any id in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddExerActivity_ViewBinding(final AddExerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string is
    // used in that failure message.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'oncloseClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    // The view is kept so unbind can detach its listener later, because the local variable is
    // reused for the next view.
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncloseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nocard_ll, "field 'nocardLl' and method 'onnocard_llClicked'");
    target.nocardLl = Utils.castView(view, R.id.nocard_ll, "field 'nocardLl'", RelativeLayout.class);
    nocardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onnocard_llClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_ll, "field 'cardLl' and method 'oncard_llClicked'");
    target.cardLl = Utils.castView(view, R.id.card_ll, "field 'cardLl'", RelativeLayout.class);
    cardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncard_llClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddExerActivity target = this.target;
    // target is nulled on the first unbind, so a second call hits this check and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.nocardLl = null;
    target.cardLl = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
    nocardClickView.setOnClickListener(null);
    nocardClickView = null;
    cardClickView.setOnClickListener(null);
    cardClickView = null;
  }

  /**
   * These hold the views that received listeners. They are set in the constructor and released in
   * unbind.
   */
  private View closeClickView;
  private View nocardClickView;
  private View cardClickView;
}
