/*
 * Phone classroom screen for the teacher: it reuses MainActivity and overrides only two hooks,
 * supplying the teacher tab controller and adding the user-info button to the inherited action bar
 * buttons.
 */
package pelbezo.imeeting;

import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;

/**
 * 课堂主界面(手机, 教师): 教师的标签页(带学生列表页), 以教师身份进入; 标题栏的用户按钮打开在线用户管理.
 */
public class MainActivityTeacher extends MainActivity {

    @Override
    protected MTabViewController createTabViewController() {
        return new MTabTeacherViewController();
    }

    @Override
    protected int getActionbarButtons() {
        return super.getActionbarButtons() | CustomActionbar.USERINFO;
    }
}
