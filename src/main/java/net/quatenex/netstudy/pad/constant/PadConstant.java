/*
 * Holds the relative request paths that the pad client uses for server pages and actions, as
 * public static string constants. They fall into groups: teacher exercise management and marking,
 * student exercise answering and reports, account binding and unbinding, and an about page. Each
 * value is a path only, starting with a slash and ending in ".htm", with no host part. The class
 * has no methods or state, so no call order applies.
 */
package net.quatenex.netstudy.pad.constant;

import net.quatenex.netstudy.base.constant.NetstudyConstant;

/**
 * Inherits whatever NetstudyConstant declares, so both sets of constants can be reached through
 * this one class.
 */
public class PadConstant extends NetstudyConstant {

    public static final String api_pad_app_list = "/pad/apps/appList.htm";

    //老师练习部分接口
    public final static String api_pad_tea_delete_exer ="/pad/exer/teacher/deleteExer.htm";// 删除练习
    /**
     * Mixing "final static" and "static final" changes nothing, because Java treats modifier order
     * the same.
     */
    public final static String api_pad_tea_exer_report ="/pad/exer/teacher/exerReport.htm";//获取练习报告
    public static final String api_pad_tea_exer_get_more_stu_works = "/pad/exer/teacher/getMoreStuWorks.htm";
    public static final String api_pad_tea_exer_finish_correct = "/pad/exer/teacher/finishCorrect.htm";
    public final static String api_pad_tea_exer_stu_card_detail = "/pad/exer/teacher/studentCardDetail.htm";
    public final static String api_pad_tea_my_exer ="/pad/exer/teacher/myExer.htm";  //我的练习
    public final static String api_pad_tea_exer_tea_card_detail = "/pad/exer/teacher/teacherCardDetail.htm";
    public final static String api_pad_tea_exer_tea_no_card_detail = "/pad/exer/teacher/teacherNoCardDetail.htm";
    /**
     * The two create paths differ only in their "-step1" and "-step2" suffix.
     */
    public final static String api_pad_tea_exer_create_no_card_step1 = "/pad/exer/teacher/createNoCard-step1.htm";
    public final static String api_pad_tea_exer_create_no_card_step2 = "/pad/exer/teacher/createNoCard-step2.htm";  //提交创建无卡练习
    /**
     * The "noCardStartCorrect" path and the "noCardCorrect" path on the next line are different
     * endpoints, so the two must not be swapped.
     */
    public final static String api_pad_tea_exer_no_card_correct = "/pad/exer/teacher/noCardStartCorrect.htm";  //开始批改无卡练习
    public final static String api_pad_tea_exer_no_card_correct_html = "/pad/exer/teacher/noCardCorrect.htm";  //无卡练习批改
    public final static String api_pad_tea_exer_no_card_commit = "/pad/exer/teacher/noCardfinishCorrect.htm";  //提交无卡练习成绩
    public final static String api_pad_tea_view_exer_submission_list = "/pad/exer/teacher/viewExerSubmissionList.htm";  //获取无卡练习异常提交 未提交名单
    /**
     * Built like the other hyphenated paths: the "noCardCorrect" page name followed by a
     * sub-action suffix.
     */
    public final static String api_pad_tea_exer_nocard_stulist = "/pad/exer/teacher/noCardCorrect-nativeUserWorks.htm";  //获取被订正的作品列表
    /**
     * The three remark paths below share the "teacherRemark" segment and differ only in their add,
     * update or delete action.
     */
    public static final String api_pad_tea_exer_nocard_addRemarks = "/pad/exer/teacher/teacherRemark/add.htm";  //添加批注(无卡)
    public static final String api_pad_tea_exer_nocard_updateRemarks  = "/pad/exer/teacher/teacherRemark/update.htm";  //更新批注(无卡)
    public static final String api_pad_tea_exer_nocard_delRemarks  = "/pad/exer/teacher/teacherRemark/delete.htm";  //删除批注(无卡)
    //老师练习部分接口end

    //学生练习部分接口
    public final static String api_pad_stu_my_exer = "/pad/exer/student/myExer.htm";
    public final static String api_pad_stu_exer_card_detail = "/pad/exer/student/cardDetail.htm";
    /**
     * Single-question submission reuses the "cardDetail" page name with a "-questionSubmit"
     * suffix.
     */
    public final static String api_pad_stu_exer_card_detail_question_submit= "/pad/exer/student/cardDetail-questionSubmit.htm";//提交单题
    public final static String api_pad_stu_exer_get_revise = "/pad/exer/student/doRevise.htm";//教师布置订正 学生获取待订正题目
    public final static String api_pad_stu_exer_publish_revise = "/pad/exer/student/publishRevise.htm";//教师布置订正 学生提交订正结果
    public final static String api_pad_stu_exer_no_card_detail = "/pad/exer/student/noCardDetail.htm"; //无卡练习页面
    /**
     * Reset and submit both hang off the "noCardDetail" page path.
     */
    public final static String api_pad_stu_exer_no_card_detail_reset = "/pad/exer/student/noCardDetail-resetExer.htm"; //无卡练习页面-重新答题
    public final static String api_pad_stu_exer_no_card_detail_submit = "/pad/exer/student/noCardDetail-submitExer.htm"; //无卡练习页面-提交
    public final static String api_pad_stu_exer_report = "/pad/exer/student/exerReport.htm"; //学生练习报告页面
    //学生练习部分接口end

    //绑定微信部分
    //打开绑定页面
    public final static String api_app_bind_page ="/app/bindPage.htm";//查看绑定页面
    /**
     * The binding paths sit under "/app/" rather than "/pad/", unlike the exercise paths above.
     */
    public final static String api_app_bind_userWechat ="/app/bindUserWechat.htm";//绑定老师账号和微信号
    public final static String api_app_unbind_wechat ="/app/unbindWechat.htm";//解绑老师账号和微信号

    //绑定QQ部分
    public final static String api_app_bind_userQQ ="/app/bindUserQQ.htm";//绑定老师账号和QQ号
    public final static String api_app_unbind_qq ="/app/unbindQQ.htm";//解绑老师账号和QQ号

    //关于
    public final static String api_app_about_info ="/app/about.htm";
}
