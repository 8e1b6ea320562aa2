/*
 * Registers the exercise pages' navigation settings into a map supplied by the caller and keyed by
 * page path, with one method for teacher pages and one for student pages. Each entry is a fresh
 * NavBean whose NavTypeOption values are joined by bitwise OR into a single int. Link and back
 * targets are given either as a site path or as a JavaScript call string such as
 * window.exer.nextStep(). The two methods write separate key sets (/teacher/ and /student/), so
 * they can run in either order without overwriting each other. The map must be non-null and
 * mutable.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;

/**
 * 练习相关NavBar
 */
public class NavExerUtil {

	/**
	 * Adds twelve /teacher/ paths, each with its own NavBean. The first is the tab entry shown in
	 * CenterActivity, and the rest are activity type 1 pages with a White style.
	 */
	public static void initTeacher(Map<String, NavBean> navBeanLocalMap) {
	    /***************************练习老师===================>开始***********************/
	    
	    //老师练习中心
	    NavBean teacherMyExer = new NavBean();
	    // Unlike the student exercise tab entry, this one also sets a White nav style.
	    teacherMyExer.setActivityType(0);
	    teacherMyExer.setTabIndex(TabIndexEnum.MyExer);
	    teacherMyExer.setNavStyle(NavStyleEnum.White);
	    teacherMyExer.setActivity(CenterActivity.class);
	    teacherMyExer.setNavType(NavTypeOption.NeedLogin.getValue());
		navBeanLocalMap.put("/teacher/myExer.htm", teacherMyExer);
		
		//老师练习详情
		NavBean teacherExerDetail = new NavBean();
		teacherExerDetail.setActivityType(1);
		teacherExerDetail.setNavStyle(NavStyleEnum.White);
		// The bitwise OR keeps every listed option in one int. Adding or removing an option here
		// changes only this page's bar, because no other path uses this bean.
		teacherExerDetail.setNavType(NavTypeOption
				.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.CanReload.getValue()
				|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
		teacherExerDetail.setNavTitle("练习详情");
		teacherExerDetail.setLinkName("");
		// The link target is a script call string, not a path, unlike the login page's
		// /register.htm link.
		teacherExerDetail.setLinkUrl("window.exer.createReport()");
		// Back points to the teacher exercise center path registered at the top of this method.
		teacherExerDetail.setBackUrl("/teacher/myExer.htm");
		navBeanLocalMap.put("/teacher/exerDetail.htm", teacherExerDetail);
		// 练习详情-作业练习，不带生成报告
		NavBean navExerDetailNoReport = new NavBean();
		// Matches the detail page above except that it drops the Link option, so it sets no link
		// name or target, while back still points to the exercise center.
		navExerDetailNoReport.setActivityType(1);
		navExerDetailNoReport.setNavStyle(NavStyleEnum.White);
		navExerDetailNoReport.setNavType(NavTypeOption
				.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.CanReload.getValue()|NavTypeOption.NeedLogin.getValue());
		navExerDetailNoReport.setNavTitle("练习详情");
		navExerDetailNoReport.setBackUrl("/teacher/myExer.htm");
		navBeanLocalMap.put("/teacher/exerDetail-noReport.htm", navExerDetailNoReport);
		// 练习详情-作业练习，带下一个
		NavBean navExerDetailHomework = new NavBean();
		// Has Link but sets no title string and no back URL. Its only action is the
		// window.exer.nextHomework() call.
		navExerDetailHomework.setActivityType(1);
		navExerDetailHomework.setNavStyle(NavStyleEnum.White);
		navExerDetailHomework.setNavType(NavTypeOption
				.Back.getValue()|NavTypeOption.Title.getValue()
				|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
		navExerDetailHomework.setLinkName("下一个");
		navExerDetailHomework.setLinkUrl("window.exer.nextHomework()");
		navBeanLocalMap.put("/teacher/exerDetail-homeWork.htm", navExerDetailHomework);
		// 练习报告
	    NavBean exerReport = new NavBean();
	    exerReport.setActivityType(1);
	    exerReport.setNavStyle(NavStyleEnum.White);
	    exerReport.setNavType(NavTypeOption
	    		.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
	    exerReport.setNavTitle("练习报告");
	    navBeanLocalMap.put("/teacher/exerReport.htm", exerReport);
	    
	    // Both the link and back are window.exer script call strings rather than paths.
	    NavBean createExer = new NavBean();
	    createExer.setActivityType(1);
	    createExer.setNavStyle(NavStyleEnum.White);
	    createExer.setNavType(NavTypeOption.Back.getValue()| NavTypeOption.Title.getValue()|
	    		NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
	    createExer.setNavTitle("创建练习");
	    createExer.setLinkName("下一步");
	    createExer.setLinkUrl("window.exer.nextStep()");
	    createExer.setBackUrl("window.exer.back()");
	    navBeanLocalMap.put("/teacher/createExer.htm",createExer);
	    
	    // The student, teacher, class and course chooser pages use the same flag set, which adds
	    // HidePadClose, and the same confirm call window.exer.makeChoose(). Each is still a
	    // separate object, so editing one leaves the others unchanged.
	    NavBean chooseStudent = new NavBean();
	    chooseStudent.setActivityType(1);
	    chooseStudent.setNavStyle(NavStyleEnum.White);
	    chooseStudent.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.HidePadClose.getValue()|NavTypeOption.Title.getValue()
	    		|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
	    chooseStudent.setNavTitle("选择学生");
	    chooseStudent.setLinkName("确定");
	    chooseStudent.setLinkUrl("window.exer.makeChoose()");
	    navBeanLocalMap.put("/teacher/createExer-students.htm",chooseStudent);
	    
	    // The subject chooser uses the same flags as the other choosers minus Link, so it sets no
	    // link name or target.
	    NavBean chooseSubject = new NavBean();
	    chooseSubject.setActivityType(1);
	    chooseSubject.setNavStyle(NavStyleEnum.White);
	    chooseSubject.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.HidePadClose.getValue()|
				NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
	    chooseSubject.setNavTitle("选择科目");
	    navBeanLocalMap.put("/teacher/createExer-subjects.htm",chooseSubject);
	    
	    NavBean chooseTeacher = new NavBean();
	    chooseTeacher.setActivityType(1);
	    chooseTeacher.setNavStyle(NavStyleEnum.White);
	    chooseTeacher.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.HidePadClose.getValue()|
				NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue()|NavTypeOption.Link.getValue());
	    chooseTeacher.setNavTitle("选择教师");
	    chooseTeacher.setLinkName("确定");
	    chooseTeacher.setLinkUrl("window.exer.makeChoose()");
	    navBeanLocalMap.put("/teacher/createExer-teacher.htm",chooseTeacher);
	    
	    NavBean chooseGradeList = new NavBean();
	    chooseGradeList.setActivityType(1);
	    chooseGradeList.setNavStyle(NavStyleEnum.White);
	    chooseGradeList.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.HidePadClose.getValue()|
				NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue()|NavTypeOption.Link.getValue());
	    chooseGradeList.setNavTitle("选择班级");
	    chooseGradeList.setLinkName("确定");
	    chooseGradeList.setLinkUrl("window.exer.makeChoose()");
	    navBeanLocalMap.put("/teacher/createExer-gradeList.htm",chooseGradeList);
	    
	    NavBean chooseCourseList = new NavBean();
	    chooseCourseList.setActivityType(1);
	    chooseCourseList.setNavStyle(NavStyleEnum.White);
	    chooseCourseList.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.HidePadClose.getValue()|
				NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue()|NavTypeOption.Link.getValue());
	    chooseCourseList.setNavTitle("选择课程");
	    chooseCourseList.setLinkName("确定");
	    chooseCourseList.setLinkUrl("window.exer.makeChoose()");
	    navBeanLocalMap.put("/teacher/createExer-courseList.htm",chooseCourseList);
	    
	    // Like createExer, back here is window.exer.back() instead of a path, and the link runs
	    // window.exer.publishExer().
	    NavBean publishExerNav = new NavBean();
	    publishExerNav.setActivityType(1);
	    publishExerNav.setNavStyle(NavStyleEnum.White);
	    publishExerNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
	    publishExerNav.setNavTitle("发布练习");
	    publishExerNav.setLinkName("发布");
	    publishExerNav.setBackUrl("window.exer.back()");
	    publishExerNav.setLinkUrl("window.exer.publishExer()");
	    navBeanLocalMap.put("/teacher/publishExer.htm",publishExerNav);
	    
	    /***************************练习老师===================>结束***********************/
	}

	/**
	 * Adds seven /student/ paths, each with its own NavBean: the tab entry, then pages for
	 * viewing, doing, finishing and revising an exercise.
	 */
	public static void initStudent(Map<String, NavBean> navBeanLocalMap) {
	    /***************************练习学生===================>开始***********************/
	    
		NavBean studentMyExer = new NavBean();
		// Unlike the teacher counterpart, this entry sets no nav style.
		studentMyExer.setActivityType(0);
		studentMyExer.setTabIndex(TabIndexEnum.MyExer);
		studentMyExer.setActivity(CenterActivity.class);
		studentMyExer.setNavType(NavTypeOption.NeedLogin.getValue());
	    navBeanLocalMap.put("/student/myExer.htm", studentMyExer);
		
		NavBean exerDetail = new NavBean();
		exerDetail.setActivityType(1);
		exerDetail.setNavStyle(NavStyleEnum.White);
		exerDetail.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
		exerDetail.setNavTitle("练习详情");
		// exerDetail, finishExer and finishRevise all send back to /student/myExer.htm, while
		// reviseExer uses window.exer.back() instead.
		exerDetail.setBackUrl("/student/myExer.htm");
		navBeanLocalMap.put("/student/exerDetail.htm", exerDetail);
		
		NavBean doExerNav = new NavBean();
		doExerNav.setActivityType(1);
		doExerNav.setNavStyle(NavStyleEnum.White);
		// doExer and doRevise both carry Link with the label 提交 but call different script objects,
		// window.doExer and window.doRevise. Neither sets a title string.
		doExerNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
		doExerNav.setLinkName("提交");
		doExerNav.setLinkUrl("window.doExer.publish()");
		navBeanLocalMap.put("/student/doExer.htm", doExerNav);
		
		NavBean finishExerNav = new NavBean();
		finishExerNav.setActivityType(1);
		finishExerNav.setNavStyle(NavStyleEnum.White);
		finishExerNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
		finishExerNav.setBackUrl("/student/myExer.htm");
		navBeanLocalMap.put("/student/finishExer.htm", finishExerNav);
		
		NavBean reviseExerNav = new NavBean();
		reviseExerNav.setActivityType(1);
		reviseExerNav.setNavStyle(NavStyleEnum.White);
		reviseExerNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
		reviseExerNav.setNavTitle("练习详情");
		reviseExerNav.setBackUrl("window.exer.back()");
		navBeanLocalMap.put("/student/reviseExer.htm", reviseExerNav);
		
		NavBean doReviseNav = new NavBean();
		doReviseNav.setActivityType(1);
		doReviseNav.setNavStyle(NavStyleEnum.White);
		doReviseNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
		doReviseNav.setLinkName("提交");
		doReviseNav.setLinkUrl("window.doRevise.publish()");
		navBeanLocalMap.put("/student/doRevise.htm", doReviseNav);
		
		NavBean finishReviseNav = new NavBean();
		finishReviseNav.setActivityType(1);
		finishReviseNav.setNavStyle(NavStyleEnum.White);
		finishReviseNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
		finishReviseNav.setBackUrl("/student/myExer.htm");
		navBeanLocalMap.put("/student/finishRevise.htm", finishReviseNav);
		
		
		/***************************练习学生===================>结束***********************/
	}
}
