/*
 * Tablet classroom screen for the teacher: it keeps MainActivityHD's switching between documents
 * and desktop share, and overrides the same two hooks to use the teacher tab controller and add
 * the user-info action bar button.
 */
package pelbezo.imeeting;

import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;

/**
 * 课堂主界面(平板, 教师): 平板的主界面(工具按钮和设调查回答的页按 MainActivityHD 转来), 带教师的标签页和
 * 标题栏的用户按钮(在线用户管理).
 */
public class MainActivityTeacherHD extends MainActivityHD {

    @Override
    protected MTabViewController createTabViewController() {
        return new MTabTeacherViewController();
    }

    @Override
    protected int getActionbarButtons() {
        return super.getActionbarButtons() | CustomActionbar.USERINFO;
    }
}
