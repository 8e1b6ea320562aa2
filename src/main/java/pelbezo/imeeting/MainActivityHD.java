package pelbezo.imeeting;

/**
 * 课堂主界面(平板, 学生): 和手机的一样, 另可直接切到文档或屏幕共享.
 */
public class MainActivityHD extends MainActivity {

    /** 切到文档: 退出视频模式; 共享中可再切回共享 */
    public void onclickIntoDocView() {
        setVideoMode(false);
        showDeskShareView(false);
    }

    /** 切到屏幕共享 */
    public void onclickIntoDeskShare() {
        setVideoMode(false);
        showDeskShareView(true);
    }
}
