/*
 * Collects the relative server paths for the phone app's endpoints as string constants, on top of
 * whatever NetstudyConstant declares. Many of the same paths also appear as literals in
 * PhoneApiService annotations, so changing a value here does not change those fixed-path requests.
 */
package net.quatenex.netstudy.phone.constant;

import net.quatenex.netstudy.base.constant.NetstudyConstant;

public class PhoneConstant extends NetstudyConstant {

    /** 获取首页通知列表 */
    public static final String api_app_getNotice_list = "/app/notice/index.htm";
    /**
     *
     * 微信相关
     */
    public static final String api_app_bind_page = "/app/bindPage.htm";
    public static final String api_app_unbind_wechat = "/app/unbindWechat.htm";
    /**
     * Binding and unbinding use separate paths; PhoneApiService posts binding details as form
     * fields and unbinds with a POST that carries no fields.
     */
    public static final String api_app_bind_userWechat = "/app/bindUserWechat.htm";

    /**
     * qq
     */
    public static final String api_app_bind_userQQ = "/app/bindUserQQ.htm";
    /**
     * Same split as the WeChat pair: binding sends a map of form fields, unbinding sends none.
     */
    public static final String api_app_unbind_qq = "/app/unbindQQ.htm";

    /**
     * 关于我们
     */
    public static final String api_app_about_info = "/app/about.htm";

    /**
     * PhoneApiService reads the reply to this call as the same index counts entity that
     * getIndexNums returns.
     */
    public static final String api_app_usertype_change = "/app/userTypeChange.htm";

    /**
     *   发布作业-编辑题目
     */
    public static final String api_app_to_add_question = "/app/exer/teacher/toAddQuestions.htm";

    /**
     * 发布作业-添加/编辑/删除题目
     */
    public static final String api_app_save_card_questions = "/app/exer/teacher/saveCardQuestions.htm";

    /**
     * 发布作业-快捷发布时，获取默认的老师
     */
    public static final String api_app_createExer_teacher_list = "/app/exer/teacher/createExer-teacher.htm";

    /**
     * 发布作业-快捷发布-保存
     */
    public static final String api_app_createExer_save = "/app/exer/teacher/createExer-save.htm";

    /**
     * 发布作业-快捷发布-发布
     */
    public static final String api_app_createExer = "/app/exer/teacher/createExer.htm";

    /**
     * 获取创建会议页面的提交数据
     */
    public static final String api_app_meeting_edit = "/app/meeting/edit.htm";

    /**
     *
     * 创建会议相关接口
     */
    public static final String api_app_meeting_get_group_user = "/app/meeting/getGroupUser.htm";
    public static final String api_app_meeting_get_join_user_school = "/app/meeting/getJoinUserSchool.htm";
    /**
     * Paired in PhoneApiService with a school id that is always sent and a name filter that is
     * left out when null.
     */
    public static final String api_app_meeting_get_join_users = "/app/meeting/getJoinUsers.htm";

    /**
     * 创建班级组
     */
    public static final String api_app_meeting_add_meeting_group = "/app/meeting/addMeetingGroup";

    /**
     * 创建视频会议
     */
    public static final String api_app_meeting_save = "/app/meeting/meetingSave.htm";

    /**
     * 编辑视频会议
     */
    public static final String api_app_meeting_edit_save = "/app/meeting/meetingEdit.htm";

    /**
     * 发布答案修正批阅
     */
    public static final String api_app_doAnswerCorrectSave = "/app/exer/teacher/answerCorrect-save.htm";
    /**
     * Loads the correction image; the finished correction is posted separately to the
     * answerCorrect-save path above.
     */
    public static final String api_app_getAnswerCorrectImage = "/app/exer/teacher/answerCorrect.htm";

    public static final String api_app_publishExer = "/app/exer/teacher/publishExer.htm";

    /**
     * Holds the same path as api_app_publishExer, so either name reaches the same endpoint.
     */
    public static final String api_app_publish_exer = "/app/exer/teacher/publishExer.htm";

    public static final String api_app_course_file = "/app/course/getCourseFiles.htm";

    public static final String api_app_meeting_detail = "/app/meeting/meetingDetail.htm";

    /**
     * Sits under the student path, unlike the teacher exercise endpoints around it.
     */
    public static final String api_app_vod_subject = "/app/student/vod/myVodSubjectList.htm";

    /**
     * 邀请成员接口
     */
    public static final String api_app_meeting_invite_user = "/app/meeting/inviteUser.htm";

    /**
     * 群组列表接口
     */
    public static final String api_app_meeting_group_list = "/app/meeting/groupList.htm";

    /**
     * 群组详情接口
     */
    public static final String api_app_meeting_group_detail = "/app/meeting/groupDetail.htm";

}
