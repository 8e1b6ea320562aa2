/*
 * Message center screen with six categories. Each category row shows the newest message and an
 * unread badge. Every onResume re-checks whether system notifications are enabled, shows or hides
 * the top banner, and asks PhoneNoticePresenter for the summary. The success callback sends each
 * category's NoticeBean and its four views through showNotice. Failure shows a toast. Tap handlers
 * either open the system notification settings or open a category's web list through openList.
 */
package net.quatenex.netstudy.phone.business.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.notice.contract.PhoneNoticeContract;
import net.quatenex.netstudy.phone.business.notice.entity.PhoneNativeNoticeEntity;
import net.quatenex.netstudy.phone.business.notice.presenter.PhoneNoticePresenter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * 消息中心：机构公告、课程推荐、课程消息、作业消息、会议消息、系统通知，每类显示最新一条和未读数，
 * 点击进入该类消息列表。系统通知权限关闭时顶部提示去打开。
 */
public class PhoneNoticeActivity extends BaseActivity<PhoneNoticePresenter> implements PhoneNoticeContract.View {

    NativeHeaderView headerView;
    LinearLayout contentLl;
    RelativeLayout noticeRl;
    ConstraintLayout clNotificationNotice;
    TextView tvNotificationNoticeTitle;
    TextView tvNotificationNoticeTime;
    TextView tvNotificationNoticeContent;
    TextView tvNotificationNoticeNumber;
    ConstraintLayout clCourseRecommend;
    TextView tvCourseRecommendTitle;
    TextView tvCourseRecommendTime;
    TextView tvCourseRecommendContent;
    TextView tvCourseRecommendNumber;
    ConstraintLayout clCourseNews;
    TextView tvCourseNewsTitle;
    TextView tvCourseNewsTime;
    TextView tvCourseNewsContent;
    TextView tvCourseNewsNumber;
    ConstraintLayout clHomeworkNews;
    TextView tvHomeworkNewsTitle;
    TextView tvHomeworkNewsTime;
    TextView tvHomeworkNewsContent;
    TextView tvHomeworkNewsNumber;
    ConstraintLayout clMeetingNews;
    TextView tvMeetingNewsTitle;
    TextView tvMeetingNewsTime;
    TextView tvMeetingNewsContent;
    TextView tvMeetingNewsNumber;
    ConstraintLayout clSystemNews;
    TextView tvSystemNewsTitle;
    TextView tvSystemNewsTime;
    TextView tvSystemNewsContent;
    TextView tvSystemNewsNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_notice;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PhoneNoticePresenter(this);
    }

    /**
     * The header gets a back button, the fixed title and an underline. Lists are not loaded here:
     * loading happens in onResume, which also runs on first show.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        headerView.createBack();
        headerView.createTitle("消息中心");
        headerView.createBottomUnderline();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置页回来时重新判断通知权限，并刷新未读数
        noticeRl.setVisibility(NotificationManagerCompat.from(this).areNotificationsEnabled() ? View.GONE : View.VISIBLE);
        // Asking again on each resume keeps the unread badges current after the user returns from
        // a category list.
        mPresenter.getPhoneNoticeList(null);
    }

    @Override
    public void getPhoneNoticeListSuccess(PhoneNativeNoticeEntity noticeEntity) {
        // A null summary changes nothing, so the rows keep what they showed before.
        if (noticeEntity == null) {
            return;
        }
        // The six calls differ only in their category bean, empty text and view group. Adding a
        // category means one more call like these, plus its views.
        showNotice(noticeEntity.getAgencyBulletin(), "暂无机构公告", tvNotificationNoticeTitle, tvNotificationNoticeTime, tvNotificationNoticeContent, tvNotificationNoticeNumber);
        showNotice(noticeEntity.getCoursePush(), "暂无课程推荐", tvCourseRecommendTitle, tvCourseRecommendTime, tvCourseRecommendContent, tvCourseRecommendNumber);
        showNotice(noticeEntity.getCourseMsg(), "暂无课程消息", tvCourseNewsTitle, tvCourseNewsTime, tvCourseNewsContent, tvCourseNewsNumber);
        showNotice(noticeEntity.getHomeworkMsg(), "暂无作业消息", tvHomeworkNewsTitle, tvHomeworkNewsTime, tvHomeworkNewsContent, tvHomeworkNewsNumber);
        showNotice(noticeEntity.getMeetingMsg(), "暂无会议消息", tvMeetingNewsTitle, tvMeetingNewsTime, tvMeetingNewsContent, tvMeetingNewsNumber);
        showNotice(noticeEntity.getSystemBulletin(), "暂无系统通知", tvSystemNewsTitle, tvSystemNewsTime, tvSystemNewsContent, tvSystemNewsNumber);
    }

    @Override
    public void getPhoneNoticeListFail(String msg) {
        ToastUtil.showFail(this, ValidateUtil.isBlank(msg) ? "获取消息失败" : msg);
    }

    /**
     * 一类消息：没有消息时显示 empty；未读数为 0 时隐藏，超过 99 显示 99+。
     */
    static void showNotice(PhoneNativeNoticeEntity.NoticeBean bean, String empty, TextView title, TextView time, TextView content, TextView number) {
        // Here && binds tighter than ||. A row is empty when the bean is null, or when both its
        // title and content are blank. For example, a title "A" with blank content is not empty.
        if (bean == null || ValidateUtil.isBlank(bean.getContent()) && ValidateUtil.isBlank(bean.getTitle())) {
            content.setText(empty);
            time.setText("");
            number.setVisibility(View.GONE);
            return;
        }
        // A blank title leaves the title view's current text as it is.
        if (!ValidateUtil.isBlank(bean.getTitle())) {
            title.setText(bean.getTitle());
        }
        // A null date is shown as an empty string, not the word null.
        time.setText(bean.getCreateDateStr() == null ? "" : bean.getCreateDateStr());
        // Content falls back to the title. For a title "A" and blank content, the content line
        // shows "A".
        content.setText(ValidateUtil.isBlank(bean.getContent()) ? bean.getTitle() : bean.getContent());
        // For example, 0 or a negative count hides the badge, 42 shows "42", and 150 shows "99+".
        int unread = bean.getUnreadNum();
        if (unread > 0) {
            number.setVisibility(View.VISIBLE);
            number.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            number.setVisibility(View.GONE);
        }
    }

    /**
     * The relative path goes through NetstudyUtil.getPage before the notice web view is started.
     */
    private void openList(String url) {
        PhonePageUtil.startNoticeWebView(this, NetstudyUtil.getPage(url));
    }

    /**
     * 打开本应用的系统通知设置。
     */
    void onViewClicked() {
        Intent intent = new Intent();
        // From Android 8.0 (API 26) there is a per-app notification settings screen, reached with
        // the package name as an extra. Older releases open the app details screen, addressed by a
        // package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }

    /**
     * Every category opens its own path. Course recommendations, course, homework and meeting
     * messages share one page and differ only by the type query.
     */
    void onClNotificationNoticeClicked() {
        openList("/notice/agency.htm");
    }

    void onClCourseRecommendClicked() {
        openList("/notice/course.htm?type=recommend");
    }

    void onClCourseNewsClicked() {
        openList("/notice/course.htm");
    }

    void onClHomeworkNewsClicked() {
        openList("/notice/course.htm?type=homework");
    }

    void onClMeetingNewsClicked() {
        openList("/notice/course.htm?type=meeting");
    }

    void onSystemNewsViewClicked() {
        openList("/notice/system.htm");
    }
}
