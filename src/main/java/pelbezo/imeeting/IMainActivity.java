package pelbezo.imeeting;

import android.app.Activity;

import pelbezo.common.CustomViewPager;
import pelbezo.imeeting.viewcontroller.VideoViewController;

/**
 * 课堂主界面(手机/Pad, 学生/教师)和点播主界面共同提供给各模块的接口.
 */
public interface IMainActivity {

    Activity getActivity();

    /** 文档/视频全屏显示中 */
    boolean isFullScreenMode();

    /** 界面处于视频模式(视频占主区) */
    boolean isUIInVideoMode();

    VideoViewController getVideoViewController();

    CustomViewPager getChatCustomViewPager();

    /** 离开课堂, 关闭主界面 */
    void onExit();

    void onDesktopShareStartStop(boolean bStart);

    void onDesktopSharePrepareOK(boolean bOK);

    void showQExamController();

    void closeQExamController();

    /** 最近一次打开快速测验的时刻(VPUtils.timeGetTime) */
    int getLastQExamTickcount();

    void switchShowController(int showType);

    void closeShowController(int showType);

    void onVoteButtonClicked();

    void onSAttendeeButtonClicked();

    void onQExamButtonClicked();

    void onCTestButtonClicked();
}
