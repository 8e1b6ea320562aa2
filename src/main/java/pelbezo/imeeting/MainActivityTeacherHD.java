package pelbezo.imeeting;

/**
 * 课堂主界面(平板, 教师).
 */
public class MainActivityTeacherHD extends MainActivityTeacher {

    public void onclickIntoDocView() {
        setVideoMode(false);
    }
}
