/*
 * Connects PhoneNoticeActivity to its layout. The constructor looks up each required view under a
 * source view, casts it, stores it in the activity's fields, and wires seven clickable views to
 * the activity's click handlers through debouncing listeners. The clickable views are also kept in
 * this object's own fields so that unbind can later detach their listeners. Construction needs the
 * activity's layout to be in place already, and unbind can succeed only once per binding; a second
 * call throws.
 */
package net.quatenex.netstudy.phone.business.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class PhoneNoticeActivity_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, and unbind uses that to detect a repeated call.
   */
  private PhoneNoticeActivity target;

  /**
   * Kept only so unbind can clear the listener set on the notice row; the six fields below do the
   * same for their containers.
   */
  private View boundNoticeRl;

  private View boundClNotificationNotice;

  private View boundClCourseRecommend;

  private View boundClCourseNews;

  private View boundClHomeworkNews;

  private View boundClMeetingNews;

  private View boundClSystemNews;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * or the required lookups fail.
   */
  @UiThread
  public PhoneNoticeActivity_ViewBinding(PhoneNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Within this constructor, each view's field is assigned before its listener is attached.
   */
  @UiThread
  public PhoneNoticeActivity_ViewBinding(final PhoneNoticeActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is looked up once, then cast into its field, stored
    // for unbind and given a listener.
    View view;
    // A required lookup throws if the id is absent under source or the view is not of the given
    // class, and the string names the field in that error.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    // The description names both the field and the handler method, since this one view feeds both.
    view = Utils.findRequiredView(source, R.id.notice_rl, "field 'noticeRl' and method 'onViewClicked'");
    target.noticeRl = Utils.castView(view, R.id.notice_rl, "field 'noticeRl'", RelativeLayout.class);
    boundNoticeRl = view;
    // ButterKnife's debouncing listener ignores further clicks until a re-enable posted to the
    // main thread runs, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Each of the six message groups follows this pattern: title, time, content and number text
    // views, then a clickable container with its own handler.
    target.tvNotificationNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notification_notice_title, "field 'tvNotificationNoticeTitle'", TextView.class);
    target.tvNotificationNoticeTime = Utils.findRequiredViewAsType(source, R.id.tv_notification_notice_time, "field 'tvNotificationNoticeTime'", TextView.class);
    target.tvNotificationNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_notification_notice_content, "field 'tvNotificationNoticeContent'", TextView.class);
    target.tvNotificationNoticeNumber = Utils.findRequiredViewAsType(source, R.id.tv_notification_notice_number, "field 'tvNotificationNoticeNumber'", TextView.class);
    // The notification container's taps go to onClNotificationNoticeClicked, and each container
    // below gets the same debouncing listener.
    view = Utils.findRequiredView(source, R.id.cl_notification_notice, "field 'clNotificationNotice' and method 'onClNotificationNoticeClicked'");
    target.clNotificationNotice = Utils.castView(view, R.id.cl_notification_notice, "field 'clNotificationNotice'", ConstraintLayout.class);
    boundClNotificationNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClNotificationNoticeClicked();
      }
    });
    target.tvCourseRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_recommend_title, "field 'tvCourseRecommendTitle'", TextView.class);
    target.tvCourseRecommendTime = Utils.findRequiredViewAsType(source, R.id.tv_course_recommend_time, "field 'tvCourseRecommendTime'", TextView.class);
    target.tvCourseRecommendContent = Utils.findRequiredViewAsType(source, R.id.tv_course_recommend_content, "field 'tvCourseRecommendContent'", TextView.class);
    target.tvCourseRecommendNumber = Utils.findRequiredViewAsType(source, R.id.tv_course_recommend_number, "field 'tvCourseRecommendNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_course_recommend, "field 'clCourseRecommend' and method 'onClCourseRecommendClicked'");
    target.clCourseRecommend = Utils.castView(view, R.id.cl_course_recommend, "field 'clCourseRecommend'", ConstraintLayout.class);
    boundClCourseRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClCourseRecommendClicked();
      }
    });
    target.tvCourseNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_news_title, "field 'tvCourseNewsTitle'", TextView.class);
    target.tvCourseNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_course_news_time, "field 'tvCourseNewsTime'", TextView.class);
    target.tvCourseNewsContent = Utils.findRequiredViewAsType(source, R.id.tv_course_news_content, "field 'tvCourseNewsContent'", TextView.class);
    target.tvCourseNewsNumber = Utils.findRequiredViewAsType(source, R.id.tv_course_news_number, "field 'tvCourseNewsNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_course_news, "field 'clCourseNews' and method 'onClCourseNewsClicked'");
    target.clCourseNews = Utils.castView(view, R.id.cl_course_news, "field 'clCourseNews'", ConstraintLayout.class);
    boundClCourseNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClCourseNewsClicked();
      }
    });
    target.tvHomeworkNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_homework_news_title, "field 'tvHomeworkNewsTitle'", TextView.class);
    target.tvHomeworkNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_homework_news_time, "field 'tvHomeworkNewsTime'", TextView.class);
    target.tvHomeworkNewsContent = Utils.findRequiredViewAsType(source, R.id.tv_homework_news_content, "field 'tvHomeworkNewsContent'", TextView.class);
    target.tvHomeworkNewsNumber = Utils.findRequiredViewAsType(source, R.id.tv_homework_news_number, "field 'tvHomeworkNewsNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_homework_news, "field 'clHomeworkNews' and method 'onClHomeworkNewsClicked'");
    target.clHomeworkNews = Utils.castView(view, R.id.cl_homework_news, "field 'clHomeworkNews'", ConstraintLayout.class);
    boundClHomeworkNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClHomeworkNewsClicked();
      }
    });
    target.tvMeetingNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_meeting_news_title, "field 'tvMeetingNewsTitle'", TextView.class);
    target.tvMeetingNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_meeting_news_time, "field 'tvMeetingNewsTime'", TextView.class);
    target.tvMeetingNewsContent = Utils.findRequiredViewAsType(source, R.id.tv_meeting_news_content, "field 'tvMeetingNewsContent'", TextView.class);
    target.tvMeetingNewsNumber = Utils.findRequiredViewAsType(source, R.id.tv_meeting_news_number, "field 'tvMeetingNewsNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_meeting_news, "field 'clMeetingNews' and method 'onClMeetingNewsClicked'");
    target.clMeetingNews = Utils.castView(view, R.id.cl_meeting_news, "field 'clMeetingNews'", ConstraintLayout.class);
    boundClMeetingNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClMeetingNewsClicked();
      }
    });
    target.tvSystemNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_system_news_title, "field 'tvSystemNewsTitle'", TextView.class);
    target.tvSystemNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_system_news_time, "field 'tvSystemNewsTime'", TextView.class);
    target.tvSystemNewsContent = Utils.findRequiredViewAsType(source, R.id.tv_system_news_content, "field 'tvSystemNewsContent'", TextView.class);
    target.tvSystemNewsNumber = Utils.findRequiredViewAsType(source, R.id.tv_system_news_number, "field 'tvSystemNewsNumber'", TextView.class);
    // The system group's container calls onSystemNewsViewClicked, a name that breaks the pattern
    // of the other groups' handlers.
    view = Utils.findRequiredView(source, R.id.cl_system_news, "field 'clSystemNews' and method 'onSystemNewsViewClicked'");
    target.clSystemNews = Utils.castView(view, R.id.cl_system_news, "field 'clSystemNews'", ConstraintLayout.class);
    boundClSystemNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSystemNewsViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNoticeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call sees the binding as spent.
    this.target = null;

    // Every field assigned in the constructor is nulled, so after unbind the activity no longer
    // holds the bound views.
    target.headerView = null;
    target.contentLl = null;
    target.noticeRl = null;
    target.tvNotificationNoticeTitle = null;
    target.tvNotificationNoticeTime = null;
    target.tvNotificationNoticeContent = null;
    target.tvNotificationNoticeNumber = null;
    target.clNotificationNotice = null;
    target.tvCourseRecommendTitle = null;
    target.tvCourseRecommendTime = null;
    target.tvCourseRecommendContent = null;
    target.tvCourseRecommendNumber = null;
    target.clCourseRecommend = null;
    target.tvCourseNewsTitle = null;
    target.tvCourseNewsTime = null;
    target.tvCourseNewsContent = null;
    target.tvCourseNewsNumber = null;
    target.clCourseNews = null;
    target.tvHomeworkNewsTitle = null;
    target.tvHomeworkNewsTime = null;
    target.tvHomeworkNewsContent = null;
    target.tvHomeworkNewsNumber = null;
    target.clHomeworkNews = null;
    target.tvMeetingNewsTitle = null;
    target.tvMeetingNewsTime = null;
    target.tvMeetingNewsContent = null;
    target.tvMeetingNewsNumber = null;
    target.clMeetingNews = null;
    target.tvSystemNewsTitle = null;
    target.tvSystemNewsTime = null;
    target.tvSystemNewsContent = null;
    target.tvSystemNewsNumber = null;
    target.clSystemNews = null;

    // Each listener captures the activity, so removing it stops the stored view from keeping the
    // activity reachable through its click handler. The stored view reference is then dropped.
    boundNoticeRl.setOnClickListener(null);
    boundNoticeRl = null;
    boundClNotificationNotice.setOnClickListener(null);
    boundClNotificationNotice = null;
    boundClCourseRecommend.setOnClickListener(null);
    boundClCourseRecommend = null;
    boundClCourseNews.setOnClickListener(null);
    boundClCourseNews = null;
    boundClHomeworkNews.setOnClickListener(null);
    boundClHomeworkNews = null;
    boundClMeetingNews.setOnClickListener(null);
    boundClMeetingNews = null;
    boundClSystemNews.setOnClickListener(null);
    boundClSystemNews = null;
  }
}
