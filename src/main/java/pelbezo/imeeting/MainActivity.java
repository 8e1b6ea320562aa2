package pelbezo.imeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.exam.CTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import pelbezo.imeeting.viewcontroller.EvaluateActivityHD;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.RetInfo;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * 课堂主界面(手机, 学生). 进入时用课堂列表给的课堂服务器地址(Intent 的 "ServerAddr")和 MeetingMgr 里的身份
 * 登录并加入课堂; 界面: 标题(课堂名), 状态行, 视频区, 文档区, 聊天区, 退出按钮.
 * 平板和教师的几个主界面继承它, 只是角色和设备不同.
 */
public class MainActivity extends BaseActivity implements IMainActivity, SyncMgr.IMsgStation {
    public static final String EXTRA_SERVER_ADDR = "ServerAddr";
    public static final String EXTRA_MEETING_NAME = "MeetingName";

    protected TextView m_StatusView = null;
    protected TextView m_TitleView = null;
    protected DocViewController m_DocViewController = null;
    protected ChatViewController m_ChatViewController = null;
    protected DSViewController m_DSViewController = null;
    protected MTabViewController m_MTabViewController = null;
    protected DocQuickViewController m_DocQuickViewController = new DocQuickViewController();
    protected VideoViewController m_VideoViewController = null;
    /** 礼物和评价按钮(标题栏右侧), 工具按钮, 礼物面板, 课堂练习页: 在主界面上层(vp_main_extras) */
    protected CustomActionbar m_ExtrasActionbar = null;
    protected DownToolViewController m_DownToolViewController = null;
    protected GiftViewController m_GiftViewController = null;
    protected TestViewController m_TestViewController = null;
    private final Map<String, Object> m_NeedClearData = new HashMap<String, Object>();
    private boolean m_bVideoMode = false;
    private boolean m_bJoined = false;
    private int m_nLastQExamTick = 0;
    private int m_nLastVoteTick = 0;
    private int m_nLastTestTick = 0;
    private VideoDocShowType m_ShowType = VideoDocShowType.VideoCorner;

    private final Handler m_LoginResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MeetingMgr.MSG_JOIN_RESULT)
                return;
            RetInfo info = msg.obj instanceof RetInfo ? (RetInfo) msg.obj : null;
            onJoinResult(msg.arg1 == 1, info);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iMeetingApp.getInstance().m_pMainActivity = this;
        setContentView(R.layout.vp_main_activity);
        m_TitleView = (TextView) findViewById(R.id.vp_main_title);
        m_StatusView = (TextView) findViewById(R.id.vp_main_status);
        String strName = getIntent().getStringExtra(EXTRA_MEETING_NAME);
        m_TitleView.setText(strName == null ? GlobalSetting.getInstance().m_strMeetingName : strName);
        findViewById(R.id.vp_main_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        initViewControllers();
        SyncMgr.getInstance().registerMsgStation(this);
        joinMeeting();
    }

    protected void initViewControllers() {
        ViewGroup docBox = (ViewGroup) findViewById(R.id.vp_main_docbox);
        View docTab = View.inflate(this, R.layout.dv_doctabview, null);
        docBox.addView(docTab, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(docTab);
        m_DSViewController = new DSViewController();
        m_DSViewController.initOnCreate(docBox);
        m_ChatViewController = new ChatViewController();
        m_ChatViewController.initOnCreate(findViewById(R.id.vp_main_chatbox));
        m_MTabViewController = createTabViewController();
        m_MTabViewController.initOnCreate(findViewById(R.id.vp_main_chatbox));
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        ViewGroup videoBox = (ViewGroup) findViewById(R.id.vp_main_videobox);
        m_VideoViewController = new VideoViewController(this, videoBox, videoBox);
        DocManger.getInstance().setAct(this);
        DocManger.getInstance().startInital(NetObjClientImpl.getInstance());
        initExtras();
    }

    /** 礼物(有礼物服务时)和评价(有评价页时)按钮, 右下的课堂练习按钮, 礼物面板和课堂练习页 */
    protected void initExtras() {
        View extras = View.inflate(this, R.layout.vp_main_extras, null);
        ((ViewGroup) findViewById(android.R.id.content)).addView(extras);
        int nButtons = (GlobalSetting.getInstance().m_strGiftURL.isEmpty() ? 0 : CustomActionbar.GIFT)
                | (GlobalSetting.getInstance().m_strEvaluateURL.isEmpty() ? 0 : CustomActionbar.EVALUATE);
        m_ExtrasActionbar = new CustomActionbar(this, null, R.id.vp_extras_actionbar, nButtons, "");
        m_ExtrasActionbar.setActionbar(0);
        m_GiftViewController = new GiftViewController(this, extras.findViewById(R.id.gift_panel),
                (TextView) extras.findViewById(R.id.gift_show));
        m_ExtrasActionbar.setGiftCtrlListener(v -> m_GiftViewController.showHideGiftView());
        m_ExtrasActionbar.setEvaluateCtrlListener(v -> startActivity(new Intent(this,
                VPUtils.isPadDevice() ? EvaluateActivityHD.class : EvaluateActivity.class)));
        m_DownToolViewController = new DownToolViewController();
        m_DownToolViewController.initOnCreate(extras.findViewById(R.id.vp_downtool));
        m_DownToolViewController.setDensity(getResources().getDisplayMetrics().density);
        m_DownToolViewController.setBottomPosDP(16, false);
        m_TestViewController = new TestViewController(this, extras.findViewById(R.id.classtest_panel));
        CTestMgr.getInstance().startInital(NetObjClientImpl.getInstance());
    }

    protected MTabViewController createTabViewController() {
        return new MTabViewController();
    }

    /** 用 Intent 给的课堂服务器地址加入课堂 */
    protected void joinMeeting() {
        String strServer = getIntent().getStringExtra(EXTRA_SERVER_ADDR);
        if (strServer == null || strServer.isEmpty())
            strServer = MeetingMgr.getInstance().m_strDebugLoginServer;
        if (strServer == null || strServer.isEmpty()) {
            setStatus("没有课堂服务器地址");
            return;
        }
        setStatus("正在进入课堂...");
        MeetingMgr.getInstance().joinMeeting(strServer, new JoinMeetingPDU(), m_LoginResultHandler);
    }

    protected void onJoinResult(boolean bOK, RetInfo info) {
        m_bJoined = bOK;
        VPLog.logI("onJoinResult %b", bOK);
        if (bOK) {
            setStatus("已进入课堂");
            DocManger.getInstance().onLoginOK();
            GiftMgr.getInstance().onLoginOK();
            CTestMgr.getInstance().onLoginOK();
        } else {
            setStatus("进入课堂失败" + (info == null ? "" : " (" + info.response + ")"));
        }
    }

    public boolean isJoined() {
        return m_bJoined;
    }

    protected void setStatus(String text) {
        if (m_StatusView != null)
            m_StatusView.setText(text);
    }

    public String getStatusText() {
        return m_StatusView == null ? "" : m_StatusView.getText().toString();
    }

    private void confirmExit() {
        new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出课堂？")
                .setPositiveButton("确定", (d, w) -> onExit())
                .setNegativeButton("取消", (d, w) -> d.cancel())
                .show();
    }

    @Override
    protected void onDestroy() {
        SyncMgr.getInstance().unRegisterMsgStation(this);
        if (m_ChatViewController != null)
            m_ChatViewController.unRegister();
        super.onDestroy();
    }

    // IMainActivity

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isFullScreenMode() {
        return false;
    }

    @Override
    public boolean isUIInVideoMode() {
        return m_bVideoMode;
    }

    @Override
    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    @Override
    public CustomViewPager getChatCustomViewPager() {
        return null;
    }

    @Override
    public void onExit() {
        MeetingMgr.getInstance().doExit();
        DocManger.getInstance().leaveMeeting();
        GiftMgr.getInstance().leaveMeeting();
        CTestMgr.getInstance().leaveMeeting();
        if (m_ExtrasActionbar != null)
            m_ExtrasActionbar.leaveMeeting();
        finish();
    }

    @Override
    public void onDesktopShareStartStop(boolean bStart) {
        if (m_DSViewController != null && m_DSViewController.getView() != null)
            setStatus(bStart ? "老师开始共享屏幕" : "屏幕共享已结束");
    }

    @Override
    public void onDesktopSharePrepareOK(boolean bOK) {
    }

    @Override
    public void showQExamController() {
        m_nLastQExamTick = VPUtils.timeGetTime();
        setStatus("快速测验");
    }

    @Override
    public void closeQExamController() {
        setStatus(m_bJoined ? "已进入课堂" : getStatusText());
    }

    @Override
    public int getLastQExamTickcount() {
        return m_nLastQExamTick;
    }

    @Override
    public void switchShowController(int showType) {
    }

    @Override
    public void closeShowController(int showType) {
    }

    @Override
    public void onVoteButtonClicked() {
        m_nLastVoteTick = VPUtils.timeGetTime();
    }

    @Override
    public void onSAttendeeButtonClicked() {
    }

    @Override
    public void onQExamButtonClicked() {
        showQExamController();
    }

    @Override
    public void onCTestButtonClicked() {
        m_nLastTestTick = VPUtils.timeGetTime();
        if (m_TestViewController != null)
            m_TestViewController.show();
    }

    @Override
    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    @Override
    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    @Override
    public DSViewController getDSViewController() {
        return m_DSViewController;
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return m_DocQuickViewController;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }

    @Override
    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return m_MTabViewController instanceof MTabTeacherViewController ? (MTabTeacherViewController) m_MTabViewController : null;
    }

    @Override
    public TanmuViewController getTanmuViewController() {
        return null;
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    @Override
    public Handler getLoginResultHandler() {
        return m_LoginResultHandler;
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void alertWarning(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
    }

    @Override
    public void showNotify(int notifyType, Object obj) {
        if (obj != null)
            setStatus(obj.toString());
    }

    @Override
    public void showAppTips(String tips) {
        iMeetingApp.getInstance().showAppTips(tips, this);
    }

    @Override
    public void onBroadMessage(int message, int wParam, long lParam, Object data) {
    }

    @Override
    public void onTimer(int dwTimerID) {
    }

    @Override
    public void onButtonViewClicked() {
    }

    @Override
    public void onButtonViewDoubleClicked() {
    }

    @Override
    public void onLocalVideoSizeChanged() {
    }

    @Override
    public void onRemoteVideoSizeChanged() {
    }

    @Override
    public void setNeedClearData(String key, Object value) {
        m_NeedClearData.put(key, value);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_NeedClearData.get(key);
    }

    @Override
    public void onImageViewOpen(String strID, ArrayList<String> imagePathList) {
        Intent it = new Intent(this, pelbezo.common.TouchImageViewActivity.class);
        it.putStringArrayListExtra("ImageList", imagePathList);
        it.putExtra("FilePath", strID);
        startActivity(it);
    }

    @Override
    public void recalcLayoutPost() {
        getWindow().getDecorView().post(() -> {
            if (m_DocViewController != null)
                m_DocViewController.recalcLayout();
        });
    }

    @Override
    public void setVideoMode(boolean bVideoMode) {
        m_bVideoMode = bVideoMode;
        View video = findViewById(R.id.vp_main_videobox);
        ViewGroup.LayoutParams lp = video.getLayoutParams();
        lp.height = bVideoMode ? ViewGroup.LayoutParams.MATCH_PARENT : (int) VPUtils.dip2px(120);
        video.setLayoutParams(lp);
    }

    @Override
    public void checkToolViews() {
    }

    @Override
    public void resetVideoViewSizeIfCornor() {
    }

    @Override
    public void showOpenDocFileActivity() {
    }

    @Override
    public int getLastVoteTickcount() {
        return m_nLastVoteTick;
    }

    @Override
    public void showVoteEditPage(int type, String voteID) {
    }

    @Override
    public void finishVoteEdit(int mode, String voteID) {
    }

    @Override
    public int getLastTestTickcount() {
        return m_nLastTestTick;
    }

    /** 被请出课堂 */
    @Override
    public void kickout(int reason) {
        iMeetingApp.getInstance().m_strLastExitReason = "您已被请出课堂(" + reason + ")";
        onExit();
    }

    @Override
    public VideoDocShowType getCurrentVideoDocShowType() {
        return m_ShowType;
    }

    @Override
    public void setVideoDocShowMode(VideoDocShowType type) {
        m_ShowType = type;
    }

    @Override
    public View getVideoModeViewPager() {
        return findViewById(R.id.vp_main_videobox);
    }

    @Override
    public View getHandsUpViewPager() {
        return null;
    }

    @Override
    public View getChatViewPager() {
        return findViewById(R.id.vp_main_chatbox);
    }

    @Override
    public View getAskViewPager() {
        return null;
    }

    @Override
    public View getUserListViewPager() {
        return null;
    }

    @Override
    public View getDocQuickViewPager() {
        return null;
    }

    @Override
    public View getClassTestViewPager() {
        return null;
    }
}
