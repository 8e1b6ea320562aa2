/*
 * Registers the navigation settings of the homework pages in a path-keyed map, split into teacher,
 * student and error-question groups with one method each. Teacher and student pages use Pad_
 * options and open in the centre activity, PadWebActivity or one of the exer activities. The
 * error-question group uses Phone_ options and sets no activity. Each method only puts entries, so
 * calling one twice replaces its beans with fresh, equal ones.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.pad.business.exer.card.ui.CardExerActivity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardCorrectActivity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardExerActivity;
import net.quatenex.netstudy.pad.business.web.ui.activity.PadWebActivity;

/**
 * 作业导航配置
 */

public class NavExerUtil {

    /**
     * Every bean here gets Pad_NeedLogin except the correcting page and the no-card and card
     * detail pages. Those set either no nav type or a single hide-button option.
     */
    public static void initTeacher(Map<String, NavBean> navMap) {
        //我发布的作业
        NavBean myExer = new NavBean();
        // The teacher's list page opens as the Pad_MyExer tab of the centre activity, and
        // need-login is its only option.
        myExer.setTabIndex(TabIndexEnum.Pad_MyExer);
        myExer.setNavType(NavTypeOption.Pad_NeedLogin.getValue());
        myExer.setActivity(ContextUtil.getContext().getCenterActivity());
        navMap.put("/pad/exer/teacher/myExer.htm", myExer);


        //新增作业第一步
        NavBean createExerStep1 = new NavBean();
        createExerStep1.setActivity(PadWebActivity.class);
        createExerStep1.setNavStyle(NavStyleEnum.White);
        // Five options are ORed into one int. Among the teacher pages, the keyboard-listener
        // option is set only on the two create steps.
        createExerStep1.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_KeyboardListener.getValue() | NavTypeOption.Pad_Underline.getValue());
        createExerStep1.setNavTitle("新增作业");
        // Step two matches this bean in every setting except this back script and its path.
        createExerStep1.setBackUrl("window.createNoCardStep1.back()");
        navMap.put("/pad/exer/teacher/createNoCard-step1.htm", createExerStep1);

        //新增作业第二步
        NavBean createExerStep2 = new NavBean();
        createExerStep2.setActivity(PadWebActivity.class);
        createExerStep2.setNavStyle(NavStyleEnum.White);
        createExerStep2.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_KeyboardListener.getValue() | NavTypeOption.Pad_Underline.getValue());
        createExerStep2.setNavTitle("新增作业");
        createExerStep2.setBackUrl("window.createNoCardStep2.back()");
        navMap.put("/pad/exer/teacher/createNoCard-step2.htm", createExerStep2);

        //作业报告
        NavBean exerReport = new NavBean();
        exerReport.setActivity(PadWebActivity.class);
        exerReport.setNavStyle(NavStyleEnum.White);
        // No title is set, so this bean carries only the activity, the style and five options.
        exerReport.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_Underline.getValue() | NavTypeOption.Pad_Link.getValue());
        navMap.put("/pad/exer/teacher/exerReport.htm", exerReport);

        //优秀作业列表
        NavBean moreWork = new NavBean();
        moreWork.setActivity(PadWebActivity.class);
        moreWork.setNavStyle(NavStyleEnum.White);
        // Pad_ExerReport is one of the ORed options here. The single link name and the makeChoose
        // script are each one-entry arrays set together.
        moreWork.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_ExerReport.getValue() | NavTypeOption.Pad_NeedLogin.getValue());
        moreWork.setNavTitle("选择优秀作业");
        moreWork.setLinkUrl(new String[]{"window.exer.makeChoose()"});
        moreWork.setLinkName(new String[]{"确定"});
        navMap.put("/pad/exer/teacher/getMoreStuWorks.htm", moreWork);


        //作业完成情况
        NavBean finish = new NavBean();
        finish.setActivity(PadWebActivity.class);
        finish.setNavStyle(NavStyleEnum.White);
        // Six options are ORed in, including both Pad_ExerReport and Pad_ExerDetail, and no title
        // or link is given.
        finish.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_ExerReport.getValue() | NavTypeOption.Pad_ExerDetail.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_Underline.getValue());
        navMap.put("/pad/exer/teacher/viewExerSubmissionList.htm", finish);

        //点评作业列表
        NavBean correctList = new NavBean();
        correctList.setActivity(PadWebActivity.class);
        correctList.setNavStyle(NavStyleEnum.White);
        // Pad_ExerList is ORed in, and a listStu script is set as the only link URL, with no link
        // name.
        correctList.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_ExerList.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_Underline.getValue());
        correctList.setLinkUrl(new String[]{"window.nocardCorrect.listStu()"});
        navMap.put("/pad/exer/teacher/noCardCorrect.htm", correctList);

        //批阅无卡
        NavBean correctExer = new NavBean();
        // Only the activity is set, so NoCardCorrectActivity gets no style, title or nav type from
        // this bean.
        correctExer.setActivity(NoCardCorrectActivity.class);
        navMap.put("/pad/exer/teacher/noCardStartCorrect.htm", correctExer);


        //批阅完成页面
        NavBean finishCorrect = new NavBean();
        finishCorrect.setActivity(PadWebActivity.class);
        finishCorrect.setNavStyle(NavStyleEnum.White);
        finishCorrect.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_Underline.getValue());
        finishCorrect.setNavTitle("批阅完成");
        navMap.put("/pad/exer/teacher/finishCorrect.htm", finishCorrect);

        //学生错题统计列表
        NavBean studentCardDetail = new NavBean();
        studentCardDetail.setActivity(PadWebActivity.class);
        studentCardDetail.setNavStyle(NavStyleEnum.White);
        // Uses the same option set as the correcting list above, with its own listStu script.
        studentCardDetail.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_ExerList.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_Underline.getValue());
        studentCardDetail.setLinkUrl(new String[]{"window.studentCardDetail.listStu()"});
        navMap.put("/pad/exer/teacher/studentCardDetail.htm", studentCardDetail);

        // The teacher's no-card detail reuses NoCardExerActivity with the Pad_ExerHideBtnLeft
        // option. The student's no-card detail opens the same activity with no option set.
        NavBean teacherNoCardDetail = new NavBean();
        teacherNoCardDetail.setActivity(NoCardExerActivity.class);
        teacherNoCardDetail.setNavType(NavTypeOption.Pad_ExerHideBtnLeft.getValue());
        navMap.put("/pad/exer/teacher/teacherNoCardDetail.htm", teacherNoCardDetail);

        //卡类题型的详情
        NavBean teacherCardDetail = new NavBean();
        // Likewise, the teacher's card detail adds Pad_ExerHideBtnHalf to CardExerActivity, which
        // the student's card detail opens without it.
        teacherCardDetail.setActivity(CardExerActivity.class);
        teacherCardDetail.setNavType(NavTypeOption.Pad_ExerHideBtnHalf.getValue());
        navMap.put("/pad/exer/teacher/teacherCardDetail.htm", teacherCardDetail);
    }

    /**
     * Registers four student pages. Only the list and the report carry nav options, while both
     * detail pages set just their activity.
     */
    public static void initStudent(Map<String, NavBean> navMap) {
        //我的作业
        NavBean myExerStudent = new NavBean();
        // Shares TabIndex Pad_MyExer and the centre activity with the teacher list, but under a
        // student path.
        myExerStudent.setTabIndex(TabIndexEnum.Pad_MyExer);
        myExerStudent.setNavType(NavTypeOption.Pad_NeedLogin.getValue());
        myExerStudent.setActivity(ContextUtil.getContext().getCenterActivity());
        navMap.put("/pad/exer/student/myExer.htm", myExerStudent);

        //学生成绩报告
        NavBean exerReportStudent = new NavBean();
        exerReportStudent.setActivity(PadWebActivity.class);
        exerReportStudent.setNavStyle(NavStyleEnum.White);
        // Uses the same four options as finishCorrect, with no title.
        exerReportStudent.setNavType(NavTypeOption.Pad_Back.getValue() | NavTypeOption.Pad_Title.getValue() | NavTypeOption.Pad_NeedLogin.getValue() | NavTypeOption.Pad_Underline.getValue());
        navMap.put("/pad/exer/student/exerReport.htm", exerReportStudent);

        NavBean noCardDetailStudent = new NavBean();
        noCardDetailStudent.setActivity(NoCardExerActivity.class);
        navMap.put("/pad/exer/student/noCardDetail.htm", noCardDetailStudent);

        //卡类题型的详情
        NavBean cardDetailStudent = new NavBean();
        cardDetailStudent.setActivity(CardExerActivity.class);
        navMap.put("/pad/exer/student/cardDetail.htm", cardDetailStudent);
    }

    /**
     * Registers the error-question pages with Phone_ options only. None of these beans sets an
     * activity or a tab index.
     */
    public static void initError(Map<String, NavBean> navMap) {
        // The list page combines back, title and need-login with no-header and no-status-view. Its
        // back URL is errorQuestionList.back().
        NavBean errorList = new NavBean();
        errorList.setNavStyle(NavStyleEnum.White);
        errorList.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue());
        errorList.setBackUrl("errorQuestionList.back()");
        navMap.put("/app/error/errorQuestionList.htm", errorList);

        // One bean serves both correct paths. It adds Phone_CanReload and, unlike the list, leaves
        // out need-login.
        NavBean error = new NavBean();
        error.setNavStyle(NavStyleEnum.White);
        error.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_CanReload.getValue() | NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue());
        navMap.put("/app/error/correct.htm", error);
        navMap.put("/error/correct.htm", error);

        NavBean errorIndex = new NavBean();
        errorIndex.setNavStyle(NavStyleEnum.White);
        errorIndex.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        // Uses the same options as the list plus the keyboard listener, with App.backCenter() as
        // back URL.
        errorIndex.setBackUrl("App.backCenter()");
        navMap.put("/app/error/index.htm", errorIndex);

        NavBean addError = new NavBean();
        addError.setNavStyle(NavStyleEnum.White);
        addError.setNavTitle("添加错题");
        addError.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        addError.setBackUrl("window.addErrorQuestion.back()");
        navMap.put("/app/error/addErrorQuestion.htm", addError);

        // The edit page shares the nav type and back script of the add page, and only the title
        // and path differ.
        NavBean editErrorQuestion = new NavBean();
        editErrorQuestion.setNavStyle(NavStyleEnum.White);
        editErrorQuestion.setNavTitle("编辑错题");
        editErrorQuestion.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        editErrorQuestion.setBackUrl("window.addErrorQuestion.back()");
        navMap.put("/app/error/editErrorQuestion.htm", editErrorQuestion);

        NavBean errorQuestionDetail = new NavBean();
        errorQuestionDetail.setNavStyle(NavStyleEnum.White);
        errorQuestionDetail.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        errorQuestionDetail.setNavTitle("错题详情");
        // Two link names and two scripts are given in the same order, so exer_edit sits at index 0
        // with editError() and exer_del at index 1 with deleteError().
        errorQuestionDetail.setLinkName(new String[]{"exer_edit", "exer_del"});
        errorQuestionDetail.setLinkUrl(new String[]{"errorQuestionDetail.editError()", "errorQuestionDetail.deleteError()"});
        navMap.put("/app/error/errorQuestionDetail.htm", errorQuestionDetail);

        NavBean editSoursePage = new NavBean();
        editSoursePage.setNavStyle(NavStyleEnum.White);
        // Uses the same option set as the error index page, but with no title and no back URL.
        editSoursePage.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        navMap.put("/app/error/editSoursePage.htm", editSoursePage);

        // Shared by the correct-detail and review-download paths. Like the correct page, it has no
        // need-login option.
        NavBean errorQuestionCorrectDetail = new NavBean();
        errorQuestionCorrectDetail.setNavStyle(NavStyleEnum.White);
        errorQuestionCorrectDetail.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        navMap.put("/app/error/errorQuestionCorrectDetail.htm", errorQuestionCorrectDetail);
        navMap.put("/app/error/errorQuestionReviewDownload.htm", errorQuestionCorrectDetail);

        NavBean reviewDownload = new NavBean();
        reviewDownload.setNavStyle(NavStyleEnum.White);
        reviewDownload.setNavTitle("组卷下载");
        // Has three options only, with no no-header, no-status-view or need-login option set.
        reviewDownload.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
        navMap.put("/app/error/reviewDownload.htm", reviewDownload);
    }
}
