/*
 * Wires the views of a fragment's layout into the fragment's fields and sends clicks on six of
 * them to the fragment's handler methods. The constructor looks up each id under the given root
 * view, checks its type and stores it in the matching field of the target. For the six clickable
 * views, it also keeps the raw view privately so that unbind can detach the listener. Calls must
 * come in order: construct once, then unbind at most once, because a second unbind throws.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class PublicHomeworkClassRoomFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in. It is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private PublicHomeworkClassRoomFragment target;

  /**
   * This view's own reference, kept apart from the fragment's field, which unbind clears before it
   * detaches the listener.
   */
  private View rlSubjectClassView;

  private View rlClassScopeClassView;

  private View choosepicJobClassView;

  private View takepicJobClassView;

  private View choosepicAnswerClassView;

  private View takepicAnswerClassView;

  /**
   * Every lookup is a required one, so a layout that lacks any of these ids, or has one with a
   * different view type, stops the binding with an exception rather than leaving a field null.
   */
  @UiThread
  public PublicHomeworkClassRoomFragment_ViewBinding(
      final PublicHomeworkClassRoomFragment target, View source) {
    this.target = target;

    target.tvSubjectClass = Utils.findRequiredViewAsType(source, R.id.tv_subject_class, "field 'tvSubjectClass'", TextView.class);
    // This one local is reused for each clickable view between its lookup, cast, saving and
    // listener setup.
    View view;
    // The description string only names the field and handler for the error message if the id is
    // not found.
    view = Utils.findRequiredView(source, R.id.rl_subject_class, "field 'rlSubjectClass' and method 'onRlSubjectClassClicked'");
    target.rlSubjectClass = Utils.castView(view, R.id.rl_subject_class, "field 'rlSubjectClass'", RelativeLayout.class);
    rlSubjectClassView = view;
    // The listener comes from the debouncing base class. It ignores further clicks until the main
    // thread has processed the first one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The anonymous listener captures the fragment through the final constructor parameter, so
        // it keeps the fragment reachable until the listener is removed.
        target.onRlSubjectClassClicked();
      }
    });
    target.edtHomeworkNameClass = Utils.findRequiredViewAsType(source, R.id.edt_homework_name_class, "field 'edtHomeworkNameClass'", EditText.class);
    target.tvClassScopeClass = Utils.findRequiredViewAsType(source, R.id.tv_class_scope_class, "field 'tvClassScopeClass'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_class_scope_class, "field 'rlClassScopeClass' and method 'onRlClassScopeClassClicked'");
    target.rlClassScopeClass = Utils.castView(view, R.id.rl_class_scope_class, "field 'rlClassScopeClass'", RelativeLayout.class);
    rlClassScopeClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRlClassScopeClassClicked();
      }
    });
    target.edtJobDescription = Utils.findRequiredViewAsType(source, R.id.edt_job_description, "field 'edtJobDescription'", EditText.class);
    target.rvQuestionFilesClass = Utils.findRequiredViewAsType(source, R.id.rv_question_files_class, "field 'rvQuestionFilesClass'", RecyclerView.class);
    target.rvJobDescriptionClass = Utils.findRequiredViewAsType(source, R.id.rv_job_description_class, "field 'rvJobDescriptionClass'", RecyclerView.class);
    // The question area gets a pair of image buttons, one to choose a picture and one to take one.
    // The answer area below repeats the same pattern.
    view = Utils.findRequiredView(source, R.id.choosepic_job_class, "field 'choosepicJobClass' and method 'onChoosepicJobClassClicked'");
    target.choosepicJobClass = Utils.castView(view, R.id.choosepic_job_class, "field 'choosepicJobClass'", ImageView.class);
    choosepicJobClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChoosepicJobClassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.takepic_job_class, "field 'takepicJobClass' and method 'onTakepicJobClassClicked'");
    target.takepicJobClass = Utils.castView(view, R.id.takepic_job_class, "field 'takepicJobClass'", ImageView.class);
    takepicJobClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTakepicJobClassClicked();
      }
    });
    target.editContentClass = Utils.findRequiredViewAsType(source, R.id.edit_content_class, "field 'editContentClass'", EditText.class);
    target.rvAnswerFilesClass = Utils.findRequiredViewAsType(source, R.id.rv_answer_files_class, "field 'rvAnswerFilesClass'", RecyclerView.class);
    target.rvAnswerClass = Utils.findRequiredViewAsType(source, R.id.rv_answer_class, "field 'rvAnswerClass'", RecyclerView.class);
    // These are the answer-side counterparts of the question's choose and take picture buttons,
    // bound the same way.
    view = Utils.findRequiredView(source, R.id.choosepic_answer_class, "field 'choosepicAnswerClass' and method 'onChoosepicAnswerClassClicked'");
    target.choosepicAnswerClass = Utils.castView(view, R.id.choosepic_answer_class, "field 'choosepicAnswerClass'", ImageView.class);
    choosepicAnswerClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChoosepicAnswerClassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.takepic_answer_class, "field 'takepicAnswerClass' and method 'onTakepicAnswerClassClicked'");
    target.takepicAnswerClass = Utils.castView(view, R.id.takepic_answer_class, "field 'takepicAnswerClass'", ImageView.class);
    takepicAnswerClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTakepicAnswerClassClicked();
      }
    });
    // The scroll view has no click handler, so no private reference to it is kept.
    target.slPublicFragmentClass = Utils.findRequiredViewAsType(source, R.id.sl_public_fragment_class, "field 'slPublicFragmentClass'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fragment's fields can
    // still be reset afterwards.
    PublicHomeworkClassRoomFragment target = this.target;
    // A second unbind fails at once instead of running into the view references that have already
    // been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are cleared so the fragment no longer holds views from a layout it has
    // released. All sixteen fields set by the constructor are cleared.
    target.tvSubjectClass = null;
    target.rlSubjectClass = null;
    target.edtHomeworkNameClass = null;
    target.tvClassScopeClass = null;
    target.rlClassScopeClass = null;
    target.edtJobDescription = null;
    target.rvQuestionFilesClass = null;
    target.rvJobDescriptionClass = null;
    target.choosepicJobClass = null;
    target.takepicJobClass = null;
    target.editContentClass = null;
    target.rvAnswerFilesClass = null;
    target.rvAnswerClass = null;
    target.choosepicAnswerClass = null;
    target.takepicAnswerClass = null;
    target.slPublicFragmentClass = null;

    // Detaching each listener breaks the link from the view back to the fragment that the
    // anonymous listener holds. Then the saved reference is dropped as well.
    rlSubjectClassView.setOnClickListener(null);
    rlSubjectClassView = null;
    rlClassScopeClassView.setOnClickListener(null);
    rlClassScopeClassView = null;
    choosepicJobClassView.setOnClickListener(null);
    choosepicJobClassView = null;
    takepicJobClassView.setOnClickListener(null);
    takepicJobClassView = null;
    choosepicAnswerClassView.setOnClickListener(null);
    choosepicAnswerClassView = null;
    takepicAnswerClassView.setOnClickListener(null);
    takepicAnswerClassView = null;
  }
}
