/*
 * Binds the views of a CourseSearchPadFragment layout into the fragment's fields and wires two
 * click handlers, then undoes both in unbind. The constructor looks up each required view by id
 * under the source view and casts it to the field's type. It also keeps the two clickable views in
 * its own fields so that unbind can remove their listeners. unbind may run only once: it clears
 * the target reference first and throws on any later call.
 */
package net.quatenex.netstudy.pad.business.famous.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.view.CleanableEditText;
import net.quatenex.netstudy.pad.R;

public class CourseSearchPadFragment_ViewBinding implements Unbinder {
  private CourseSearchPadFragment target;

  /**
   * Holds the search_tv view so unbind can detach its click listener; the fragment's own field is
   * only nulled there.
   */
  private View view2131494699;

  /**
   * Holds the rl_back_btn view for the same reason: unbind removes its listener through this
   * field.
   */
  private View view2131494624;

  @UiThread
  public CourseSearchPadFragment_ViewBinding(final CourseSearchPadFragment target, View source) {
    this.target = target;

    View view;
    target.khBackBtn = Utils.findRequiredViewAsType(source, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", CleanableEditText.class);
    // Looked up as a plain View first, so the same object can be cast into searchTv and also kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onSearchTvClicked'");
    target.searchTv = Utils.castView(view, R.id.search_tv, "field 'searchTv'", TextView.class);
    view2131494699 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls onSearchTvClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchTvClicked();
      }
    });
    target.divide = Utils.findRequiredView(source, R.id.divide, "field 'divide'");
    target.headLl = Utils.findRequiredViewAsType(source, R.id.head_ll, "field 'headLl'", LinearLayout.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.historyView, "field 'historyView'", CourseSearchHistoryView.class);
    target.llContentView = Utils.findRequiredViewAsType(source, R.id.llContentView, "field 'llContentView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_back_btn, "field 'rlBackBtn' and method 'onViewClicked'");
    target.rlBackBtn = Utils.castView(view, R.id.rl_back_btn, "field 'rlBackBtn'", RelativeLayout.class);
    view2131494624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSearchPadFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.khBackBtn = null;
    target.editText = null;
    target.searchTv = null;
    target.divide = null;
    target.headLl = null;
    target.historyView = null;
    target.llContentView = null;
    target.rlBackBtn = null;

    // The listeners capture target, so removing them stops the views from keeping the fragment
    // reachable.
    view2131494699.setOnClickListener(null);
    view2131494699 = null;
    view2131494624.setOnClickListener(null);
    view2131494624 = null;
  }
}
