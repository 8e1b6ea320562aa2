/*
 * Connects a CourseCenterCoursePadFragment to its layout. The constructor looks up each required
 * view by id in the source view, stores it in a field of the fragment, and hooks the subject
 * toggle's click to the fragment's handler. unbind reverses this: it drops the fragment reference,
 * nulls every bound field and detaches the click listener. The order is fixed: construct once
 * after the layout exists, then call unbind exactly once when the views go away.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.pad.R;

public class CourseCenterCoursePadFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CourseCenterCoursePadFragment target;

  /**
   * The subject toggle is kept here only so that unbind can remove its click listener after the
   * fragment's own field is cleared.
   */
  private View ctvSubjectView;

  @UiThread
  public CourseCenterCoursePadFragment_ViewBinding(final CourseCenterCoursePadFragment target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView family throws if the id is missing from source, and its
    // description string names the field in that error.
    target.rbVod = Utils.findRequiredViewAsType(source, R.id.rb_vod, "field 'rbVod'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ctv_subject, "field 'ctvSubject' and method 'onctvSubjectClicked'");
    target.ctvSubject = Utils.castView(view, R.id.ctv_subject, "field 'ctvSubject'", CheckedTextView.class);
    ctvSubjectView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so
    // onctvSubjectClicked is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onctvSubjectClicked();
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", BorderRelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvPadAgencyName = Utils.findRequiredViewAsType(source, R.id.tv_pad_agency_name, "field 'tvPadAgencyName'", TextView.class);
    target.specialView = Utils.findRequiredViewAsType(source, R.id.specialView, "field 'specialView'", SpecialView.class);
    target.rbCourse = Utils.findRequiredViewAsType(source, R.id.rb_course, "field 'rbCourse'", RadioButton.class);
  }

  /**
   * Subclasses that override this must call super, or the fields and listener set here stay
   * attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    CourseCenterCoursePadFragment target = this.target;
    // A second call fails fast here instead of acting on a fragment that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even if a later step throws, the binding
    // counts as released.
    this.target = null;

    target.rbVod = null;
    target.ctvSubject = null;
    target.radioGroup = null;
    target.titleView = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvPadAgencyName = null;
    target.specialView = null;
    target.rbCourse = null;

    // Removing the listener breaks the link from the view back to the fragment through the
    // anonymous listener, so the view cannot keep the fragment alive.
    ctvSubjectView.setOnClickListener(null);
    ctvSubjectView = null;
  }
}
