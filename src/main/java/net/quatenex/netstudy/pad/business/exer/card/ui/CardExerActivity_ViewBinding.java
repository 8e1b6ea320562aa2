/*
 * Binds the activity's more button. It finds R.id.ib_more in the source view and routes its clicks
 * through a debouncing listener to onMIbMoreClicked, while the parent binding handles the views of
 * BaseExerActivity. unbind may run only once; it clears the listener and references before
 * delegating to the parent.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity_ViewBinding;

public class CardExerActivity_ViewBinding extends BaseExerActivity_ViewBinding {
  private CardExerActivity target;

  private View moreView;

  @UiThread
  public CardExerActivity_ViewBinding(CardExerActivity target) {
    // Uses the window's decor view as the source, so the whole activity layout is searched for the
    // button.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardExerActivity_ViewBinding(final CardExerActivity target, View source) {
    super(target, source);
    

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_more, "method 'onMIbMoreClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMIbMoreClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target = null;

    moreView.setOnClickListener(null);
    moreView = null;

    super.unbind();
  }
}
