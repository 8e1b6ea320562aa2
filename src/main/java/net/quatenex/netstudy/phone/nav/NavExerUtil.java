/*
 * Builds the phone app's navigation table for the exercise and error-question pages. Each static
 * method takes a caller-owned map keyed by page path and puts one NavBean per page. A bean holds
 * some of: header style, title, an int of NavTypeOption values joined with bitwise OR, header
 * links with their script actions, a back action, a tab index, and an Activity class to open. A
 * bean is often put under several paths, so those paths share one instance. Map.put replaces any
 * earlier value for a key, so the last call wins when methods filling one map register the same
 * path.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.EditCardExerActivity;
import net.quatenex.netstudy.phone.business.exer.doodle.ui.NewDoodleActivity;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity;

/**
 * Has no fields or state; each method only writes into the map passed to it.
 */
public class NavExerUtil {

	/**
	 * Needs a non-null, modifiable map, since every entry is added with put. It calls
	 * ContextUtil.getContext() at once, so that context must be ready before this runs.
	 */
	public static void initTeacher(Map<String, NavBean> map) {
		// The one local is reassigned per block, and a new NavBean is made before each group so
		// later setters never change a bean already in the map.
		NavBean navBean = null;
		//作业界面
		navBean = new NavBean();
		// The tab entry sets only the tab index, the NeedLogin flag and the center activity from
		// the context, with no Back or Title flag like the pages below.
		navBean.setTabIndex(TabIndexEnum.Phone_Exer);
		navBean.setNavType(NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setActivity(ContextUtil.getContext().getCenterActivity());
		map.put("/app/exer/teacher/myExer.htm", navBean);


		//作业提交情况
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		// Each option's getValue() is OR-ed into one int, e.g. Back | Title | NeedLogin; to add an
		// option to a page, OR in its getValue() here.
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		map.put("/app/exer/teacher/viewExerSubmissionList.htm", navBean);


		//作业详情
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("作业详情");
		// These three detail paths hold the same bean instance, so a change to it applies to all
		// three.
		map.put("/app/exer/teacher/noCardDetail.htm", navBean);
		map.put("/app/exer/teacher/cardDetail.htm", navBean);
		map.put("/app/exer/teacher/questionStorageDetail.htm", navBean);
		
		//无卡片批改
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue());
		// The link action is a script call on the page's window object, written as a string.
		navBean.setLinkUrl(new String[] { "window.nocardCorrect.listStu()" });
		map.put("/app/exer/teacher/nocardCorrect.htm", navBean);
		
		

		//卡片批改
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue());
		navBean.setLinkUrl(new String[] { "window.cardCorrect.listStu()" });
		map.put("/app/exer/teacher/cardCorrect.htm", navBean);

		
		//无卡片某学生的作业列表
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue());
		// Link names and link URLs are paired by index: element 0 of each array describes the same
		// header link, so both arrays should keep the same order.
		navBean.setLinkName(new String[]{"下一个"});
		navBean.setLinkUrl(new String[] { "window.studentNoCardHomework.nextHomework()" });
		map.put("/app/exer/teacher/studentNoCardHomework.htm", navBean);
		
		//自建作业某学生的作业列表
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue());
		navBean.setLinkName(new String[]{"下一个"});
		navBean.setLinkUrl(new String[] { "window.storageHomework.nextHomework()" });
		map.put("/app/exer/teacher/studentStorageHomework.htm", navBean);

		//卡片某学生的作业列表
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue());
		navBean.setLinkName(new String[]{""});
		navBean.setLinkUrl(new String[] { "window.cardHomework.nextHomework()" });
		map.put("/app/exer/teacher/studentCardHomework.htm", navBean);


		//作业报告
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());

		navBean.setLinkName(new String[]{""});
		navBean.setNavTitle("作业报告");
		map.put("/app/exer/teacher/exerReport.htm", navBean);
		
		//更多作业
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("选择优秀作业");
		navBean.setLinkName(new String[] { "确定" });
		navBean.setLinkUrl(new String[] { "window.exer.makeChoose()" });
		map.put("/app/exer/teacher/getMoreStuWorks.htm", navBean);

		//答卷模式
		navBean = new NavBean();
		// This bean opens AnswerActivity and sets no nav type here, so its flags stay whatever
		// NavBean holds by default; two paths share it, one under a homework folder.
		navBean.setActivity(AnswerActivity.class);
		navBean.setNavStyle(NavStyleEnum.White);
		map.put("/app/exer/teacher/cardDetail-question.htm", navBean);
		map.put("/app/exer/teacher/homework/cardDetail-homework.htm", navBean);

		//作业解析
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("作业解析");
		// This is a student path but is registered by the teacher method, so it is in the map only
		// when initTeacher has run.
		map.put("/app/exer/student/cardAnalysis.htm", navBean);


		//创建作业
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("");
		// The back action here is a script call on window.exer, not a page path.
		navBean.setBackUrl("window.exer.back()");
		map.put("/app/exer/teacher/createExer.htm", navBean);
		
		//创建作业-选择学生界面
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		// HidePadClose is added on the create-exercise selection pages (students, subjects,
		// teacher, class range, grade list, course list) but not on createExer itself or on
		// publishNoCardExer.
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_HidePadClose.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("选择学生");
		navBean.setLinkName(new String[] { "确定" });
		navBean.setLinkUrl(new String[] { "window.exer.makeChoose()" });
		map.put("/app/exer/teacher/createExer-students.htm", navBean);
		
		//科目列表
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_HidePadClose.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("选择科目");
		map.put("/app/exer/teacher/createExer-subjects.htm", navBean);

		
		//选择老师页面
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_HidePadClose.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
		navBean.setNavTitle("选择教师");
		navBean.setLinkName(new String[] { "确定" });
		navBean.setLinkUrl(new String[] { "window.exer.makeChoose()" });
		map.put("/app/exer/teacher/createExer-teacher.htm", navBean);
		
		//班主任设置班级范围
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_HidePadClose.getValue() | NavTypeOption.Phone_Title.getValue()
                | NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("设置班级范围");
		navBean.setLinkName(new String[] { "确定" });
		// The class-range page calls makeChoose on window.classTeacher, while its sibling
		// selection pages call it on window.exer.
		navBean.setLinkUrl(new String[] { "window.classTeacher.makeChoose()" });
		map.put("/app/exer/teacher/createExer-classTeacher.htm", navBean);

		//年级选择列表
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_HidePadClose.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
		navBean.setNavTitle("选择班级");
		navBean.setLinkName(new String[] { "确定" });
		navBean.setLinkUrl(new String[] { "window.exer.makeChoose()" });
		map.put("/app/exer/teacher/createExer-gradeList.htm", navBean);

		//课程选择列表
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_HidePadClose.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
		navBean.setNavTitle("选择课程");
		map.put("/app/exer/teacher/createExer-courseList.htm", navBean);

		//发布自建作业
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("发布作业");
		navBean.setBackUrl("window.exer.back()");
		map.put("/app/exer/teacher/publishNoCardExer.htm", navBean);

        // 添加编辑题目
        navBean = new NavBean();
        // Only the Activity is set, so style and flags stay at NavBean's defaults and
        // EditCardExerActivity opens for this path.
        navBean.setActivity(EditCardExerActivity.class);
        map.put("/app/exer/teacher/toAddQuestions.htm", navBean);
		
		//设置评语
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		// KeyboardListener is joined with Back, Title, NeedLogin and Link, the same option set as
		// the correcting pages above.
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue()  | NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_Link.getValue());
		navBean.setNavTitle("编辑评语");
		navBean.setLinkName(new String[] { "完成" });
		navBean.setLinkUrl(new String[] { "window.setTeacherRemark.over()" });
		map.put("/app/exer/teacher/setTeacherRemark.htm", navBean);

        //作业批改
        navBean = new NavBean();
        // Correcting an answer opens NewDoodleActivity; no style or flags are set.
        navBean.setActivity(NewDoodleActivity.class);
        map.put("/app/exer/teacher/answerCorrect.htm", navBean);
	}

	/**
	 * Registers the student side, using /app/exer/student/ paths that mirror many teacher page
	 * names. It needs the same non-null map and ready ContextUtil context.
	 */
	public static void initStudent(Map<String, NavBean> map) {
		NavBean navBean = null;
		//作业界面
		navBean = new NavBean();
		navBean.setTabIndex(TabIndexEnum.Phone_Exer);
		navBean.setNavType(NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setActivity(ContextUtil.getContext().getCenterActivity());
		map.put("/app/exer/student/myExer.htm", navBean);

		
		//作业详情
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("作业详情");
		// Unlike the teacher detail bean, the student one adds the Link flag and a showReport
		// script action, shared by all three detail paths.
		navBean.setLinkUrl(new String[]{"window.exer.showReport()"});
		map.put("/app/exer/student/noCardDetail.htm", navBean);
		map.put("/app/exer/student/cardDetail.htm", navBean);
		map.put("/app/exer/student/questionStorageDetail.htm", navBean);
		
		//做作业
		//答卷模式
		navBean = new NavBean();
		navBean.setActivity(AnswerActivity.class);
		navBean.setNavStyle(NavStyleEnum.White);
		map.put("/app/exer/student/cardDetail-question.htm", navBean);
		
		// 原生自主流转
		navBean = new NavBean();
		// Doing an exercise and doing a revision both open SelfReviseActivity through one shared
		// bean.
		navBean.setActivity(SelfReviseActivity.class);
		map.put("/app/exer/student/doExer.htm", navBean);
		map.put("/app/exer/student/doRevise.htm", navBean);
		
		//作业完成情况
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		// This back target is a page path, the student myExer key registered above, rather than a
		// script call.
		navBean.setBackUrl("/app/exer/student/myExer.htm");
		// Finish-exercise and finish-revision pages share this bean and so return to the same
		// list.
		map.put("/app/exer/student/finishExer.htm", navBean);
		map.put("/app/exer/student/finishRevise.htm", navBean);

		
		//作业报告
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() );
		navBean.setNavTitle("作业报告");
		map.put("/app/exer/student/exerReport.htm", navBean);
	}

	/**
	 * Registers the error-question pages. Most entries add NoHeader and NoStatusView to Back and
	 * Title. Like the others, it needs a non-null, modifiable map.
	 */
	public static void initError(Map<String, NavBean> map) {

		NavBean navBean = null;
		//错题本
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_NoHeader.getValue()
                | NavTypeOption.Phone_NoStatusView.getValue());
		// This back action calls errorQuestionList.back() without a window. prefix.
		navBean.setBackUrl("errorQuestionList.back()");
		map.put("/app/error/errorQuestionList.htm", navBean);
		
		//错题本订正
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		// The correct-page bean is the only one here with CanReload, and it has no NeedLogin flag.
		// It is put under two paths, with and without the /app prefix.
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue() | NavTypeOption.Phone_NoHeader.getValue()
                | NavTypeOption.Phone_NoStatusView.getValue());
		map.put("/app/error/correct.htm", navBean);
		map.put("/error/correct.htm", navBean);
		
		//错题首页
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_NoHeader.getValue()
                | NavTypeOption.Phone_NoStatusView.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
		// The error index returns through App.backCenter() instead of a page-level back.
		navBean.setBackUrl("App.backCenter()");
		map.put("/app/error/index.htm", navBean);
		
		//添加错题
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavTitle("添加错题");
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
		navBean.setBackUrl("window.addErrorQuestion.back()");
		map.put("/app/error/addErrorQuestion.htm", navBean);

		//编辑错题
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavTitle("编辑错题");
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
		navBean.setBackUrl("window.addErrorQuestion.back()");
		map.put("/app/error/editErrorQuestion.htm", navBean);

		//错题详情
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
		
		navBean.setNavTitle("错题详情");
		// Two header links, paired by index: exer_edit runs errorQuestionDetail.editError() and
		// exer_del runs errorQuestionDetail.deleteError().
		navBean.setLinkName(new String[]{"exer_edit", "exer_del"});
		navBean.setLinkUrl(new String[]{"errorQuestionDetail.editError()", "errorQuestionDetail.deleteError()"});
		map.put("/app/error/errorQuestionDetail.htm", navBean);
		
		//编辑错题页
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_NoHeader.getValue()
                | NavTypeOption.Phone_NoStatusView.getValue() | NavTypeOption.Phone_KeyboardListener.getValue());
		// No title, back action or link is set here, so only the flags and white style apply.
		map.put("/app/error/editSoursePage.htm", navBean);

		//订正详情
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue()
                | NavTypeOption.Phone_KeyboardListener.getValue());
		// No NeedLogin flag is in this bean's options.
		map.put("/app/error/errorQuestionCorrectDetail.htm", navBean);
		
		// No new bean is made, so the review-download path reuses the correct-detail bean above
		// and shares its settings and instance.
		map.put("/app/error/errorQuestionReviewDownload.htm", navBean);
		
		//组卷下载
        navBean = new NavBean();
		// A new bean was made just above, so the settings below affect only reviewDownload and not
		// the shared correct-detail bean.
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavTitle("组卷下载");
		// This page sets no NeedLogin flag.
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				 | NavTypeOption.Phone_KeyboardListener.getValue());
		map.put("/app/error/reviewDownload.htm", navBean);
	}
}
