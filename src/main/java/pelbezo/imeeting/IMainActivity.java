/*
 * Declares what the live and on-demand main screens give to other modules. It covers the hosting
 * Activity, each view controller, layout and mode switches, and the entry points for quizzes,
 * votes and tests. It also covers notices and dialogs, and a key-value store of data to clear when
 * leaving the class. Nested types give the video/document layout modes and the callback for the
 * tab red dots.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import pelbezo.common.CustomViewPager;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * 课堂主界面(手机/Pad, 学生/教师)和点播主界面共同提供给各模块的接口.
 */
public interface IMainActivity {

    /**
     * Lets modules reach the hosting screen as a plain Activity, for Intents and system services.
     */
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

    /**
     * The showType code picks the panel; MainActivity acts only on 2, the quick quiz.
     */
    void switchShowController(int showType);

    void closeShowController(int showType);

    void onVoteButtonClicked();

    void onSAttendeeButtonClicked();

    void onQExamButtonClicked();

    void onCTestButtonClicked();

    /** 视频和文档的摆放方式: 视频占满, 或视频缩在文档的角上 */
    enum VideoDocShowType {
        VideoOnly,
        VideoCorner,
        DocOnly
    }

    /** 标签页上的提示红点 */
    interface ITabViewCallBack {
        void setAskTip();

        void clearAskTip();
    }

    ChatViewController getChatViewController();

    DocViewController getDocViewController();

    DSViewController getDSViewController();

    DocQuickViewController getDocQuickViewController();

    /** 点播时的视频区(直播界面返回 null) */
    WrfVideoViewController getWrfVideoViewController();

    MTabViewController getMTabViewController();

    /**
     * MainActivity returns null here unless its tab controller is the teacher kind.
     */
    MTabTeacherViewController getMTabTeacherViewController();

    TanmuViewController getTanmuViewController();

    DownToolViewController getDownToolViewController();

    /**
     * The Handler that receives the join result message.
     */
    Handler getLoginResultHandler();

    void hideSoftInput();

    void alertWarning(String msg);

    void showNotify(int notifyType, Object obj);

    void showAppTips(String tips);

    void onTimer(int dwTimerID);

    void onButtonViewClicked();

    void onButtonViewDoubleClicked();

    void onLocalVideoSizeChanged();

    void onRemoteVideoSizeChanged();

    /** 退出课堂时需清掉的临时数据 */
    void setNeedClearData(String key, Object value);

    Object getNeedClearDataVal(String key);

    /**
     * strID and the list of image paths are passed to the image viewer.
     */
    void onImageViewOpen(String strID, ArrayList<String> imagePathList);

    void recalcLayoutPost();

    void setVideoMode(boolean bVideoMode);

    void checkToolViews();

    void resetVideoViewSizeIfCornor();

    void showOpenDocFileActivity();

    int getLastVoteTickcount();

    /**
     * MainActivity takes the first argument as the vote index and the second as an answer to fill
     * in beforehand.
     */
    void showVoteEditPage(int type, String voteID);

    void finishVoteEdit(int mode, String voteID);

    int getLastTestTickcount();

    /**
     * MainActivity only puts the reason code into the exit message.
     */
    void kickout(int reason);

    VideoDocShowType getCurrentVideoDocShowType();

    void setVideoDocShowMode(VideoDocShowType type);

    /**
     * These return the page views of the main and tab areas; a screen without a given page returns
     * null.
     */
    View getVideoModeViewPager();

    View getHandsUpViewPager();

    View getChatViewPager();

    View getAskViewPager();

    View getUserListViewPager();

    View getDocQuickViewPager();

    View getClassTestViewPager();
}
