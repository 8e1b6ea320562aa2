/*
 * Builds the phone student classroom screen, joins the class and serves as IMainActivity for the
 * other modules. onCreate registers the screen with the app, lays out the title bar and
 * controllers, and makes sure MeetingMgr has an AV engine attached to the room. It then registers
 * with SyncMgr and starts the join. The result comes back through m_LoginResultHandler to
 * onJoinResult, which starts the document, desktop-share, gift and test managers. onExit tells
 * each manager to leave before finishing, and onDestroy undoes the registrations. Protected hooks
 * such as createTabViewController, getActionbarButtons and joinMeeting can be overridden.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.desktopshare.SynDeskShareView;
import pelbezo.docview.DocManger;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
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
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.RetInfo;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * 课堂主界面(手机, 学生). 进入时用课堂列表给的课堂服务器地址(Intent 的 "ServerAddr")和 MeetingMgr 里的身份
 * 登录并加入课堂; 界面: 标题栏(课堂名, 返回即退出), 状态行, 主区(module_mainview: 视频, 文档/白板, 屏幕共享,
 * 右下的工具按钮), 下方的标签区(meetingtabview: 聊天页, 学员页; 快速测验时换成测验面板).
 * 平板和教师的几个主界面继承它, 只是角色和设备不同.
 */
public class MainActivity extends BaseActivity implements IMainActivity, SyncMgr.IMsgStation {
    /**
     * Intent extra keys, read by onCreate and joinMeeting.
     */
    public static final String EXTRA_SERVER_ADDR = "ServerAddr";
    public static final String EXTRA_MEETING_NAME = "MeetingName";

    protected TextView m_StatusView = null;
    protected CustomActionbar m_Actionbar = null;
    protected View m_Module_MainView = null;
    protected View m_Module_DSView = null;
    protected View m_Module_MeetingTabView = null;
    protected View m_Pager_ChatView = null;
    protected View m_Pager_UserListView = null;
    protected View m_QExamView = null;
    protected CustomViewPager m_ChatAskPager = null;
    /**
     * Tab pages in order; the adapter serves them by index.
     */
    private final List<View> m_ChatAskList = new ArrayList<View>();
    protected UserListViewController m_UserListViewController = null;
    protected QExamViewController m_QExamViewController = null;
    protected DownToolViewController m_DownToolViewController = null;
    /** 课堂调查的文字回答, 按调查序号 */
    private final Map<Integer, String> m_VoteAnswers = new HashMap<Integer, String>();
    protected DocViewController m_DocViewController = null;
    protected ChatViewController m_ChatViewController = null;
    protected DSViewController m_DSViewController = null;
    protected MTabViewController m_MTabViewController = null;
    /**
     * Created with the object rather than in initViewControllers, so getDocQuickViewController
     * never returns null.
     */
    protected DocQuickViewController m_DocQuickViewController = new DocQuickViewController();
    protected VideoViewController m_VideoViewController = null;
    /** 礼物面板和课堂练习页: 在标签区上层 */
    protected GiftViewController m_GiftViewController = null;
    protected TestViewController m_TestViewController = null;
    /**
     * Map behind setNeedClearData and getNeedClearDataVal; a repeated key replaces the earlier
     * value.
     */
    private final Map<String, Object> m_NeedClearData = new HashMap<String, Object>();
    private boolean m_bVideoMode = false;
    /**
     * Set by onJoinResult: it stays false until a join succeeds and becomes false again after a
     * failed one.
     */
    private boolean m_bJoined = false;
    /**
     * VPUtils.timeGetTime values from the last quiz, vote and class-test openings; each is 0 until
     * its first opening.
     */
    private int m_nLastQExamTick = 0;
    private int m_nLastVoteTick = 0;
    private int m_nLastTestTick = 0;
    /**
     * Only stored and returned here; nothing in this class changes the layout because of it.
     */
    private VideoDocShowType m_ShowType = VideoDocShowType.VideoCorner;

    private final Handler m_LoginResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message type is ignored.
            if (msg.what != MeetingMgr.MSG_JOIN_RESULT)
                return;
            // A non-RetInfo obj becomes null, and onJoinResult then reports a failure without a
            // response.
            RetInfo info = msg.obj instanceof RetInfo ? (RetInfo) msg.obj : null;
            // An arg1 of 1 means success; any other value means failure.
            onJoinResult(msg.arg1 == 1, info);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen as the app's current main activity; onDestroy clears it only while
        // it still points here, so a newer screen stays set.
        iMeetingApp.getInstance().m_pMainActivity = this;
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
        // Pads use the HD layout, which also holds the left_view container used for the quiz
        // panel.
        setContentView(VPUtils.isPadDevice() ? R.layout.vp_main_activity_hd : R.layout.vp_main_activity);
        m_StatusView = (TextView) findViewById(R.id.vp_main_status);
        String strName = getIntent().getStringExtra(EXTRA_MEETING_NAME);
        // The Intent's meeting name is used first; without it the title comes from GlobalSetting.
        initActionBar(strName == null ? GlobalSetting.getInstance().m_strMeetingName : strName);
        // 音视频引擎: 房间在加入课堂后用它收发音视频, 学员列表用它取正在说话的人
        MeetingMgr mgr = MeetingMgr.getInstance();
        // The engine is created once and kept in MeetingMgr, so later screens reuse it. It is
        // built with the application context rather than this activity.
        if (mgr.m_avEngine == null) {
            mgr.m_avEngine = new AVEngine(getApplicationContext());
            mgr.m_Room.setAVEngine(mgr.m_avEngine);
        }
        // Views and controllers are built before SyncMgr registration and the join, which come
        // last.
        initViewControllers();
        SyncMgr.getInstance().registerMsgStation(this);
        joinMeeting();
    }

    /** 标题栏按钮: 标题和返回(退出课堂), 礼物(课程有礼物服务时), 评价(有评价页时); 教师另有用户按钮 */
    protected int getActionbarButtons() {
        // The buttons are bit flags combined with OR. Example: with a gift URL set and an empty
        // evaluate URL, the result is TITLE | BACK | GIFT.
        return CustomActionbar.TITLE | CustomActionbar.BACK
                | (GlobalSetting.getInstance().m_strGiftURL.isEmpty() ? 0 : CustomActionbar.GIFT)
                | (GlobalSetting.getInstance().m_strEvaluateURL.isEmpty() ? 0 : CustomActionbar.EVALUATE);
    }

    private void initActionBar(String strTitle) {
        // getActionbarButtons is an overridable method, so a subclass's button set applies here
        // even though onCreate is in this class.
        m_Actionbar = new CustomActionbar(this, getClass(), R.id.actionBarContainer, getActionbarButtons(), strTitle);
        m_Actionbar.setActionbar(CustomActionbar.COLORTYPE_MAIN);
        m_Actionbar.setCtrlListener(UserListTeacherActivity.class);
        m_Actionbar.setBackCtrlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks for confirmation before leaving the class.
                confirmExit();
            }
        });
        // The lambda reads the field at click time; m_GiftViewController is only set later, in
        // initViewControllers.
        m_Actionbar.setGiftCtrlListener(v -> m_GiftViewController.showHideGiftView());
        m_Actionbar.setEvaluateCtrlListener(v -> startActivity(new Intent(this,
                VPUtils.isPadDevice() ? EvaluateActivityHD.class : EvaluateActivity.class)));
    }

    protected void initViewControllers() {
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout mainViewBox = (RelativeLayout) findViewById(R.id.module_mainview_box);
        // Inflated with the box as parent so it gets layout parameters, then attached explicitly
        // by addView.
        m_Module_MainView = inflater.inflate(R.layout.module_mainview, mainViewBox, false);
        mainViewBox.addView(m_Module_MainView);

        // 文档和白板
        ViewGroup docBox = (ViewGroup) m_Module_MainView.findViewById(R.id.module_docview_box);
        View docTab = inflater.inflate(R.layout.dv_doctabview, docBox, false);
        docBox.addView(docTab);
        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(docTab);

        // 屏幕共享
        ViewGroup dsBox = (ViewGroup) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
        m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, dsBox, false);
        dsBox.addView(m_Module_DSView);
        m_DSViewController = new DSViewController();
        m_DSViewController.initOnCreate(m_Module_DSView);
        // DesktopShareMgr gets the VNC and video containers and views of the share page, so it can
        // draw a share into them.
        DesktopShareMgr.getInstance().setDSViewWindows((RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_vnc_box),
                (RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_video_box),
                (SynDeskShareView) m_Module_DSView.findViewById(R.id.dsview_vnc),
                (VideoViewSingleVideoLayout) m_Module_DSView.findViewById(R.id.dsview_video));

        ViewGroup videoBox = (ViewGroup) m_Module_MainView.findViewById(R.id.module_videoview_box);
        m_VideoViewController = new VideoViewController(this, videoBox, videoBox);

        // 标签区: 聊天页, 学员页
        FrameLayout downBox = (FrameLayout) findViewById(R.id.module_downview_box);
        m_Module_MeetingTabView = inflater.inflate(R.layout.meetingtabview, downBox, false);
        downBox.addView(m_Module_MeetingTabView);
        m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        m_Pager_UserListView = inflater.inflate(R.layout.userlistpagerview, m_ChatAskPager, false);
        // Subclass hook; it must return a controller before setViewPager runs, because
        // setViewPager writes the controller's page index fields.
        m_MTabViewController = createTabViewController();
        m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
        // Must come after createTabViewController and after both pages are inflated, because the
        // page list and the underline count come from them.
        setViewPager();
        m_ChatViewController = new ChatViewController();
        m_ChatViewController.initOnCreate(m_Pager_ChatView);
        // The chat controller reports new items through the tab controller's callback, which sets
        // the red dot on the tab.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        m_UserListViewController = new UserListViewController();
        m_UserListViewController.initOnCreate(m_Pager_UserListView);

        // 快速测验面板: 手机上测验开始时换下标签区, 平板上为主区底部的一条
        ViewGroup qexamBox = VPUtils.isPadDevice() ? (ViewGroup) findViewById(R.id.left_view) : downBox;
        m_QExamView = inflater.inflate(VPUtils.isPadDevice() ? R.layout.qexamview_hd : R.layout.qexamview, qexamBox, false);
        m_QExamView.setVisibility(View.GONE);
        qexamBox.addView(m_QExamView);
        m_QExamViewController = new QExamViewController();
        m_QExamViewController.initOnCreate(m_QExamView);
        // FastTestMgr drives the quiz panel through this controller.
        FastTestMgr.getInstance().setVC(m_QExamViewController);

        // 主区右下的工具按钮(测验, 调查...)
        m_DownToolViewController = new DownToolViewController();
        m_DownToolViewController.initOnCreate(findViewById(R.id.down_toolbtn_view));
        m_DownToolViewController.setDensity(getResources().getDisplayMetrics().density);
        m_DownToolViewController.setBottomPosDP(0, true);

        DocManger.getInstance().setAct(this);
        // DocManger receives the activity before it starts on the shared net object client.
        DocManger.getInstance().startInital(NetObjClientImpl.getInstance());

        // 礼物面板(标题栏的礼物按钮)和课堂练习页(工具按钮 toolbtn_classtest): 盖在标签区上, 事件来时显示
        View giftPanel = inflater.inflate(R.layout.vp_gift_view, downBox, false);
        // The gift and test panels are added after the tab view, so they draw above it in the
        // FrameLayout.
        downBox.addView(giftPanel);
        m_GiftViewController = new GiftViewController(this, giftPanel, (TextView) findViewById(R.id.gift_show));
        View testPanel = inflater.inflate(R.layout.vp_classtest_view, downBox, false);
        downBox.addView(testPanel);
        m_TestViewController = new TestViewController(this, testPanel);
        CTestMgr.getInstance().startInital(NetObjClientImpl.getInstance());
    }

    /** 标签页: 聊天 0, 学员 1; 点标题或滑动切页 */
    private void setViewPager() {
        // Chat is page 0 and the user list is page 1; the title clicks and onPageSelected rely on
        // these indices.
        m_ChatAskList.add(m_Pager_ChatView);
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        m_ChatAskList.add(m_Pager_UserListView);
        if (m_MTabViewController instanceof MTabTeacherViewController)
            ((MTabTeacherViewController) m_MTabViewController).m_Val_PAGE_USERLIST = 1;
        m_Module_MeetingTabView.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE);
        final LineDrawView underline = (LineDrawView) m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline);
        // The underline is split into one segment per page (2 here). onPageScrolled slides it by
        // position plus offset, so an offset of 0.5 from page 0 puts it halfway.
        underline.setTabCount(m_ChatAskList.size());
        m_ChatAskPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return m_ChatAskList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = m_ChatAskList.get(position);
                // Pages are kept in the list and reused, so a view that is still attached is not
                // added again.
                if (v.getParent() == null)
                    container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        m_ChatAskPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                underline.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 marks the chat tab; any other page only notifies the teacher controller.
                if (position == m_MTabViewController.m_Val_PAGE_CHATMODE)
                    m_MTabViewController.clickChatView(true);
                else if (m_MTabViewController instanceof MTabTeacherViewController)
                    ((MTabTeacherViewController) m_MTabViewController).clickUserListView(true);
            }
        });
        m_Module_MeetingTabView.findViewById(R.id.chat_title_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_ChatAskPager.setCurrentItem(0);
            }
        });
        m_Module_MeetingTabView.findViewById(R.id.userlist_title_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_ChatAskPager.setCurrentItem(1);
            }
        });
    }

    protected MTabViewController createTabViewController() {
        return new MTabViewController();
    }

    /** 拍照或从相册选的图存为聊天的临时图片, 转到发图页(公聊) */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album picks and camera shots that return RESULT_OK with data go on.
        if (resultCode != RESULT_OK || data == null
                || (requestCode != ChatViewController.REQUEST_ALBUM && requestCode != ChatViewController.REQUEST_TAKE_PHOTO))
            return;
        // Both sources write the same temporary chat file, replacing the previous image.
        java.io.File file = new java.io.File(pelbezo.chat.ChatMgr.getChatImgDir() + ChatUploadImageActivity.ChatFileName);
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // Album: the picked content stream is copied byte for byte in 8 KB chunks.
            if (requestCode == ChatViewController.REQUEST_ALBUM) {
                if (data.getData() == null)
                    return;
                try (java.io.InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0)
                        out.write(buf, 0, n);
                }
            } else {
                // Camera: the bitmap under the "data" extra is written as JPEG at quality 90.
                android.graphics.Bitmap bmp = data.getExtras() == null ? null : (android.graphics.Bitmap) data.getExtras().get("data");
                if (bmp == null)
                    return;
                bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (java.io.IOException e) {
            VPLog.logW("chat image %s", e.toString());
            return;
        }
        Intent it = new Intent(this, ChatUploadImageActivity.class);
        // AlbumType is 0 for the album and 1 for the camera; ChatToPub sends the image to public
        // chat.
        it.putExtra("AlbumType", requestCode == ChatViewController.REQUEST_ALBUM ? 0 : 1);
        it.putExtra("ChatToPub", true);
        startActivity(it);
    }

    /** 用 Intent 给的课堂服务器地址加入课堂 */
    protected void joinMeeting() {
        String strServer = getIntent().getStringExtra(EXTRA_SERVER_ADDR);
        // Falls back to MeetingMgr's debug login server when the Intent gives none; with neither
        // set, only the status line reports it.
        if (strServer == null || strServer.isEmpty())
            strServer = MeetingMgr.getInstance().m_strDebugLoginServer;
        if (strServer == null || strServer.isEmpty()) {
            setStatus("没有课堂服务器地址");
            return;
        }
        setStatus("正在进入课堂...");
        // The result arrives at m_LoginResultHandler as MSG_JOIN_RESULT.
        MeetingMgr.getInstance().joinMeeting(strServer, new JoinMeetingPDU(), m_LoginResultHandler);
    }

    protected void onJoinResult(boolean bOK, RetInfo info) {
        m_bJoined = bOK;
        VPLog.logI("onJoinResult %b", bOK);
        if (bOK) {
            setStatus("已进入课堂");
            // On success, desktop share starts with this user's ID, and the document, gift and
            // test managers are told the login is done.
            DesktopShareMgr.getInstance().init(MeetingMgr.myUserID());
            DocManger.getInstance().onLoginOK();
            GiftMgr.getInstance().onLoginOK();
            CTestMgr.getInstance().onLoginOK();
        } else {
            // The RetInfo response, when present, is added in parentheses after the failure text.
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
        // Undoes the SyncMgr registration, the chat registration and the user-list and
        // desktop-share timers set up for this screen.
        SyncMgr.getInstance().unRegisterMsgStation(this);
        if (m_ChatViewController != null)
            m_ChatViewController.unRegister();
        UserListMgr.getInstance().stopTimer();
        UserListMgr.getInstance().setVC(null);
        DesktopShareMgr.getInstance().stopDSTimer();
        if (iMeetingApp.getInstance().m_pMainActivity == this)
            iMeetingApp.getInstance().m_pMainActivity = null;
        super.onDestroy();
    }

    // IMainActivity

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isFullScreenMode() {
        // This phone screen has no full-screen mode.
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
        return m_ChatAskPager;
    }

    @Override
    public void onExit() {
        // MeetingMgr leaves first, then each module and the title bar, and finish closes the
        // screen last.
        MeetingMgr.getInstance().doExit();
        DocManger.getInstance().leaveMeeting();
        DesktopShareMgr.getInstance().leaveMeeting();
        FastTestMgr.getInstance().leaveMeeting();
        GiftMgr.getInstance().leaveMeeting();
        CTestMgr.getInstance().leaveMeeting();
        m_Actionbar.leaveMeeting();
        finish();
    }

    @Override
    public void onDesktopShareStartStop(boolean bStart) {
        if (m_DSViewController != null && m_DSViewController.getView() != null)
            setStatus(bStart ? "老师开始共享屏幕" : "屏幕共享已结束");
        showDeskShareView(bStart);
    }

    /** 主区显示屏幕共享(true)或文档(false); 工具按钮切到另一个: 文档, 或共享中的共享 */
    protected void showDeskShareView(boolean bShow) {
        // The share box and the document box are exclusive: one is visible and the other gone.
        m_Module_MainView.findViewById(R.id.module_deskshareview_box).setVisibility(bShow ? View.VISIBLE : View.GONE);
        m_Module_MainView.findViewById(R.id.module_docview_box).setVisibility(bShow ? View.GONE : View.VISIBLE);
        if (m_DownToolViewController != null) {
            m_DownToolViewController.setToolBtnIntoDocShowHide(bShow);
            // The button that switches to the share shows only while documents are on screen and a
            // share is running.
            m_DownToolViewController.setToolBtnIntoDSShowHide(!bShow && DesktopShareMgr.getInstance().isDesktopSharing());
        }
    }

    @Override
    public void onDesktopSharePrepareOK(boolean bOK) {
        // The loading view stays visible until preparation reports OK.
        if (m_Module_DSView != null)
            m_Module_DSView.findViewById(R.id.dsview_loading).setVisibility(bOK ? View.GONE : View.VISIBLE);
    }

    /** 显示快速测验面板(手机上换下标签区) */
    @Override
    public void showQExamController() {
        // The time is recorded before the panel is shown; getLastQExamTickcount returns it.
        m_nLastQExamTick = VPUtils.timeGetTime();
        m_QExamView.setVisibility(View.VISIBLE);
        // Pads keep the tabs visible because the panel sits in left_view.
        if (!VPUtils.isPadDevice())
            m_Module_MeetingTabView.setVisibility(View.GONE);
    }

    @Override
    public void closeQExamController() {
        m_QExamView.setVisibility(View.GONE);
        // The tabs are shown again on both device types; on pads they were never hidden.
        m_Module_MeetingTabView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLastQExamTickcount() {
        return m_nLastQExamTick;
    }

    /** 2: 快速测验 */
    @Override
    public void switchShowController(int showType) {
        // Any other code is ignored.
        if (showType == 2)
            showQExamController();
    }

    @Override
    public void closeShowController(int showType) {
        if (showType == 2)
            closeQExamController();
    }

    @Override
    public void onVoteButtonClicked() {
        // Only records the time of the click.
        m_nLastVoteTick = VPUtils.timeGetTime();
    }

    @Override
    public void onSAttendeeButtonClicked() {
    }

    @Override
    public void onQExamButtonClicked() {
        m_QExamViewController.onQExamButtonClicked();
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
        // Returns null unless the created tab controller is the teacher kind.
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
        // Nothing happens when no view has focus.
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void alertWarning(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
    }

    @Override
    public void showNotify(int notifyType, Object obj) {
        // The notice type is ignored; the object's text goes to the status line.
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
        // Opens the image viewer with the whole list, passing strID as "FilePath".
        Intent it = new Intent(this, pelbezo.common.TouchImageViewActivity.class);
        it.putStringArrayListExtra("ImageList", imagePathList);
        it.putExtra("FilePath", strID);
        startActivity(it);
    }

    @Override
    public void recalcLayoutPost() {
        // Posted to the decor view so the document layout is recalculated after the current layout
        // pass.
        getWindow().getDecorView().post(() -> {
            if (m_DocViewController != null)
                m_DocViewController.recalcLayout();
        });
    }

    @Override
    public void setVideoMode(boolean bVideoMode) {
        m_bVideoMode = bVideoMode;
        View video = m_Module_MainView.findViewById(R.id.module_videoview_box);
        ViewGroup.LayoutParams lp = video.getLayoutParams();
        // In video mode the video box fills its parent; otherwise it gets the fixed
        // vp_main_video_h height.
        lp.height = bVideoMode ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.vp_main_video_h);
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

    /** 课堂调查的文字回答页: nVoteIndex 为调查序号, 页里先填上次的回答 */
    @Override
    public void showVoteEditPage(int nVoteIndex, String strAnswer) {
        Intent it = new Intent(this, VPUtils.isPadDevice() ? VoteEditActivityHD.class : VoteEditActivity.class);
        String strLast = m_VoteAnswers.get(nVoteIndex);
        // A given answer is used first, then the last saved answer for this index, and otherwise
        // empty text.
        it.putExtra("AnswerText", strAnswer != null ? strAnswer : strLast == null ? "" : strLast);
        it.putExtra("position", nVoteIndex);
        startActivity(it);
    }

    /** 回答页关闭: 记下回答 */
    @Override
    public void finishVoteEdit(int nVoteIndex, String strAnswer) {
        // Replaces any earlier answer for the same index.
        m_VoteAnswers.put(nVoteIndex, strAnswer);
    }

    @Override
    public int getLastTestTickcount() {
        return m_nLastTestTick;
    }

    /** 被请出课堂 */
    @Override
    public void kickout(int reason) {
        // Stores the exit text with the reason code in the app object, then leaves as in a normal
        // exit.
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
        // Returns the video box itself rather than a pager.
        return m_Module_MainView.findViewById(R.id.module_videoview_box);
    }

    @Override
    public View getHandsUpViewPager() {
        // This screen has no hands-up page.
        return null;
    }

    @Override
    public View getChatViewPager() {
        return m_Pager_ChatView;
    }

    @Override
    public View getAskViewPager() {
        return null;
    }

    @Override
    public View getUserListViewPager() {
        return m_Pager_UserListView;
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
