/*
 * ButterKnife view binding for a homework-publishing fragment. The constructor looks up twenty
 * views by id in the source view and stores each in the matching fragment field. It also sets
 * debouncing click listeners that forward to seven fragment handlers: course, subject, marking
 * teacher, and picking or taking a picture for job and for answer. unbind nulls all twenty fields
 * and removes the seven listeners; it must follow the constructor and run only once.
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

import net.quatenex.netstudy.common.widget.FlowLayout;
import net.quatenex.netstudy.phone.R;

public class PublicHomeworkClassFragment_ViewBinding implements Unbinder {
  private PublicHomeworkClassFragment target;

  /**
   * The seven View fields hold the click-bound views so unbind can clear their listeners; each one
   * is set in the constructor right after its cast.
   */
  private View view2131494745;

  private View view2131495351;

  private View view2131493317;

  private View view2131495037;

  private View view2131493315;

  private View view2131495035;

  private View view2131494758;

  @UiThread
  public PublicHomeworkClassFragment_ViewBinding(final PublicHomeworkClassFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
    // The course row, not the course text, receives clicks; the text view above is bound without a
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_course, "field 'rlCourse' and method 'onRlCourseClicked'");
    target.rlCourse = Utils.castView(view, R.id.rl_course, "field 'rlCourse'", RelativeLayout.class);
    view2131494745 = view;
    // target is final so the anonymous listener can call the fragment's handler; the debouncing
    // base drops a repeat click that arrives before its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCourseClicked();
      }
    });
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.edtHomeworkName = Utils.findRequiredViewAsType(source, R.id.edt_homework_name, "field 'edtHomeworkName'", EditText.class);
    // Here the teacher text itself is clickable, while rl_marking_teacher below is bound with no
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_marking_teacher, "field 'tvMarkingTeacher' and method 'onTvMarkingTeacherClicked'");
    target.tvMarkingTeacher = Utils.castView(view, R.id.tv_marking_teacher, "field 'tvMarkingTeacher'", TextView.class);
    view2131495351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvMarkingTeacherClicked();
      }
    });
    target.rlMarkingTeacher = Utils.findRequiredViewAsType(source, R.id.rl_marking_teacher, "field 'rlMarkingTeacher'", RelativeLayout.class);
    target.rvJobDescription = Utils.findRequiredViewAsType(source, R.id.rv_job_description, "field 'rvJobDescription'", RecyclerView.class);
    // Job and answer each get a pick-picture and a take-picture control, bound in that order, each
    // with its own handler.
    view = Utils.findRequiredView(source, R.id.choosepic_job, "field 'choosepicJob' and method 'onChoosepicJobClicked'");
    target.choosepicJob = Utils.castView(view, R.id.choosepic_job, "field 'choosepicJob'", ImageView.class);
    view2131493317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoosepicJobClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.takepic_job, "field 'takepicJob' and method 'onTakepicJobClicked'");
    target.takepicJob = Utils.castView(view, R.id.takepic_job, "field 'takepicJob'", ImageView.class);
    view2131495037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakepicJobClicked();
      }
    });
    // The answer list and both file lists below are plain bindings without listeners.
    target.rvAnswer = Utils.findRequiredViewAsType(source, R.id.rv_answer, "field 'rvAnswer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.choosepic_answer, "field 'choosepicAnswer' and method 'onChoosepicAnswerClicked'");
    target.choosepicAnswer = Utils.castView(view, R.id.choosepic_answer, "field 'choosepicAnswer'", ImageView.class);
    view2131493315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoosepicAnswerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.takepic_answer, "field 'takepicAnswer' and method 'onTakepicAnswerClicked'");
    target.takepicAnswer = Utils.castView(view, R.id.takepic_answer, "field 'takepicAnswer'", ImageView.class);
    view2131495035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakepicAnswerClicked();
      }
    });
    // This field is bound through findRequiredView with no cast, so it is held as a plain View.
    target.vMarkingTeacher = Utils.findRequiredView(source, R.id.v_marking_teacher, "field 'vMarkingTeacher'");
    target.rvQuestionFiles = Utils.findRequiredViewAsType(source, R.id.rv_question_files, "field 'rvQuestionFiles'", RecyclerView.class);
    target.rvAnswerFiles = Utils.findRequiredViewAsType(source, R.id.rv_answer_files, "field 'rvAnswerFiles'", RecyclerView.class);
    target.slPublicFragment = Utils.findRequiredViewAsType(source, R.id.sl_public_fragment, "field 'slPublicFragment'", NestedScrollView.class);
    target.edtJobDescription = Utils.findRequiredViewAsType(source, R.id.edt_job_description, "field 'edtJobDescription'", EditText.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
    // The subject row is wired last; its listener is the seventh one, and unbind also removes it
    // last.
    view = Utils.findRequiredView(source, R.id.rl_subject, "field 'rlSubject' and method 'onRlSubjectClicked'");
    target.rlSubject = Utils.castView(view, R.id.rl_subject, "field 'rlSubject'", RelativeLayout.class);
    view2131494758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlSubjectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicHomeworkClassFragment target = this.target;
    // Throws if the bindings were already cleared, so unbind cannot run twice on one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the fragment holding no views from this layout.
    target.tvCourse = null;
    target.rlCourse = null;
    target.tvSubject = null;
    target.edtHomeworkName = null;
    target.tvMarkingTeacher = null;
    target.rlMarkingTeacher = null;
    target.rvJobDescription = null;
    target.choosepicJob = null;
    target.takepicJob = null;
    target.rvAnswer = null;
    target.choosepicAnswer = null;
    target.takepicAnswer = null;
    target.vMarkingTeacher = null;
    target.rvQuestionFiles = null;
    target.rvAnswerFiles = null;
    target.slPublicFragment = null;
    target.edtJobDescription = null;
    target.editContent = null;
    target.flowLayout = null;
    target.rlSubject = null;

    // Each listener is detached before its field is nulled, because that field is this class's
    // only handle to the view.
    view2131494745.setOnClickListener(null);
    view2131494745 = null;
    view2131495351.setOnClickListener(null);
    view2131495351 = null;
    view2131493317.setOnClickListener(null);
    view2131493317 = null;
    view2131495037.setOnClickListener(null);
    view2131495037 = null;
    view2131493315.setOnClickListener(null);
    view2131493315 = null;
    view2131495035.setOnClickListener(null);
    view2131495035 = null;
    view2131494758.setOnClickListener(null);
    view2131494758 = null;
  }
}
