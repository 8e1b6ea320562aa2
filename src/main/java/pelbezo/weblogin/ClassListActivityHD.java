package pelbezo.weblogin;

/**
 * 课堂列表(平板): 和手机的一样(课堂列表和录播课程两页).
 */
public class ClassListActivityHD extends ClassListActivity {
}
