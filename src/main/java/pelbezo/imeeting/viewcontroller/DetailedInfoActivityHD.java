package pelbezo.imeeting.viewcontroller;

/** 课堂详情(平板). */
public class DetailedInfoActivityHD extends DetailedInfoActivity {
}
