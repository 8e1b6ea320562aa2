/*
 * Finds the views of a CourseCenterKehouPadFragment layout, stores them in the fragment's fields,
 * and routes clicks on the subject and place toggles to the fragment's handler methods. unbind
 * later undoes all of this. The constructor must run first, and unbind works only once: a second
 * call finds target null and throws.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.pad.R;

public class CourseCenterKehouPadFragment_ViewBinding implements Unbinder {
  private CourseCenterKehouPadFragment target;

  /**
   * Keeps the subject view after its fragment field is cleared, so unbind can still detach its
   * click listener.
   */
  private View view2131493389;

  private View view2131493388;

  @UiThread
  public CourseCenterKehouPadFragment_ViewBinding(final CourseCenterKehouPadFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting this description, if source lacks the id; castView then
    // requires the view to be a CheckedTextView.
    target.ctvSubject = Utils.castView(view = Utils.findRequiredView(source, R.id.ctv_subject, "field 'ctvSubject' and method 'onCtvSubjectClicked'"), R.id.ctv_subject, "field 'ctvSubject'", CheckedTextView.class);
    view2131493389 = view;
    // ButterKnife's debouncing listener passes a burst of quick taps to onCtvSubjectClicked as a
    // single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onCtvSubjectClicked();
      }
    });
    target.ctvPlace = Utils.castView(view = Utils.findRequiredView(source, R.id.ctv_place, "field 'ctvPlace' and method 'onCtvPlaceClicked'"), R.id.ctv_place, "field 'ctvPlace'", CheckedTextView.class);
    view2131493388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onCtvPlaceClicked();
      }
    });
    // These four views have no click handlers, so binding them only means assigning the fragment
    // fields.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", BorderRelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'mRefreshView'", SmartRefreshLayout.class);
    target.mRlData = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'mRlData'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CourseCenterKehouPadFragment target = this.target;
    // Nulling target before clearing the fields makes any repeat call throw at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvSubject = null;
    target.ctvPlace = null;
    target.titleView = null;
    target.mRecyclerView = null;
    target.mRefreshView = null;
    target.mRlData = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the fragment.
    view2131493389.setOnClickListener(null);
    view2131493389 = null;
    view2131493388.setOnClickListener(null);
    view2131493388 = null;
  }
}
