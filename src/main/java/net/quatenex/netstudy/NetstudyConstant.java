/*
 * Shared string and int constants used across the app. They hold storage and notice keys, local
 * file paths, cookie markers and two absolute logging URLs. They also hold server-relative page
 * and API paths, grouped by student, teacher, course, notice and shopping-cart screens, plus
 * activity request codes. Main reads url_can_log, url_log and ADVERTISEMENT_PICTURE_PATH, and
 * GuidActivity resolves page_to_login through NetstudyUtil.getPage.
 */
package net.quatenex.netstudy;

/**
 * Holds only static members, so callers never need an instance.
 */
public class NetstudyConstant {
	public static final String USER_DATA_NOTICE_UPDATE_REGISTER = "user_data_notice_update_register";//用户是否提示注册
	public static final String USER_DATA_CAN_REGISTER = "user_data_can_register";//用户是否显示注册按钮
	/**
	 * For these keys the field name differs from the stored string, e.g. AGENCY_NOTICE_ID holds
	 * "AGENCY_BULLENTIN_BEEN_READ". Renaming a field leaves the key unchanged, but editing the
	 * string changes it for every caller.
	 */
	public static final String SYSTEM_VERSION_ID = "systemVersion";
	public static final String AGENCY_NOTICE_ID = "AGENCY_BULLENTIN_BEEN_READ";
	public static final String SYSTEM_NOTICE_ID = "SYSTEM_BULLENTIN_BEEN_READ";
	public static final String COURSE_NOTICE_ID = "COURSE_BULLENTIN_BEEN_READ";
	public static final String READ_TIP = "readTip";
	/**
	 * Both this and ADVERTISEMENT_PICTURE_PATH begin with a slash. The code shows no base
	 * directory joined to them here.
	 */
	public static final String USERNAME_PASSWORD_SAVE_PATH = "/file/identity.data";
	public final static String USER_TYPE="user_type";
	
	public final static String APP_REQUEST_ID="request-id";
	public final static String HTML_TEMPLATE_VERSION = "htmlTemplateVersion";

	public final static String ADVERTISEMENT_PICTURE = "advertisement_picture";
	/**
	 * Main lists this folder with FileUtil.getFiles. A null or empty listing sends the user past
	 * the advertisement page.
	 */
	public final static String ADVERTISEMENT_PICTURE_PATH="/advertisement";

	/**
	 * These NOTIFY keys are plain identifier strings. Their values match the field names in camel
	 * case.
	 */
	public static final String NOTIFY_SELECT_SCHOOL="notifySelectSchool";
	public static final String NOTIFY_PAGE_DATA = "notifyPageData";
	public static final String NOTIFY_CLOSE_WXB_LOADING = "notifyCloseWxbLoading";
	//登录回调网址cookie中的标识
	public final static String APP_DATA="__data=true";
	/**
	 * APP_DATA and APP_REDIRECT each hold a full name=value pair, while APP_IDENTIFICATION is a
	 * bare word.
	 */
	public final static String APP_REDIRECT="__ar=no";
	public final static String APP_IDENTIFICATION="netstudy";
	
	/**
	 * Matches the package of the imported R class, not this class's net.quatenex.netstudy package.
	 * It must follow that application package if it changes.
	 */
	public final static String self_package = "com.net.quatenex.netstudy.netstudy_v5_mobile_app";

	//当前的URL为错误页面
	public static final String page_error_reinstall_apk = "file:///android_asset/error_reinstall_apk.html";

	/**
	 * Unlike the page paths below, both logging entries are absolute URLs. Main passes the pair to
	 * LogUtil.init inside its delayed startup task.
	 */
	public static final String url_can_log = "https://m.beta.example/canLog.htm";
	public static final String url_log = "https://m.beta.example/log.htm";
	/**
	 * Page paths begin with "/" and name server pages relative to a domain. For example,
	 * GuidActivity turns page_to_login into a full page address with NetstudyUtil.getPage.
	 */
	public static final String page_to_login="/toLogin.htm";
	public static final String page_login="/login.htm";
	public static final String page_logout="/logout.htm";
	/**
	 * The two QQ entries share the "qq-" prefix with a hyphen, unlike the camel-case paths around
	 * them.
	 */
	public static final String page_qq_login = "/qq-login.htm";
	public static final String page_qq_perfect_user = "/qq-perfectUser.htm";
	public static final String page_get_username = "/getUserName.htm";
	public static final String page_find_pwd_step1 = "/findPwdStep1.htm";
	public static final String page_find_pwd = "/findPwd.htm";
	public static final String page_register = "/register.htm";
	public static final String page_role = "/role.htm";
	public static final String page_school = "/school.htm";
	public static final String page_region = "/region.htm";
	public static final String page_setting = "/setting.htm";
	public static final String page_about = "/about.htm";
	
	/**
	 * This block mostly sits under /student/.
	 */
	public static final String page_my_center = "/student/index.htm";
	public static final String page_recent_course = "/student/recentCourse.htm";
	public static final String page_my_course = "/student/myCourse.htm";
	public static final String page_course ="/student/course.htm";
	public static final String page_vod = "/student/vod.htm";
	public static final String page_screen_shot = "/student/screenShot.htm";
	public static final String page_my_order = "/student/order.htm";
	public static final String page_coupon = "/student/coupon.htm";
	public static final String page_setting_phone = "/student/settingPhone.htm";
	public static final String page_my_account = "/student/account.htm";
	public static final String page_setting_pwd = "/student/pwd.htm";
	public static final String page_my_order_detail="/student/orderDetail.htm";
	/**
	 * This path has no /student/ prefix, even though it sits among the student pages.
	 */
	public static final String page_app_update_notice = "/appUpdateNotice.htm";
	
	public static final String page_study_detail = "/student/studyDetail.htm";
	/**
	 * The api_ entries follow the same relative-path form as the page_ entries.
	 */
	public static final String api_login_log = "/loginLog.htm";
	public static final String api_upload = "/upload.htm";
	/**
	 * This upload path sits under /test/, while api_upload sits at the root.
	 */
	public static final String api_void_upload="/test/upload.htm";
	public static final String api_update_push_status="/updatePushStatus.htm";
	public static final String api_vod_watch_record="/student/vodWatchRecord.htm";
	public static final String api_validate_scan="/validateScan.htm";//Android QR扫描
	public static final String api_has_news = "/notice/hasNews.htm";
	public static final String api_enter_course = "/course/enterCourse.htm";


	//课堂信息页面
	public static final String page_schedule="/student/schedule.htm";
	//学生VOD播放
	public static final String page_student_vod_watch="/student/vodWatch.htm";
	//学生点评详情
	public static final String page_student_vod_detail = "/student/vodDetail.htm";
	// 我的作业
	public static final String page_student_my_exer = "/student/myExer.htm";
	// 留作业
	public static final String page_student_do_exer = "/student/doExer.htm";
	// 改作业
	public static final String page_student_revise_exer = "/student/reviseExer.htm";
	// 留修订
	public static final String page_student_do_revise = "/student/doRevise.htm";
	// 完成作业
	public static final String page_student_finish_exer = "/student/finishExer.htm";
	// 完成修订
	public static final String page_student_finish_revise = "/student/finishRevise.htm";
	//作业详情
	public static final String page_student_exer_detail = "/student/exerDetail.htm";

	//我的作业
	public static final String page_teacher_my_exer="/teacher/myExer.htm";
	//作业详情
	public static final String page_teacher_exer_detail="/teacher/exerDetail.htm";
	//作业报告
	public static final String page_teacher_exer_report="/teacher/exerReport.htm";
	//作业批改
	public static final String page_teacher_exer_detail_homework="/teacher/exerDetail-homeWork.htm";
	//新建作业
	public static final String page_teacher_create_exer ="/teacher/createExer.htm";
	//选择课程
	public static final String page_teacher_create_exer_teacher = "/teacher/createExer-teacher.htm";
	//选择科目
	public static final String page_teacher_create_exer_subjects = "/teacher/createExer-subjects.htm";
	//选择年级
	public static final String page_teacher_create_exer_gradeList = "/teacher/createExer-gradeList.htm";
	//选择班级
	public static final String page_teacher_create_exer_courseList = "/teacher/createExer-courseList.htm";
	//选择发布作业的对象
	public static final String page_teacher_create_exer_students = "/teacher/createExer-students.htm";
	//删除作业
	public static final String page_teacher_create_exer_deleteExer = "/teacher/createExer-deleteExer.htm";
	//发布作业
	public static final String page_teacher_publish_exer="/teacher/publishExer.htm";


	//点评
	public static final String page_tea_class_listen="/teacher/teaClassListen.htm";
	//听课统计
	public static final String page_tea_class_listen_stat="/teacher/teaClassListenStat.htm";
	//根据课程获取点评详情
	public static final String page_class_listen_stat_by_course = "/teacher/classListenStatByCourse.htm";
	//根据节次获取点评详情
	public static final String page_class_listen_stat_by_seq = "/teacher/classListenStatBySeq.htm";
	//查看点评记录
	public static final String page_current_class_listen_status = "/teacher/currentClassListenStatus.htm";
	//听课课次
	public static final String page_class_listen_status_detail = "/teacher/classListenStatusDetail.htm";
	
	//课程
	public static final String page_kehou_center="/course/kehouCenter.htm";
	/**
	 * Course pages all live under /course/. Search and detail pages come in kehou and course
	 * variants.
	 */
	public static final String page_kehou_center_search="/course/kehouSearch.htm";
	public static final String page_kehou_detail="/course/kehouDetail.htm";
	public static final String page_course_center_search="/course/courseSearch.htm";
	public static final String page_course_center="/course/courseCenter.htm";
	/**
	 * This is a bare file name with no leading slash and an .html ending, unlike every other path
	 * here. Joining it to a domain the same way gives a different shape.
	 */
	public static final String page_course_center_history="history.html";
	public static final String page_vod_center = "/course/vodCenter.htm";
	public static final String page_course_detail="/course/courseDetail.htm";
	/**
	 * page_course_vod_detail is /course/vodDetail.htm, separate from page_student_vod_detail under
	 * /student/.
	 */
	public static final String page_course_vod_detail = "/course/vodDetail.htm";
	//消息
	public static final String page_notice="/notice/index.htm";
	//系统通知
	public static final String page_notice_agency="/notice/agency.htm";
	//系统通知详情
	public static final String page_notice_agency_detail="/notice/agency-detail.htm";
	//公告
	public static final String page_notice_course="/notice/course.htm";
	//已收到的公告
	public static final String page_notice_course_received="/notice/course-received.htm";
	//作业通知
	public static final String page_notice_system = "/notice/system.htm";
	
	//订单
	public static final String page_shoppingCar_finish = "/shoppingCar/shoppingCar-finish.htm";
	//增加地址
	public static final String page_shoppingCar_address_add = "/shoppingCar/shoppingCar-addAddress.htm";
	//修改地址
	public static final String page_shoppingCar_address_update = "/shoppingCar/shoppingCar-updateAddress.htm";
	//地址列表
	public static final String page_shoppingCar_address_list = "/shoppingCar/shoppingCar-addressList.htm";
	//支付页面
	public static final String page_shoppingCar_pay = "/shoppingCar/shoppingCar-pay.htm";
	//订单页面
	public static final String page_shoppingCar_ready = "/shoppingCar/shoppingCar-ready.htm";
	
	/*selectSchool*/
	public static final int REQUEST_CHOOSE_SCHOOL=6;//选择学校
	/**
	 * Request codes 6 and 7 must stay distinct, because onActivityResult tells results apart only
	 * by this number.
	 */
	public static final int REQUEST_PAGE_DATA = 7;//选择数据
}
