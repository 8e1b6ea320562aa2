/*
 * Adds a student-list page to the tab controller; its index starts at -1, so selecting it does
 * nothing until the main screen sets it.
 */
package pelbezo.imeeting.viewcontroller;

/**
 * 教师手机界面的标签页: 和学生的一样, 另有学生列表页.
 */
public class MTabTeacherViewController extends MTabViewController {
    public int m_Val_PAGE_USERLIST = -1;

    public void clickUserListView(boolean bFromPager) {
        selectPage(m_Val_PAGE_USERLIST, bFromPager);
    }
}
