/*
 * Holds the app's shared constants in one place: local setting keys and file names, query
 * parameter fragments, activity request codes and server paths for pages and data calls. Nothing
 * here runs; other classes read these static final fields. Each field is a compile-time constant,
 * so javac copies its value into every class that uses it, and a changed value takes effect there
 * only after those classes are rebuilt. Most entries are slash-led paths with no host, while a few
 * are full addresses or an asset URL and must not be joined to a host. Two pairs of fields share
 * one value, so matching an incoming URL against these strings cannot tell the members of a pair
 * apart.
 */
package net.quatenex.netstudy.base.constant;

/**
 * 常量类
 */
public class NetstudyConstant {
    // /////////////自身APP唯一标识////////////////
    public static final String self_package = "com.net.quatenex.netstudy.netstudy_v5_mobile_app";
    // APP的唯一标识
    public static final String APP_IDENTIFICATION = "netstudy";
    // /////////////////////用户使用的配置文件相关开始/////////////////////////////////
    // 用户名密码保存的本地文件
    public static final String USERNAME_PASSWORD_SAVE_PATH = "/diamond/identity.data";
    // 本地保存用户数据的路径
    public static final String LOCATION_INFO = "location_info";
    // 点开通知保存得数据
    public static final String NOTIFY_PAGE_DATA = "notifyPageData";
    // 点击通知传递模块数据
    public static final String NOTIFY_SELECT_SCHOOL = "notifySelectSchool";
    // 保存年级的文件
    public static final String LAST_CHOOSE_GRADE = "last_choose_grade";
    /**
     * Three grade keys kept beside the last chosen grade; each string is distinct, so a grade
     * stored under one never overwrites a grade stored under another. If a key string here is
     * renamed, values already stored under the old name are no longer read.
     */
    public static final String ERROR_GRADE_NAME = "error_grade_name";
    public static final String AGENCY_GRADE_NAME = "agency_grade_name";
    public static final String SUMMER_GRADE_NAME = "summer_grade_name";
    /**
     * 用户数据是否因为注册的原因缺失：true缺失
     */
    public static final String USER_DATA_CAN_REGISTER = "user_data_can_register";
    /**
     * Read-tip keys for separate screens; each is its own string, so marking one tip as read
     * leaves the others untouched.
     */
    public static final String NORLETIA_READ_TIP = "norletia_read_tip";
    public static final String FAMOUS_READ_TIP = "famous_read_tip";
    public static final String MY_COURSE_READ_TIP = "my_course_read_tip";
    // 记录机构通知是否已读的Id
    public static final String AGENCY_NOTICE_ID = "AGENCY_BULLENTIN_BEEN_READ";
    //showGuid，是否展示欢迎界面
    public static final String GUID_SHOW = "show_guid";
    /**
     * The value equals the field name; the two keys differ only in the last word, so script and
     * style entries are kept apart.
     */
    public static final String NORLETIA_TEMPLATE_SCRIPT = "NORLETIA_TEMPLATE_SCRIPT";
    public static final String NORLETIA_TEMPLATE_CSS = "NORLETIA_TEMPLATE_CSS";

    //    课后大厅提示
    public static final String COURSE_CENTER_READ_TIP = "course_center_read_tip";

    /**
     * One more read-tip key, still inside the user-settings block that ends on the next line.
     */
    public static final String CARD_EXER_READ_TIP = "card_exer_read_tip";
    // /////////////////////////用户使用的配置文件相关结束///////////////////////////////

    /**
     * 广告图片的本地路径
     */
    public static final String ADVERTISEMENT_PICTURE_PATH = "/advertisement";

    /**
     * A bare name rather than a name=value pair, unlike the entries that follow, so the value sent
     * with it has to come from elsewhere.
     */
    public static final String APP_REQUEST_ID = "request-id";
    /**
     * Already a full name=value pair with true fixed in. The string holds no ? or & separator, so
     * one must be placed before it when it is added to a query.
     */
    public static final String APP_DATA = "__data=true";
    /**
     * 是否重定向	yes:跳转到登录 no:跳转到null  blank:使用原页面
     */
    public static final String APP_REDIRECT = "__ar=no";
    public static final String APP_NOT_REDIRECT = "__ar=yes";
    /**
     * The third __ar value; like the other two it is a complete pair ready to join a query.
     */
    public static final String APP_START_MODEL_BLANK = "__ar=blank";

    /**
     * activity 传递的请求码
     */
    public static final int REQUEST_PAGE_DATA = 7;
    /**
     * Built from REQUEST_PAGE_DATA, so it is 7 + 1 = 8. Changing the base shifts this code and the
     * next one with it. All codes here are non-negative, which Android needs before it delivers a
     * result.
     */
    public static final int REQUEST_EDIT_AVATAR = REQUEST_PAGE_DATA + 1;
    /**
     * 8 + 1 gives 9. The sum is made only of constants, so it is itself a compile-time constant
     * and can be used as a switch case label.
     */
    public static final int REQUEST_NEWS_NUMBER = REQUEST_EDIT_AVATAR + 1;
    /**
     * Set by hand to 6, just below the 7, 8, 9 chain above, so all four codes differ. A new code
     * must avoid 6 through 9, or results from two screens would share one code.
     */
    public static final int REQUEST_CHOOSE_SCHOOL = 6;
    /**
     * h5 模板版本号
     */
    public static final String SYSTEM_VERSION_ID = "systemVersion";
    public static final String HTML_TEMPLATE_VERSION = "htmlTemplateVersion";
    /**
     * The value is the field name itself; the two strings differ, so they are never equal when
     * compared.
     */
    public static final String LOGIN_WECHAT = "LOGIN_WECHAT";
    public static final String PAY_WECHAT = "PAY_WECHAT";
    // 日志
    public static final String LOG_SWITCH = "https://m.lessons.example";
    public static final String url_log = "https://pmi.lessons.example/monitoring";
    // /////////////////初始化////////////////////////////////////////////
    public static final String api_login_param_init = "/app/loginParamInit.htm";
    /**
     * Unlike its list partner on the next line, this token path has no /app prefix, so the two sit
     * in different server directories.
     */
    public static final String api_qiniu_token = "/qiniuToken.htm";
    public static final String api_qiniu_tokenList = "/app/upload/qiniuTokenForList.htm";
    /**
     * Two upload paths that differ only by the /test directory; both end in upload.htm, so only
     * the full string tells them apart.
     */
    public static final String api_upload = "/upload.htm";
    public static final String api_void_upload = "/test/upload.htm";
    /**
     * Under /config at the root, not the /app/config directory used by the token-clearing and push
     * entries.
     */
    public static final String api_init_nav = "/config/initNav.htm";
    public static final String page_my_center = "/app/index.htm";
    /**
     * The password pages split across directories: this one is under /app, while the step-one page
     * on the next line sits at the server root.
     */
    public static final String page_find_pwd = "/app/findPwd.htm";
    public static final String page_find_pwd_step1 = "/findPwdStep1.htm";
    // //////////////登录app链接集合begin////////////////////
    public static final String page_login = "/app/login.htm";
    public static final String page_login_list = "/app/login-list.htm";
    public static final String page_logout = "/app/logout.htm";
    public static final String api_wechat_login = "/app/wechatLogin.htm";
    public static final String page_to_user_bind = "/app/toUserBind.htm";
    public static final String page_wechat_user_bind = "/app/wechatUserBind.htm";
    public static final String page_wechat_phone_bind = "/app/wechatPhoneBind.htm";
    /**
     * Holds exactly the same string as api_qq_login a few lines down, so a URL that matches one
     * constant matches both.
     */
    public static final String page_qq_login = "/app/qq-login.htm";
    public static final String page_qq_perfect_user = "/app/qq-perfectUser.htm";
    public static final String page_qq_list = "/app/qq-list.htm";
    /**
     * Placed in the login block, but its path is the share-to-friend call; the value, not its
     * place here, decides which path is requested.
     */
    public static final String api_recommend_friend = "/app/shareToFriend.htm";
    /**
     * Identical to page_qq_login above; if only one of the two is changed, the page and this call
     * stop pointing at the same path.
     */
    public static final String api_qq_login = "/app/qq-login.htm";//qq登录接口判断账号和qq号是否关联
    public static final String page_to_phone_bind = "/app/toPhoneBind.htm";
    public static final String page_to_bind_school = "/app/toBindSchool.htm";
    public static final String page_phone_list = "/app/phone-listPhone.htm";
    public static final String page_perfect_account = "/app/perfectAccount.htm";//完善资料（注册时）、换绑手机
    public static final String page_role = "/app/role.htm";
    /**
     * The verify-code and scan-validate calls sit at the server root with no /app prefix, unlike
     * most login entries around them.
     */
    public static final String api_verifycode = "/verifyCode.htm";
    public static final String api_validate_scan = "/validateScan.htm";
    public static final String page_register = "/app/register.htm";
    public static final String page_register_agreement = "/app/registerAgreement.htm";
    public static final String page_get_username = "/getUserName.htm";//验证用户是否存在，并显示userName
    public static final String page_finish_register = "/app/finishRegister.htm";
    /**
     * Lives under /app/config, beside the push-id and push-status calls further down.
     */
    public static final String api_clear_old_token = "/app/config/clearOldTokens.htm";
    //////////////登录app链接集合end////////////////////////////////

    //////////////app内帮助链接集合begin////////////////////
    public static final String page_about = "/app/about.htm";


    //////////////app内帮助链接集合end////////////////////////////////
    public static final String page_understandkehou = "/app/understandingKehou.htm";
    public static final String api_take_topic = "/app/question/advise.htm";//用户建议
    public static final String page_user_suggestion = "/app/user/userSuggestion.htm";

    ///////////////班级相关页面 start////////////////////////
    public final static String page_get_course_times = "/app/course/getCourseTimes.htm";
    /**
     * From here on, entries mix public static final and public final static; the order of
     * modifiers changes nothing in Java.
     */
    public final static String page_schedule = "/app/course/schedule.htm";
    public final static String page_current_class_listen_status = "/app/teacher/currentClassListenStatus.htm";
    //    班级听课反馈列表
    public final static String page_class_listen_stat_by_seq = "/app/teacher/classListenStatBySeq.htm";// 按节次统计班级听课
    public final static String page_class_listen_stat_by_course = "/app/teacher/classListenStatByCourse.htm";// 按课程统计班级听课
    //    班级作业完成情况
    public final static String page_tea_exer_class_exer_status = "/app/exer/teacher/classExerStatus.htm";
    public final static String page_class_listen_status_detail = "/app/teacher/classListenStatusDetail.htm";
    ///////////////******下面是老师版专用相关页面的链接*******////////////////////////////////////////////////////////
    public static final String page_class_exer_status_details = "/app/exer/teacher/classExerStatusDetails.htm";
    public static final String page_tea_class_listen = "/app/teacher/teaClassListen.htm";
    public static final String page_tea_class_listen_stat = "/app/teacher/teaClassListenStat.htm";// 老师听课反馈统计
    public static final String page_teacher_my_exer = "/app/exer/teacher/myExer.htm";// 老师未发布的作业列表和已发布到学生作业列表
    /**
     * Shares its value with page_teacher_my_exer on the line above, so the page and the call are
     * one server path and cannot be told apart by string.
     */
    public static final String api_tea_my_exer = "/app/exer/teacher/myExer.htm";
    /**
     * The createExer family shares one stem; each variant adds a hyphen and a suffix, so only the
     * part after the hyphen separates subjects, class teachers, teachers, grades, courses and
     * students.
     */
    public static final String page_teacher_create_exer_subjects = "/app/exer/teacher/createExer-subjects.htm";
    public static final String page_teacher_create_exer_classTeacher = "/app/exer/teacher/createExer-classTeacher.htm";// 创建老师创建我的班老师列表
    public static final String page_teacher_create_exer_teacher = "/app/exer/teacher/createExer-teacher.htm";// 创建老师创建推荐老师列表
    public static final String page_teacher_create_exer = "/app/exer/teacher/createExer.htm";// 作业通用创建页面
    public static final String page_teacher_create_exer_gradeList = "/app/exer/teacher/createExer-gradeList.htm";// 作业通用创建页面--选择年级
    public static final String page_teacher_create_exer_courseList = "/app/exer/teacher/createExer-courseList.htm";// 作业通用创建页面--选择课程
    public static final String page_teacher_create_exer_students = "/app/exer/teacher/createExer-students.htm";// 推送学生列表
    public static final String page_teacher_publish_exer = "/app/exer/teacher/publishNoCardExer.htm";// 发表作业
    // 点击列表页，进入卡片统计（本人作业）
    public static final String api_tea_exer_card_detail = "/app/exer/teacher/cardDetail.htm";
    /**
     * Sits one directory deeper than the card detail above, under /teacher/homework, and repeats
     * homework in its file name.
     */
    public static final String api_tea_homework_card_detail_homework = "/app/exer/teacher/homework/cardDetail-homework.htm";
    // 点击列表页，进入卡片统计（老师代作业/改作业）
    public static final String api_tea_exer_no_card_detail = "/app/exer/teacher/noCardDetail.htm";
    // 非卡片练习仓库-选题
    public static final String api_tea_exer_question_storage_detail = "/app/exer/teacher/questionStorageDetail.htm";
    public static final String api_tea_exer_report = "/app/exer/teacher/exerReport.htm";
    /**
     * Mirrors the student card-detail question path further down, differing only in the teacher or
     * student directory.
     */
    public static final String api_tea_card_detail_question = "/app/exer/teacher/cardDetail-question.htm";
    /**
     * The card and no-card homework paths differ only by NoCard in the file name.
     */
    public static final String api_tea_student_card_homework = "/app/exer/teacher/studentCardHomework.htm";
    public static final String api_tea_student_no_card_homework = "/app/exer/teacher/studentNoCardHomework.htm";
    // 未批改根据学生分页查看
    public static final String api_tea_student_storage_homework = "/app/exer/teacher/studentStorageHomework.htm";
    // 公共老师测评标记，老师给出的评语等
    public static final String api_tea_exer_get_correctRemark = "/app/exer/teacher/correctRemarkDtos.htm";
    // 删除作业
    public static final String api_tea_delete_exer = "/app/exer/teacher/deleteExer.htm";
    public static final String api_tea_exer_setTeacherRemark = "/app/exer/teacher/setTeacherRemark.htm";
    // 作业已布置列表中，进入的页面是学生作业列表，点击某个学生作业，进入的页面
    public static final String api_tea_exer_no_card_correct = "/app/exer/teacher/nocardCorrect.htm";
    /**
     * Its no-card partner above spells nocard in lower case, so the two file names are not a plain
     * prefix of one stem.
     */
    public static final String api_tea_exer_card_correct = "/app/exer/teacher/cardCorrect.htm";
    // 非卡做答布置的作业页面分页获取
    public static final String api_tea_exer_get_more_stu_works = "/app/exer/teacher/getMoreStuWorks.htm";
    public static final String api_tea_view_exer_submission_list = "/app/exer/teacher/viewExerSubmissionList.htm";

    ///////////////老师版页面链接集合end//////////////////////////
    public static final String page_school = "/school.htm";
    /**
     * The school and region paths sit at the server root, while grade subjects sits under
     * /app/common.
     */
    public static final String api_region = "/region.htm";
    public static final String api_grade_subjects = "/app/common/gradeSubjects.htm";
    /**
     * The two update-info pages share one file name and differ only by the teacher or student
     * directory.
     */
    public static final String page_teacher_update_user_info = "/app/teacher/updateUserInfo.htm";
    public static final String page_student_update_user_info = "/app/student/updateUserInfo.htm";
    public static final String page_teacher_edit_intro = "/app/teacher/editIntro.htm";
    public static final String page_setting = "/app/setting.htm";
    /**
     * Both settings subpages are under /app/student, unlike the general settings page under /app.
     */
    public static final String page_setting_pwd = "/app/student/pwd.htm";
    public static final String page_setting_phone = "/app/student/settingPhone.htm";

    //////////////////////////////////////////////////
    // 首页消息中心
    //////////////////////////////////////////////////
    public final static String page_notice = "/app/notice/index.htm";
    /**
     * The system, course, received and agency notice pages have no /app prefix, while their list
     * paths do, so each pair lives in different directories.
     */
    public final static String page_notice_system = "/notice/system.htm";
    public final static String page_notice_system_msg_list = "/app/notice/orderMsgList.htm";// 系统消息的url
    public final static String page_notice_course = "/notice/course.htm";
    public final static String page_notice_course_received = "/notice/course-received.htm";// 我收到的互动课程消息
    public final static String page_notice_course_msg_list = "/app/notice/courseMsgList.htm";// 互动消息的url
    public final static String page_notice_meeting_msg_list = "/app/notice/meetingMsgList.htm";// 视频会议消息的url
    public final static String page_notice_exer_msg_list = "/app/notice/exerMsgList.htm";// 作业消息的url
    public final static String page_notice_well_course_msg_list = "/app/notice/wellCourseMsgList.htm";// 名师课程消息的url
    public final static String page_notice_course_readed = "/app/notice/readed.htm";// 自动将互动课程消息设置为已读的url
    public final static String page_notice_agency = "/notice/agency.htm";
    public final static String page_notice_agency_detail = "/app/notice/agency-detail.htm";// 机构公告详情
    public final static String page_notice_agency_bulletin_list = "/app/notice/agencyBulletinList.htm";// 机构公告的url
    /**
     * Another root-level notice path without /app, unlike the has-news call on the next line.
     */
    public final static String api_notice_show_bulletin = "/notice/showBulletin.htm";
    public final static String api_notice_new_has_news = "/app/notice/hasNews.htm";//查询是否有新消息

    //////////////////////////////////////////////////
    // ABC笔
    //////////////////////////////////////////////////
    public final static String api_sync_norletia_record = "/app/question/norletia-updateUser.htm";// 同步ABC笔记录
    /**
     * The norletia calls share /app/question and mostly differ by a hyphen suffix after norletia;
     * the token call instead joins the two words in one file name.
     */
    public final static String api_quesiton_norletia_token = "/app/question/norletiaToken.htm";
    public final static String api_question_norletia = "/app/question/norletia.htm";
    public final static String api_question_norletia_add_error = "/app/question/norletia-addError.htm";
    public final static String api_question_norletia_remove_error = "/app/question/norletia-removeError.htm";
    public final static String api_question_norletia_share = "/app/question/norletia-share.htm";

    //////////////////////////////////////////////////
    // 直播/公开课
    //////////////////////////////////////////////////
    public final static String api_live_course = "/app/famous/course.htm";// 返回的是json课程列表
    /**
     * Recent, vod and audition lists share /app/famous with the course list above.
     */
    public final static String api_ad_course = "/app/famous/recentCourse.htm";
    public final static String api_vod_course = "/app/famous/vod.htm";
    public final static String api_agency_audition = "/app/famous/agencyAudition.htm";
    public final static String page_course_search = "/app/famous/courseSearch.htm";//互动名师/公开课 顶部搜索按钮
    public final static String api_update_play_num = "/app/famous/updatePlayNum.htm";// 试听播放阅读增加
    /**
     * The push calls live under /app/config, not /app/famous, even though they sit in this block.
     */
    public final static String api_update_push_client_id = "/app/config/updatePushClientId.htm";// 更新pushId
    public final static String api_update_push_status = "/app/config/updatePushStatus.htm";// 更新推送状态
    /**
     * The field name and the tryCourseValidator path use different words; match server routes by
     * the value.
     */
    public final static String api_course_experience = "/app/famous/tryCourseValidator.htm";
    public final static String api_banners = "/app/famous/banners.htm";
    public final static String api_config_advertisement = "/app/config/advertisement.htm";
    /**
     * 优课广场相关
     */
    public final static String api_course_sorts = "/h5/course/courseSorts.htm";
    /**
     * Both entries of this block sit under /h5 rather than /app, a different path tree from the
     * rest.
     */
    public final static String api_find_update_view_num = "/h5/find/updateViewNum.htm";
    //////////////////////////////////////////////////
    // 绑定相关的地址
    //////////////////////////////////////////////////
    public final static String page_app_update_notice = "/appUpdateNotice.htm";
    public final static String page_choose_agency = "/app/chooseAgency.htm";
    /**
     * The login log sits at the server root, unlike the /app choose-agency page above.
     */
    public final static String api_login_log = "/loginLog.htm";

    public final static String page_can_not_use_app = "file:///android_asset/can_not_use_app.html";
    //////////////////////////////////////////////////
    // vod相关
    //////////////////////////////////////////////////
    public final static String page_remind_course = "/pad/course/remindCourse.htm";
    /**
     * The two remind pages split: one under /pad/course, this one under /course with no device
     * prefix.
     */
    public final static String page_remind_course_address = "/course/remindCourseAddress.htm";
    public final static String page_course_subjects = "/app/student/vod/myVodSubjectList.htm";
    public final static String page_student_vod_watch = "/app/student/vod/vodWatch.htm";
    /**
     * The watch page and the watch record share /app/student/vod and differ only by the Record
     * suffix.
     */
    public final static String api_vod_watch_record = "/app/student/vod/vodWatchRecord.htm";
    //////////////////抢课/////////////////
    public final static String page_course_vod_detail = "/app/vod/vodDetail.htm";
    public final static String page_vod = "/app/student/vod/vod.htm";
    /**
     * Vod detail appears twice, under /app/vod above and /app/student/vod here; the values differ,
     * so each reaches a different path.
     */
    public final static String page_student_vod_detail = "/app/student/vod/vodDetail.htm";
    /**
     * These entries use a /pad prefix instead of /app.
     */
    public static final String page_pad_index_header = "/pad/indexHeader.htm";
    public static final String page_pad_my_course = "/pad/course/myCourse.htm";
    public static final String page_pad_recent_course = "/pad/course/recentCourse.htm";
    public static final String page_course_detail = "/app/course/courseDetail.htm";
    /**
     * Same file name as page_course_detail but without /app; the two values differ by that prefix
     * alone.
     */
    public static final String page_old_course_detail = "/course/courseDetail.htm";
    /**
     * My course also exists under /pad/course above; the two values differ only by that prefix.
     */
    public final static String page_course = "/app/course/myCourse.htm";
    public final static String page_select_course_report = "/app/course/registrationOfCourses.htm";
    public final static String api_open_sing_sound = "/app/singsound/openSingsound.htm";//开通语音测评
    public final static String api_find_info = "/app/find/info.htm";
    public final static String page_find_info_detail = "/app/find/infoDetail.htm";
    public final static String page_find_app_detail = "/app/find/appDetail.htm";
    public final static String page_find_my_app = "/app/find/myApp.htm";
    public final static String api_find_app_list = "/app/find/appList.htm";
    public final static String api_find_app_check_open = "/app/find/appCheckOpen.htm";
    public final static String page_find_zan_info = "/app/find/zanInfo.htm";
    public final static String api_enter_course = "/app/course/enterCourse.htm";
    public final static String api_enter_meeting = "/app/meeting/enterMeeting.htm";
    public final static String api_video_meeting_list = "/app/meeting/myMeetings.htm";
    public final static String page_screen_shot = "/app/course/student/screenShot.htm";
    /**
     * Both student course pages sit under /app/course/student, with the role directory after the
     * area, the reverse of /app/student/vod.
     */
    public final static String page_study_detail = "/app/course/student/studyDetail.htm";
    ////////////////错题集////////////////////
    public final static String page_error_index = "/app/error/index.htm";
    public final static String page_error_error_question_correct_detail = "/app/error/errorQuestionCorrectDetail.htm";
    /**
     * The error pages share /app/error, and several file names repeat errorQuestion, so the suffix
     * after it tells them apart.
     */
    public final static String page_error_error_question_list = "/app/error/errorQuestionList.htm";
    public final static String page_error_error_question_detail = "/app/error/errorQuestionDetail.htm";
    public final static String page_error_error_question_correct = "/app/error/correct.htm";
    /**
     * The same correct page as the line above but without /app; the values differ only by that
     * prefix.
     */
    public final static String page_old_error_error_question_correct = "/error/correct.htm";
    public final static String page_error_add_error_question = "/app/error/addErrorQuestion.htm";
    public final static String page_error_edit_error_question = "/app/error/editErrorQuestion.htm";
    public final static String page_error_error_question_review_download = "/app/error/errorQuestionReviewDownload.htm";
    /**
     * The two download pages differ by the errorQuestion prefix in the file name: the one above
     * carries it, this one does not.
     */
    public final static String page_error_review_download = "/app/error/reviewDownload.htm";
    public final static String page_error_edit_sourse_page = "/app/error/editSoursePage.htm";
    public final static String page_my_order = "/app/order/order.htm";
    public final static String page_my_order_detail = "/app/order/orderDetail.htm";
    /**
     * From here to the agency search, the agency paths spread over /course, /pad/course, /agency
     * and /search, and none starts with /app.
     */
    public final static String page_nearby_agency = "/course/nearByAgency.htm";
    public final static String page_agency_course = "/pad/course/agencyCourse.htm";
    public final static String page_agency_vod = "/pad/course/agencyVod.htm";
    public final static String page_agency_home_page = "/agency/agencyHomePage.htm";
    public final static String page_agency_search = "/search/agencySearch.htm";
    ///////////我的抵金券///////////////////
    public final static String page_coupon = "/app/coupon/student/coupon.htm";
    /**
     * The coupon list is under /app/coupon/student, while the coupon index sits one level up under
     * /app/coupon.
     */
    public final static String page_coupon_index = "/app/coupon/index.htm";
    //商城
    public static final String page_order_ware_address_list = "/app/order/ware-addressList.htm";
    /**
     * The add and update address pages share the ware- prefix with the list page above and differ
     * only by the word after it.
     */
    public static final String page_order_ware_address_add = "/app/order/ware-addAddress.htm";
    public static final String page_order_ware_address_update = "/app/order/ware-updateAddress.htm";
    /**
     * Shares the shoppingCar stem with the cart page below, adding -wareNum to it.
     */
    public static final String api_shopping_car_num = "/app/order/shoppingCar-wareNum.htm";
    public static final String page_order_ware_ready = "/app/order/ware-ready.htm";
    public static final String page_order_pay_agreement = "/app/order/payAgreement.htm";
    public static final String page_order_shopping_car = "/app/order/shoppingCar.htm";
    public static final String page_dorp_course_reason = "/app/order/dorpCourseReason.htm";
    public static final String page_order_ware_pay = "/app/order/ware-pay.htm";
    /**
     * The pay and QR pay pages differ only by qr in the file name.
     */
    public static final String page_order_ware_qrpay = "/app/order/ware-qrpay.htm";
    /**
     * Placed among the order pages, but its path is /app/stat/manageCourse, and the field name's
     * reportStat does not appear in the value, so match by value.
     */
    public static final String page_stat_reportStat = "/app/stat/manageCourse.htm";
    public static final String page_order_ware_finish = "/app/order/ware-finish.htm";
    //学生作业
    public final static String page_student_my_exer = "/app/student/myExer.htm";
    /**
     * The student exercise calls mirror the teacher ones, with the same file names under
     * /app/exer/student instead of /app/exer/teacher. The student my-exercise page above uses
     * /app/student, while the my-exercise call at the end of this block uses /app/exer/student.
     */
    public final static String api_stu_exer_no_card_detail = "/app/exer/student/noCardDetail.htm";
    public final static String api_stu_exer_question_storage_detail = "/app/exer/student/questionStorageDetail.htm";
    // 点击作业列表，进入卡片练习详情
    public final static String api_stu_exer_card_detail = "/app/exer/student/cardDetail.htm";
    public final static String api_stu_exer_no_card_do_exer = "/app/exer/student/doExer.htm";
    /**
     * Publish is a hyphen suffix on doExer, not a separate file name, so the do and publish paths
     * share one stem.
     */
    public final static String api_stu_exer_no_card_publish = "/app/exer/student/doExer-publish.htm";
    public final static String api_stu_exer_no_card_do_revise = "/app/exer/student/doRevise.htm";
    public final static String api_stu_exer_no_card_finish_exer = "/app/exer/student/finishExer.htm";
    // 获取非卡片练习统计报告
    public final static String api_stu_exer_report = "/app/exer/student/exerReport.htm";
    /**
     * The file behind this field is cardAnalysis; the field name and the path word differ.
     */
    public final static String api_stu_homework_analyse = "/app/exer/student/cardAnalysis.htm";
    public final static String api_stu_card_detail_question = "/app/exer/student/cardDetail-question.htm";
    /**
     * Submitting an answer takes the cardDetail-question stem of the line above and appends
     * Submit.
     */
    public final static String api_stu_submit_answer = "/app/exer/student/cardDetail-questionSubmit.htm";
    public final static String api_stu_exer_no_card_finish_revise = "/app/exer/student/finishRevise.htm";
    /**
     * Its stem is reviseExer, unlike doRevise and finishRevise, so the revise paths do not share
     * one file name.
     */
    public final static String api_stu_exer_no_card_publishRevise = "/app/exer/student/reviseExer-publishRevise.htm";
    // 获取我的作业列表
    public final static String api_stu_my_exer = "/app/exer/student/myExer.htm";

    /**
     * The only entry under /cgi and the only one ending in .php rather than .htm.
     */
    public final static String api_qq_gzh = "/cgi/wpa.php";//qq群跳转
}
