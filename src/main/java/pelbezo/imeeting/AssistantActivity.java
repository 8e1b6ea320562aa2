package pelbezo.imeeting;

/**
 * 助教端(手机当遥控器, 以教师身份进入课堂): 界面和教师手机端一样.
 */
public class AssistantActivity extends MainActivityTeacher {
}
