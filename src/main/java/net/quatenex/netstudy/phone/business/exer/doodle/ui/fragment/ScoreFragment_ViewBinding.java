/*
 * Binds the score grid's RecyclerView into the fragment field, throwing if the id is missing or is
 * not a RecyclerView. unbind sets the field back to null, and a second unbind throws
 * IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class ScoreFragment_ViewBinding implements Unbinder {
  private ScoreFragment target;

  @UiThread
  public ScoreFragment_ViewBinding(ScoreFragment target, View source) {
    this.target = target;

    target.scoreRecycleView = Utils.findRequiredViewAsType(source, R.id.score_recycleView, "field 'scoreRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's scoreRecycleView is null until the next binding.
    target.scoreRecycleView = null;
  }
}
