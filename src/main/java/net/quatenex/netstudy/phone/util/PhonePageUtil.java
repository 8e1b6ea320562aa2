/*
 * Collects static launchers for phone screens: each method builds an Intent for one activity, adds
 * the extras that screen reads and starts it from the given context. Several require the context
 * to be an Activity, because they cast it for startActivityForResult, overridePendingTransition or
 * the camera permission check. Passing a non-Activity context to those throws ClassCastException.
 * Results from the for-result launchers come back to the caller's onActivityResult under the
 * request code used. Some screens are opened through their own createIntent factories, so the
 * extras they need are defined there.
 */
package net.quatenex.netstudy.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.util.ActivityManage;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.activity.NorletiaCameraCropActivity;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.activity.NorletiaSearchDetailActivity;
import net.quatenex.netstudy.phone.business.norletia.searchrecord.SearchRecordActivity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;
import net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerCardActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.EditCardExerActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.PublishExerActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity;
import net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity;
import net.quatenex.netstudy.phone.business.famous.search.CourseSearchPhoneActivity;
import net.quatenex.netstudy.phone.business.famous.trycourse.ui.activity.TryCourseActivity;
import net.quatenex.netstudy.phone.business.meeting.add.ui.MeetingAddActivity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.ContactActivity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.ContactSearchActivity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.GroupActivity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.GroupDetailActivity;
import net.quatenex.netstudy.phone.business.meeting.invite.ui.InviteCodeActivity;
import net.quatenex.netstudy.phone.business.meeting.list.ui.activity.VideoMeetingActivity;
import net.quatenex.netstudy.phone.business.notice.PhoneNoticeActivity;

public class PhonePageUtil extends PageUtil {

    /**
     * 【通知】我的公告
     */
    public static void startNotice(Context context) {
        // Unlike startNoticeWebView, this opens the native notice screen with no extras.
        Intent intent = new Intent(context, PhoneNoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 【通知】我的公告
     */
    public static void startNoticeWebView(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        // NavType is a bitwise OR of the back, title and Phone_CanReload flags.
        intent.putExtra("navType", NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_CanReload.getValue());
        intent.putExtra("navStyle", NavStyleEnum.White);
        intent.putExtra("url", url);
        // When popActivityTop reports true for this url, the method returns without launching, so
        // this call does not open a second page for the same url.
        boolean isActivity = WebActivityTaskUtil.getInstance().popActivityTop(url);
        if (isActivity) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 打开搜索记录
     *
     * @param mContext
     */
    public static void startSearchRecordActivity(Context mContext) {
        Intent intent = new Intent(mContext, SearchRecordActivity.class);
        mContext.startActivity(intent);
    }

    public static void startNorletiaCameraCrop(Context context) {
        //跳转到拍照获取
        PermissionUtil.cameraPermission((Activity) context, new CommonCallBack() {
            @Override
            public void back(String text, View view) {
                Intent i = new Intent(context, NorletiaCameraCropActivity.class);
                context.startActivity(i);
            }
        });
    }

    /**
     * 课程搜索
     */
    public static void startCourseSearch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CourseSearchPhoneActivity.class);
        context.startActivity(intent);
    }


    public static void startNorletiaSearchDetail(Context context, Object obj) {
        // Any existing NorletiaSearchDetailActivity is finished before a new one is started.
        ActivityManage.finishActivity(NorletiaSearchDetailActivity.class);
        Intent intent = new Intent(context, NorletiaSearchDetailActivity.class);
        // A String is passed as data_path and a Long as data_id; any other type, including null,
        // starts the screen with neither extra.
        if (obj instanceof String) {
            intent.putExtra("data_path", (String) obj);
        } else if (obj instanceof Long) {
            intent.putExtra("data_id", (Long) obj);
        }
        context.startActivity(intent);
    }

    /**
     * 试听
     */
    public static void startAgencyAudition(Context context) {
        context.startActivity(new Intent(context, TryCourseActivity.class));
    }

    public static void startAnswerCardActivity(Context context, List<ResultEditEntity.CardDetailBean.QuestionsBean> datas, String exerId, String operate, boolean modify){
        Intent intent = new Intent(context, AnswerCardActivity.class);
        intent.putExtra("operate", operate);
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList, or the cast throws ClassCastException.
        intent.putExtra("datas", (Serializable) datas);
        intent.putExtra("exerId",exerId);
        intent.putExtra("modify",modify);
        // Request code 11 identifies the answer card's result in the caller's onActivityResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 11);
        // The transition is overridden right after the start call so that it applies to this
        // launch.
        activity.overridePendingTransition(R.anim.kh_base_activity_out,
                R.anim.kh_base_activity_out_reset);

    }

    /**
     * 我的点播课程
     */
    public static void startVodCourseActivity(Context context) {
        context.startActivity(new Intent(context, MyVodCourseActivity.class));
    }

    /**
     * 会议
     * @param context
     */
    public static void startVideoMeetingActivity(Context context) {
        context.startActivity(new Intent(context, VideoMeetingActivity.class));
    }

    /**
     * 添加会议
     *
     * @param context
     * @param time
     * @param meetingId
     */
    public static void startMeetingAddActivity(Context context, long time, String meetingId) {
        // MeetingAddActivity.createIntent packs time and meetingId, so the extra names are defined
        // in that activity.
        context.startActivity(MeetingAddActivity.createIntent(context, time, meetingId));
    }

    /**
     * 跳转选中的联系人群组页面
     *
     * @param context
     * @param groupId 教学班id
     */
    public static void startGroupActivity(Activity context, boolean clazzGroup, String groupId, int requestCode) {
        Intent intent = GroupActivity.createIntent(context, clazzGroup, groupId);
        // The result comes back to this Activity's onActivityResult under requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转选中的联系人群组明细页面
     *
     * @param context
     * @param groupId
     * @param meetingId
     */
    public static void startGroupDetailActivity(Context context, String groupId, long meetingId) {
        // The context must be a GroupActivity: after the detail screen is started, it is cast and
        // passed to ActivityUtil.startActivityForResult with 2.
        context.startActivity(GroupDetailActivity.createIntent(context, groupId, meetingId));
        ActivityUtil.startActivityForResult((GroupActivity) context, 2);
    }

    /**
     * 跳转联系人
     *
     * @param context
     * @param groupId      教学班  group.getId()
     * @param participates 提醒人
     * @param requestCode
     */
    public static void startContactActivity(Activity context, boolean searchType, long source,
                                            String realSource, long[] participates, ArrayList<UserEntity> excluded, String groupId, int requestCode) {
        // Both contact launchers take the same arguments in the same order; the selection comes
        // back to the caller under requestCode.
        Intent intent = ContactActivity.createIntent(context, searchType, source, realSource, participates, excluded, groupId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转联系人搜索页面
     *
     * @param context
     * @param groupId      教学班  group.getId()
     * @param participates 提醒人
     * @param requestCode
     */
    public static void startContactSearchActivity(Activity context, boolean searchType, long source,
                                                  String realSource, long[] participates, ArrayList<UserEntity> excluded, String groupId, int requestCode) {
        // The argument list matches startContactActivity, but the intent comes from
        // ContactSearchActivity.createIntent.
        Intent intent = ContactSearchActivity.createIntent(context, searchType, source, realSource, participates, excluded, groupId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转邀请码页面
     *
     * @param context
     */
    public static void startInviteActivity(Context context) {
        context.startActivity(new Intent(context, InviteCodeActivity.class));
    }

    /**
     * 发布页面
     *
     * @param context
     */
    public static void startPublishExerActivity(Context context,String exerId) {

        // The exer id is the only extra attached.
        context.startActivity(new Intent(context, PublishExerActivity.class).putExtra("exerId",exerId));
    }


    /**
     * 卡片编辑页面
     *
     * @param context
     */
    public static void startEditCardExerActivity(Context context,String exerId) {

        context.startActivity(new Intent(context, EditCardExerActivity.class).putExtra("exerId",exerId));
    }

    /**
     * 快速发布页面
     *
     * @param context
     * @param notpublic
     */
    public static void homeTOStartQuickPublishActitivy(Context context, String notpublic, String exerType, String exerId, String exerMode, String exerModel) {
        // All five strings are passed through unchanged, under keys that match the parameter
        // names.
        Intent intent = new Intent(context, QuickPublicHomeActivity.class);
        intent.putExtra("notpublic", notpublic);
        intent.putExtra("exerType", exerType);
        intent.putExtra("exerId", exerId);
        intent.putExtra("exerMode", exerMode);
        intent.putExtra("exerModel", exerModel);

        context.startActivity(intent);
    }



}
