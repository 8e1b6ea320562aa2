package pelbezo.wrfplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MainToolLayout;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * Implements IMainActivity so that the shared view controllers and managers can call back into the
 * player screen, and SyncMgr.IMsgStation so that onBroadMessage and onTimer reach it once onCreate
 * registers it. Many interface members below are empty or return null because this screen has no
 * matching controller or feature.
 */
@SuppressLint("NewApi")
public class WrfPlayerMainActivity extends BaseActivity implements IMainActivity, SyncMgr.IMsgStation {
	/**
	 * Background of the action bar as an ARGB hex string, passed to setActionBarBackGround in
	 * initMainToolLayout; the alpha byte makes it a mostly opaque black.
	 */
	public static final String	MainTool_background     = "#c0000000";
	/**
	 * Values of msg.what for m_wrfMainHandler. For MH_WRFBAR, arg1 picks one of the MH_WRFBAR_*
	 * sub-codes below; MH_BUFFERVIEW, MH_OVERVIEW and MH_VIDEO use arg1 as a show/hide switch,
	 * where 0 means hide.
	 */
	public static final int		MH_WRFBAR               = 1;
	public static final int		MH_BUFFERVIEW           = 2;
	public static final int		MH_OVERVIEW             = 3;
	public static final int		MH_VIDEO                = 4;
	public static final int		MH_SECTION_OK           = 5;
	/**
	 * Sub-codes carried in arg1 of an MH_WRFBAR message: TOTALTIME refreshes the total-time label,
	 * and BTN switches the play/pause button using arg2 (0 passes false to showPausePlayBtn,
	 * anything else passes true). The handler has no branch for CURTIME; the current time is
	 * written by onTimer instead.
	 */
	public static final int		MH_WRFBAR_CURTIME       = 1;
	public static final int		MH_WRFBAR_TOTALTIME     = 2;
	public static final int		MH_WRFBAR_BTN           = 3;
	/**
	 * Values of msg.what for m_wrfMsgHandler, which forwards chat replay, closing of all
	 * documents, stop and pause requests to the methods of this activity.
	 */
	public static final int		WM_PLAYER_CHATMSG       = 0;
	public static final int		WM_PLAYER_CLOSEALLDOC   = 1;

	public static final int		WM_STOPPLAY             = 2;
	/**
	 * arg1 values of a WM_STOPPLAY message. NORMAL sets WrfPlayerCtrlMgr.m_bPlayToEnd to true,
	 * ABNORMAL sets it to false; onTimer sends ABNORMAL when the preview limit is reached or
	 * validation fails. Both values then lead to playerStop.
	 */
	public static final int		PLAYER_STOPPLAY_NORMAL	= 0;
	public static final int		PLAYER_STOPPLAY_ABNORMAL	= 1;
	public static final int		WM_PAUSEPLAY            = 3;
	/**
	 * Worker thread started by playerPlay that sets the media file and calls play(); playerStop
	 * only drops the reference and does not wait for the thread to end.
	 */
	private Thread				m_PlayThread            = null;
	/**
	 * arg1 values of WM_PLAYER_CHATMSG. onChatMsg acts only on CHAT, where obj is a single chat
	 * message, and on SEEK_CHAT, where the chat list is rebuilt up to the time in arg2; the other
	 * values reach onChatMsg but change nothing.
	 */
	public static final int		PLAYER_CHATMSG_CHAT         	= 1;
	public static final int		PLAYER_CHATMSG_SEEK_CHAT       	= 2;
	public static final int		PLAYER_CHATMSG_SEEK_CHAT_BEGIN  = 3;
	public static final int		PLAYER_CHATMSG_SEEK_CHAT_END    = 4;
	public static final int		PLAYER_CHATMSG_CHAT2         = 5;
	
	/**
	 * Tip shown on the play-end panel when the mask type is EVT_PLAY_END; it reads "the video has
	 * finished playing".
	 */
	public static final String	WrfPlayOverTip          = "视频已播放完毕";

	/**
	 * Values passed to switchShowController and stored in m_currentShowViewType; in this class
	 * only ANIM_UP_IN brings a view to the bottom box, and calcToolViewBottomPosPX checks for it.
	 */
	public static final int		ANIM_UP_IN              = 1;
	public static final int		ANIM_UP_OUT             = 2;
	public static final int		ANIM_DOWN_IN    = 3;
	public static final int		ANIM_DOWN_OUT           = 4;

	/**
	 * Playback speeds in percent. setNextPlayerSpeed steps through them in the cycle 100, 125,
	 * 150, 200 and back to 100, and divides the chosen value by 100 to get the tanmu speed, for
	 * example 150 gives 1.5.
	 */
	public static final int		WRFPLAYER_SPEED_100     = 100;
	public static final int		WRFPLAYER_SPEED_125     = 125;
	public static final int		WRFPLAYER_SPEED_150     = 150;
	public static final int		WRFPLAYER_SPEED_200     = 200;

	// module_mainview_box
	private View				m_Module_MainView       = null;

	// module_upperbuffer_box
	private LinearLayout		m_module_upperbuffer_box = null;

	// module_docview_box
	private View				m_Module_DocView        = null;

	// module_videoview_box
	private LinearLayout		m_module_videoview_box  = null;
	private View				m_Module_VideoView      = null;

	// module_deskshareview_box
	private View				m_Module_DSView         = null;

	/**
	 * Root of the buffering indicator; showHideBufferView always shows or hides it together with
	 * m_module_upperbuffer_box.
	 */
	private View				m_Module_BufferPlay_view= null;

	// module_downview_box
	public int					m_nCurrTab              = 32872;

	// fullscreenstate
	public boolean				m_bInFullScreenMode     = false;

	// button_box
	public boolean				m_bShowButtonView       = false;

	// tanmu
	private boolean				m_bShowTanmuView        = true;
	/**
	 * Box and view of the landscape tanmu overlay. Its visibility follows m_bShowTanmuView, which
	 * is loaded from the "tanmushow" preference in initModuleView and saved back in leaveMeeting,
	 * and also depends on full-screen mode: the overlay is only made visible in landscape or full
	 * screen.
	 */
	private LinearLayout		m_module_tanmuview_box  = null;
	private TanmuViewController	m_TanmuViewController   = null;
	private View				m_Module_TanmuView      = null;

	// downTab
	private View				m_Module_MeetingTabView = null;
	private MTabViewController	m_MTabViewController    = null;
	/**
	 * Pager under the video area that hosts two pages, the chat page and the portrait section
	 * grid, in the order fixed by setViewPager.
	 */
	private CustomViewPager		m_ChatAskPager          = null;
	private View				m_Pager_ChatView        = null;
	
	//Section view
	private RelativeLayout		m_SectionPortrait_View = null;
	/**
	 * Two adapters over the same section list from WrfPlayerCtrlMgr: the portrait one feeds the
	 * 2-column grid inside the pager, the landscape one feeds the 1-column grid in the slide-in
	 * side panel. playerStop and the MH_SECTION_OK handler always update both.
	 */
	private WrfPlayerSectionAdapter m_SectionPortraitAdapter = null;
	private RelativeLayout		m_SectionLandscape_View = null;
	private WrfPlayerSectionAdapter m_SectionlandscapeAdapter = null;
	
	
	/**
	 * Pages of m_ChatAskPager; index 0 is the chat page and index 1 the section page, and
	 * setViewPager writes these indices into the tab controller so that page selection maps back
	 * to the right tab.
	 */
	private List<View>			m_ChatAskList           = new ArrayList<View>();
	private PagerAdapter		m_ChatAskAdapter        = null;

	// down button view
	private MainToolLayout		m_Main_ButtonView_Box = null;

	private LinearLayout 		module_qExamview_box = null;                                       // 答题卡

	private ChatViewController	m_ChatViewController    = null;
	private QExamViewController	m_QExamViewController   = null;
	private DocViewController	m_DocViewController     = null;
	private WrfVideoViewController	m_PlayVideoViewController = null;
	private DownToolViewController m_DownToolViewController = null;
	private DSViewController	m_DSViewController      = null;

	// PlayOverview
	private View				m_Module_PlayOverView   = null;

	/**
	 * Screen-bright wake lock. m_bWklk records whether it is currently held, so acquire and
	 * release stay paired across onCreate, onResume, onPause and onDestroy and are never called
	 * twice in a row.
	 */
	private PowerManager.WakeLock m_wklk                = null;

	/**
	 * Set to false for 400 ms after a double tap so that onButtonViewDoubleClicked ignores further
	 * double taps during that time. m_lastFullscreenChangeTickcount below holds the
	 * VPUtils.timeGetTime value of the last portrait or landscape relayout; the back button is
	 * ignored for 2000 after it.
	 */
	private boolean				m_bCanDoubleClickScreen = true;

	// 上一次界面变化的时间点
	private int					m_lastFullscreenChangeTickcount = 0;

	/**
	 * Debounce stamps from VPUtils.timeGetTime: a back-button press within 1000 of the previous
	 * one, and a more-button press within 4000 of the previous one, are ignored.
	 */
	private int					m_lastBackTickcount     = 0;
	private int					m_lastMoreTickcount     = 0;

	// 当前显示的视图
	private int					m_currentShowViewType   = 0;

	// attributes
	private boolean				m_bWklk                 = false;
	/**
	 * Cleared by onExit so that onDestroy skips its own playerStop and leaveMeeting when the exit
	 * path has already run them.
	 */
	private boolean				m_bNeedLeaveMeetingOnDestroy = true;
	/**
	 * When true, the next recalcLayout call runs the full portrait or landscape relayout; set by a
	 * forced call, by a detected size change and by the full-screen buttons, and cleared just
	 * before the relayout runs.
	 */
	private boolean				m_bNeedRecalcLayout     = false;

	/**
	 * True until the first playerPlay completes; it limits loadInfoFromProperties, the start-play
	 * tip and the disk-space check to the first playback.
	 */
	private boolean				m_bFirstPlay            = true;

	/**
	 * Screen size and tool-view bottom seen at the last unforced recalcLayout; a difference in any
	 * of the three marks the layout for recalculation.
	 */
	private int					m_screenWidthAfterLastLayout = 0;
	private int					m_screenHeightAfterLastLayout = 0;
	private int					m_lastToolViewBottomPosPX = 0;
	private int					m_ToolViewBottomPosPX   = 0;

	/**
	 * Current speed in percent; 0 until the first setNextPlayerSpeed call in onCreate, which
	 * selects 100. m_bShowDeskShareView below chooses the desktop-share view over the document
	 * view, and only matters while a desktop share is active.
	 */
	private int					m_nPlayerSpeed          = 0;

	// true: 共享桌面
	private boolean				m_bShowDeskShareView    = false;
	/**
	 * Objects that other components hand over for cleanup through setNeedClearData;
	 * clearDataWhenNoFinish unregisters the receiver stored under "headsetPlugReceiver".
	 */
	private Map<String, Object>	m_needClearDataMap      = new HashMap<String, Object>();
	
	/**
	 * Portrait flag kept apart from the system configuration; it is set by the full-screen buttons
	 * and by the orientation relayouts, and onSectionView and onButtonViewClicked read it.
	 */
	private boolean				m_bIsPortraitMode			= true;
	private FrameLayout 		m_module_msectionview_box = null;
	/**
	 * Animator that slides the landscape section panel by changing its right margin; a running one
	 * is cancelled before a new one starts so that two animations never write the margin at once.
	 */
	private ValueAnimator       m_MSectionViewAnimator = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start Activity=%s", this.toString());
        // Marks the app as in a meeting and switches it to replay mode before the shared managers
        // are initialised below.
        iMeetingApp.getInstance().setIsInMeeting(true);
        
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
        
        // The memory classes are only logged.
        ActivityManager activityMan = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = activityMan.getMemoryClass();
        int memLargeClass = activityMan.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);
        
        // Takes the wake lock at once; m_bWklk prevents a second acquire when onResume runs right
        // after.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // Stores the display size in the static DocUtil fields for the document views.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 取得窗口属性
        DocUtil.m_iWidth = dm.widthPixels;
        DocUtil.m_iHeight = dm.heightPixels;

        // Registers this activity and both Handlers with the app and the player managers so that
        // the playback thread can post its events back to this screen.
        iMeetingApp.getInstance().startInital();
        iMeetingApp.getInstance().m_pMainActivity = this;

        WrfPlayerAVMgr.getInstance().startInital();
        WrfPlayerCtrlMgr.getInstance().startInital();
        WrfPlayerCtrlMgr.getInstance().m_wrfPlayerMainActivity = this;
        WrfPlayerCtrlMgr.getInstance().setWrfMainHandler(m_wrfMainHandler);
        WrfPlayerCtrlMgr.getInstance().setWrfMsgHandler(m_wrfMsgHandler);
        
        // The layout must be set before any init method below, since they all look up views with
        // findViewById.
        setContentView(R.layout.wrfplayer_main);
        
        // Optional "TestWrfUrl" extra; an empty value is treated as absent, so playerPlay gets
        // null and falls back to the media file loaded by loadInfoFromProperties.
        String strFinalMedialFile = getIntent().getStringExtra("TestWrfUrl");
        if (strFinalMedialFile != null && strFinalMedialFile.isEmpty()) {
        	strFinalMedialFile = null;
        }
        if (strFinalMedialFile != null) {
        	final String strFinalMedialFile2 = strFinalMedialFile; 
        	// The URL tip is posted so that it is shown after onCreate has returned.
        	new Handler().post(new Runnable() {
                @Override
                public void run() {
                	iMeetingApp.getInstance().showAppTips(strFinalMedialFile2);
                }
            });
        }

        // Order matters: initModuleView creates the views and the portrait section adapter that
        // initMainToolLayout hands to the seek-bar listener, initPlayOverView wires buttons on
        // m_Main_ButtonView_Box, initViewController needs the inflated modules, and setViewPager
        // needs m_MTabViewController.
        initModuleView();
        initMainToolLayout();
        initPlayOverView();
        initBufferView();
        initViewController();
        setViewPager();

        // With m_nPlayerSpeed still 0 this call selects 1.0X and labels the speed button.
        setNextPlayerSpeed();

        // Registers for broadcasts and timer ticks; unRegister removes it in onDestroy.
        SyncMgr.getInstance().registerMsgStation(this);

		WrfPlayerDocViewMgr.getInstance().setAct(this);
		WrfPlayerDocViewMgr.getInstance().startInital(NetObjClientImpl.getInstance());

        ChatMgr.getInstance().setVC(m_ChatViewController);
        // m_bShowButtonView is still false, so this call shows the control bar and starts its
        // 10-second auto-hide timer.
        onButtonViewClicked();

        // Any system-bar visibility change forces a full relayout.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                recalcLayout(true);
            }
        });
        
        // If playback cannot start, for example when there is no test URL and the properties
        // cannot be loaded, the screen exits at once.
        if (!playerPlay(strFinalMedialFile)) {
        	onExit();
        }
        else {
	        // When the activity is already locked to sensor landscape, the post runs after
	        // onCreate, switches into full screen and runs the landscape layout directly.
	        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
	            new Handler().post(new Runnable() {
	                @Override
	                public void run() {
	                	clickIntoFullScreenButton();
		                recalcLayout_Landscape(true);
	                }
	            });
	        }
        }
        // Only phones are adjusted; pad devices keep the layout values.
        adjustViewForPhone();
    }
    
    /**
     * On phones, the empty-list text of both section views gets 13sp text and a 15dp top margin;
     * on pad devices nothing changes.
     */
    private void adjustViewForPhone() {
    	if (VPUtils.isPadDevice()) {
    		return;
    	}
        TextView t = (TextView) m_SectionPortrait_View.findViewById(R.id.sectionGridview_none_text);
    	t.setTextSize(13);
    	VPUtils.setViewMarge(t, 0, VPUtils.dip2px(15), 0, 0);
    	
    	TextView t2 = (TextView) m_SectionLandscape_View.findViewById(R.id.sectionGridview_none_text);
    	t2.setTextSize(13);
    	VPUtils.setViewMarge(t2, 0, VPUtils.dip2px(15), 0, 0);
    }
    
    /**
     * Inflates the main module and puts the video, document, section, tanmu and desktop-share
     * modules into their boxes. The views and adapters stored here are used by every later init
     * step and by the layout code.
     */
    private void initModuleView() {
        LayoutInflater layoutInflater = getLayoutInflater();

        // module_mainview_box
        RelativeLayout mainViewBox = (RelativeLayout) findViewById(R.id.module_mainview_box);
        m_Module_MainView = View.inflate(this, R.layout.module_mainview, null);
        // The section seek-time overlay is taken out of the layout before removeAllViews and added
        // back after the main module, so it is drawn above it; it stays hidden until
        // showSectionTime.
        RelativeLayout m_sectionseektime = (RelativeLayout) mainViewBox.findViewById(R.id.sectionseektime);
        m_sectionseektime.setVisibility(View.GONE);
        mainViewBox.removeAllViews();
        mainViewBox.addView(m_Module_MainView);
        mainViewBox.addView(m_sectionseektime);

        // module_videoview_box
        m_module_videoview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_videoview_box);

        // module_upperbuffer_box
        m_module_upperbuffer_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_upperbuffer_box);
        
        m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
        LinearLayout module_docview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);

        // module_downview_box
        m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
        // The video list and video-mode switch of the shared main layout are hidden in the player;
        // the null checks allow layouts without them.
        View module_videolistview_box = m_Module_MainView.findViewById(R.id.main_videolistview_box);
        View videomode_switch_layout = m_Module_MainView.findViewById(R.id.videomode_switch_layout);
        if (module_videolistview_box != null) {
            module_videolistview_box.setVisibility(View.GONE);
        }
        if (videomode_switch_layout != null) {
            videomode_switch_layout.setVisibility(View.GONE);
        }

        // video
        m_Module_VideoView = layoutInflater.inflate(R.layout.wrfplayer_module_videoview, m_module_videoview_box, false);
        m_module_videoview_box.removeAllViews();
        m_module_videoview_box.addView(m_Module_VideoView);
        
        // The hidden document view from the layout is given to both section adapters.
        VPDocView syn_ds_viewFake = (VPDocView)findViewById(R.id.ViewSynDsViewFake);

        m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        m_Pager_ChatView = layoutInflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        m_SectionPortrait_View = (RelativeLayout) layoutInflater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
        // Portrait section grid: two columns, with the "none" view shown whenever the adapter is
        // empty.
        final GridView gvPortrait = (GridView) m_SectionPortrait_View.findViewById(R.id.sectionGridview);
        gvPortrait.setNumColumns(2);   
        m_SectionPortraitAdapter = new WrfPlayerSectionAdapter(this, syn_ds_viewFake, true);
        gvPortrait.setAdapter(m_SectionPortraitAdapter);
        gvPortrait.setEmptyView((RelativeLayout) (m_SectionPortrait_View.findViewById(R.id.sectionGridview_none)));
        // A tap passes the position to the adapter's itemClick, then flashes that section's time
        // for 1.5 s through showSectionTime.
        gvPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (gvPortrait.getAdapter() != null) {
            		((WrfPlayerSectionAdapter)gvPortrait.getAdapter()).itemClick(position, view);
                	String t = ((WrfPlayerSectionAdapter)(gvPortrait.getAdapter())).getPositionSectionTime(position);
                	showSectionTime(true, t);
            	}
            }
        });

        // Landscape section grid: one column, placed in the side panel module_sectionview_box
        // rather than in the pager.
        m_SectionLandscape_View = (RelativeLayout) layoutInflater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
        final GridView gvLandscape = (GridView) m_SectionLandscape_View.findViewById(R.id.sectionGridview);
        gvLandscape.setNumColumns(1);
        m_SectionlandscapeAdapter = new WrfPlayerSectionAdapter(this, syn_ds_viewFake, false);
        gvLandscape.setAdapter(m_SectionlandscapeAdapter);
        gvLandscape.setEmptyView((RelativeLayout) (m_SectionLandscape_View.findViewById(R.id.sectionGridview_none)));
        gvLandscape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (gvLandscape.getAdapter() != null) {
            		((WrfPlayerSectionAdapter)gvLandscape.getAdapter()).itemClick(position, view);
                	
                	String t = ((WrfPlayerSectionAdapter)(gvPortrait.getAdapter())).getPositionSectionTime(position);
                	showSectionTime(true, t);
            	}
            }
        });

        m_module_msectionview_box = (FrameLayout)findViewById(R.id.module_sectionview_box);
        m_module_msectionview_box.addView(m_SectionLandscape_View);

        // module_docview_box
        module_docview_box.removeAllViews();
        module_docview_box.addView(m_Module_DocView);

        // module_bufferplay_view
        m_Module_BufferPlay_view = findViewById(R.id.module_bufferplay_view);

        // tanmu
        m_module_tanmuview_box = (LinearLayout) findViewById(R.id.module_tanmu_landscape_view_box);
        m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);
        // The "tanmushow" preference defaults to 1, so tanmu is on unless it was saved as off in
        // leaveMeeting.
        if (iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1) {
            m_bShowTanmuView = true;
        } else {
            m_bShowTanmuView = false;
        }

        // Puts the meeting tab view into the bottom box and records ANIM_UP_IN as the current view
        // type.
        switchShowController(ANIM_UP_IN);

        // desktop share
        LinearLayout module_deskshareview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
        m_Module_DSView = layoutInflater.inflate(R.layout.dv_deskshareview, module_deskshareview_box, false);
        module_deskshareview_box.removeAllViews();
        module_deskshareview_box.addView(m_Module_DSView);
    }
    
    /**
     * Single Runnable that fades out the seek-time overlay; reusing one instance lets
     * removeCallbacks cancel a pending fade.
     */
    private Runnable m_sectionItemClickRunnable = new Runnable() {
        @Override
        public void run() {
        	showSectionTime(false, "");
        }
    };
    private Handler m_sectionItemClickHandler = new Handler();
    /**
     * With b true, sets the text, sizes it for the orientation (30sp with 25/18dp margins in
     * landscape, 24sp with 17/12dp in portrait), shows the overlay and restarts a 1500 ms timer,
     * so repeated taps keep it visible until 1.5 s after the last one. With b false, fades it out
     * over 200 ms and marks it INVISIBLE after the animation ends; fill-after is false, so its
     * alpha is back to full for the next show.
     */
    private void showSectionTime(boolean b, String strTime) {
	    RelativeLayout mainViewBox = (RelativeLayout) findViewById(R.id.module_mainview_box);
        final RelativeLayout m_sectionseektime = (RelativeLayout) mainViewBox.findViewById(R.id.sectionseektime);
    	if (b) {
    		final TextView m_sectionseektimetext = (TextView) m_sectionseektime.findViewById(R.id.sectionseektimetext);
    		m_sectionseektimetext.setText(strTime);
    	    boolean bLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    	    if (bLandscape) {
    	    	m_sectionseektimetext.setTextSize(30);
    	    	((RelativeLayout.LayoutParams)m_sectionseektimetext.getLayoutParams()).setMargins((int)VPUtils.dip2px(25), (int)VPUtils.dip2px(18), (int)VPUtils.dip2px(25), (int)VPUtils.dip2px(18));
    	    }
    	    else {
    	    	m_sectionseektimetext.setTextSize(24);
    	    	((RelativeLayout.LayoutParams)m_sectionseektimetext.getLayoutParams()).setMargins((int)VPUtils.dip2px(17), (int)VPUtils.dip2px(12), (int)VPUtils.dip2px(17), (int)VPUtils.dip2px(12));
    	    }
    	    m_sectionseektime.setVisibility(View.VISIBLE);
    		m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
    		m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
    	}
    	else {
    		Animation action = new AlphaAnimation(1, 0);
    		action.setDuration(200);
    		action.setFillAfter(false);
    		action.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
		            Handler objHandler = new Handler();
		            objHandler.post(new Runnable(){  
		                public void run() {
		                	m_sectionseektime.setVisibility(View.INVISIBLE);
		                }  
		            });  
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
    		});
    		m_sectionseektime.startAnimation(action);
    	}
    }
    
    
    /**
     * Wires the control-bar callbacks: touches on the bar and seek bar keep it visible, and the
     * buttons route to back/exit, details, tanmu, play, pause, speed and the section panel.
     */
    private void initMainToolLayout() {
        m_Main_ButtonView_Box = (MainToolLayout) m_Module_MainView.findViewById(R.id.module_buttonview_box);
        m_Main_ButtonView_Box.initWrfExt();
        
        m_Main_ButtonView_Box.setTanmuBtnState(m_bShowTanmuView ? 1 : 0);

        m_Main_ButtonView_Box.updateActionbarButtons(11);
        m_Main_ButtonView_Box.setActionBarBackGround(MainTool_background);

        m_Main_ButtonView_Box.setWrfProgress(0);
        
        // The action-bar container consumes every touch, so taps on it never reach the views
        // underneath and never toggle the bar.
        m_Main_ButtonView_Box.getActionBarContainer().setOnTouchListener(new View.OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
        });

        // Touching the play bar calls showButtonView, which restarts the 10-second auto-hide
        // timer.
        m_Main_ButtonView_Box.setOnWrfListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					showButtonView();
				}
				return true;
			}
		});

        // Pressing the seek bar cancels auto-hide while dragging, and lifting shows the bar again
        // with a fresh timer. Returning true consumes the touch, so dragging is blocked while the
        // player is neither playing nor paused.
        m_Main_ButtonView_Box.setOnSeekBarListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showButtonView();
						break;
					case MotionEvent.ACTION_DOWN:
						m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
	                    break;
				}

				// 未播放也未暂停时拦截拖动
				return !WrfPlayerCtrlMgr.getInstance().isPause() && !WrfPlayerCtrlMgr.getInstance().isPlay();
			}
		});

        // In landscape, back leaves full screen. Otherwise a second press within 1000 of the last
        // press is ignored, the press is stamped, and it is also ignored within 2000 of the last
        // orientation relayout; only then is the exit dialog shown.
        m_Main_ButtonView_Box.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    clickExitFullScreenButton();
                    return;
                }

                if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000) {
                    return;
                }

                m_lastBackTickcount = VPUtils.timeGetTime();
                if (VPUtils.timeGetTime() - m_lastFullscreenChangeTickcount < 2000) {
                    return;
                }

                exitMeeting();
            }
        });

        // Opens the details screen at most once per 4000, after saving the meeting info that
        // screen reads.
        m_Main_ButtonView_Box.setMoreBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
	                return;
	            }

	            m_lastMoreTickcount = VPUtils.timeGetTime();
	            MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();

	            Intent it = new Intent(WrfPlayerMainActivity.this, DetailedInfoActivity.class);
	            startActivity(it);
	            overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
            }
        });

        // After toggling, the button is set to the new tanmu state (1 on, 0 off).
        m_Main_ButtonView_Box.setTanmuBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onTanmuSwitchButton();
                m_Main_ButtonView_Box.setTanmuBtnState(m_bShowTanmuView ? 1 : 0);
            }
        });

        // playerPlay(null) resumes when paused; otherwise it restarts playback with the media file
        // already known to the manager.
        m_Main_ButtonView_Box.setOnWrfPlayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerPlay(null);
			}
		});

        // Pausing is only attempted while the player reports it is playing.
        m_Main_ButtonView_Box.setOnWrfPauseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
					playerPause();
				}
			}
		});
        
        m_Main_ButtonView_Box.setOnWrfSpeedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextPlayerSpeed();
			}
		});

        // The control bar is hidden first so it does not cover the section panel as it slides in.
        m_Main_ButtonView_Box.setOnWrfSectionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bShowButtonView) {
					hideButtonView();
				}
				onSectionView(true);
			}
		});

        // The seek-bar listener gets both Handlers, the portrait section adapter and a callback
        // that shows the section time while dragging.
        m_Main_ButtonView_Box.setOnWrfSeekBarChangeListener(new WrfPlayControlBar.MyOnSeekBarChangeListener(m_wrfMsgHandler, m_wrfMainHandler, m_SectionPortraitAdapter, new WrfPlayControlBar.MyOnSeekBarChangeListener.ShowSectionTime() {
			@Override
			public void doShowSectionTime(boolean b, String strTime) {
				showSectionTime(b, strTime);
			}
		}));
    }
    
    /**
     * b true gives -1 (the MATCH_PARENT value) for the panel height, b false gives a 240dp width;
     * bPortrait does not change the result.
     */
    public int getSectionViewSize(boolean bPortrait, boolean b) {
    	return b ? -1: (int) VPUtils.dip2px(240);
    }
 
    /**
     * Right margin of the side panel: 0 when expanded, minus its 240dp width when collapsed, so a
     * collapsed panel sits just outside the right edge.
     */
    public int getSectionViewMargin(boolean bPortrait, boolean b) {
    	return b ? 0 : -1 * (int)VPUtils.dip2px(240);
    }
    
    /**
     * Whether the landscape section panel is expanded; onButtonViewClicked uses it to let a tap
     * close the panel instead of toggling the bar.
     */
    private boolean m_bSectionViewExpandInLandscapeMode = false;
    /**
     * Slides the landscape section panel in or out. With no sections it returns at once, showing a
     * "no tags" tip only for an expand in landscape; pads do nothing, and portrait hides the
     * panel. In landscape it animates the right margin linearly over 200 ms, for example from
     * -240dp to 0 when expanding.
     */
    private void onSectionView(final boolean bExpand) {
    	if (WrfPlayerCtrlMgr.getInstance().getSections().size() < 1) {
    		if (!isPortraitMode() && bExpand) {
    			iMeetingApp.getInstance().showAppTips("这节课没有添加播放标签哦~");
    		}
    		return;
    	}
    	if (VPUtils.isPadDevice()) {
    		return;
    	}
        final boolean bPortrait = isPortraitMode();
        
        if (bPortrait) {
        	m_module_msectionview_box.setVisibility(View.GONE);
        	return;
        }
        
        if (bExpand) {
        	m_module_msectionview_box.setVisibility(View.VISIBLE);
        }
        
        m_bSectionViewExpandInLandscapeMode = bExpand;
        
	    // A running animator is cancelled so that the new one starts from a settled margin.
	    if (m_MSectionViewAnimator != null && m_MSectionViewAnimator.isRunning()) {
	    	m_MSectionViewAnimator.cancel();
	    	m_MSectionViewAnimator = null;
	    }
	    
	    // The same LayoutParams object is changed in every animation frame and set back on the
	    // panel each time.
	    final RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams) m_module_msectionview_box.getLayoutParams();
	    final int marginRight = lpDownView.rightMargin;
	    
    	final int dotWidth = getSectionViewSize(bPortrait, false);
    	final int dotHeight = getSectionViewSize(bPortrait, true);
    	lpDownView.height = dotHeight;
    	lpDownView.width = dotWidth;
    	
    	int startValue = 0;
    	int endValue = 0;
	    boolean isAnim = false;
	    
		// The start is the opposite state's margin and the end is the target, for example
		// collapsing runs from 0 to -240dp.
		startValue = getSectionViewMargin(bPortrait, !bExpand);
		endValue = getSectionViewMargin(bPortrait, bExpand);
    	// If the panel is already at the target margin, the animation is skipped and the margins
    	// are set directly below.
    	if (marginRight == endValue) {
    	    isAnim = false;
    	}
    	else {
    	    isAnim = true;
    	    
    		m_MSectionViewAnimator = ValueAnimator.ofInt(startValue, endValue);
    		m_MSectionViewAnimator.setInterpolator(new LinearInterpolator());
    		m_MSectionViewAnimator.setRepeatCount(0);
    		m_MSectionViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int iv = (Integer) animation.getAnimatedValue();
					lpDownView.setMargins(0, 0, iv, 0);
					m_module_msectionview_box.setLayoutParams(lpDownView);
				}
			});
    	}
	        	
	    // The panel stays VISIBLE after a collapse; it ends up off-screen through its negative
	    // right margin.
	    if (isAnim) {
	    	m_MSectionViewAnimator.setDuration(200);
	    	m_MSectionViewAnimator.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animator) {
					getSectionViewMargin(bPortrait, bExpand);
	            }
	            
	            //动画结束调用
	            @Override
	            public void onAnimationEnd(Animator animator) {
	            	onAnimationCancel(animator);
	            }
	            
	            // End and cancel both snap the margin to the exact target, so a cancelled slide
	            // still leaves the panel fully in or fully out.
	            @Override
	            public void onAnimationCancel(Animator animator) {
	            	if (bPortrait) {
	            		int mh = getSectionViewMargin(bPortrait, bExpand);
		                lpDownView.setMargins(0, 0, 0, mh);
						m_module_msectionview_box.setLayoutParams(lpDownView);
	            	}
	            	else {
	            		int mw = getSectionViewMargin(bPortrait, bExpand);
		                lpDownView.setMargins(0, 0, mw, 0);
						m_module_msectionview_box.setLayoutParams(lpDownView);
	            	}
	            }
	            
	            //Animator重复播放时调用
	            @Override
	            public void onAnimationRepeat(Animator animator) {
	            }
	        });

	        m_MSectionViewAnimator.start();
	    }
	    else {
        	// Without animation, the margin and the size are applied immediately.
        	int mw = getSectionViewMargin(bPortrait, bExpand);
        	if (bPortrait) {
        		lpDownView.setMargins(0, 0, 0, mw);
    	        m_module_msectionview_box.setLayoutParams(lpDownView);
        	}
        	else {
        		lpDownView.setMargins(0, 0, mw, 0);
    	        m_module_msectionview_box.setLayoutParams(lpDownView);
        	}

        	lpDownView.width = dotWidth;
	        lpDownView.height = dotHeight;
	        
	        m_module_msectionview_box.setLayoutParams(lpDownView);
	    }
    }
    
    /**
     * Inflates the buffering indicator twice, one over the video area and one in the lower box
     * with grey text, starts both frame animations once, and hides them until MH_BUFFERVIEW asks
     * to show them.
     */
    private void initBufferView() {
        LinearLayout module_downbuffer_box = (LinearLayout) findViewById(R.id.module_downbuffer_box);

        LayoutInflater layoutInflater = getLayoutInflater();
        View upperBuffer = layoutInflater.inflate(R.layout.wrfplayer_bufferview, m_module_upperbuffer_box, false);
        View downBuffer = layoutInflater.inflate(R.layout.wrfplayer_bufferview, module_downbuffer_box, false);
        ((TextView) downBuffer.findViewById(R.id.wrfbuffertext)).setTextColor(Color.parseColor("#999999"));
        
        m_module_upperbuffer_box.removeAllViews();
        m_module_upperbuffer_box.addView(upperBuffer);
        
        module_downbuffer_box.removeAllViews();
        module_downbuffer_box.addView(downBuffer);

        // The frame animations run for the life of the views; showing and hiding only change
        // visibility.
        ImageView img1 = (ImageView) upperBuffer.findViewById(R.id.buffertipimg);
        AnimationDrawable a = (AnimationDrawable) img1.getBackground();
        a.start();
        
        ImageView img2 = (ImageView) downBuffer.findViewById(R.id.buffertipimg);
        AnimationDrawable b = (AnimationDrawable) img2.getBackground();
        b.start();
        
        showHideBufferView(false);

        // Taps on the upper buffer view behave like taps on the video: a single tap toggles the
        // control bar and a double tap toggles full screen.
        MyFrameLayout fp = (MyFrameLayout) upperBuffer;
        fp.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });
    }

    /**
     * Inflates the play-over overlay and wires its buttons and the desktop-share/document buttons
     * through setClickListen.
     */
    private void initPlayOverView() {
        LinearLayout module_playoverview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_playoverview_box);
        m_Module_PlayOverView = getLayoutInflater().inflate(R.layout.wrfplayer_overview, module_playoverview_box, false);
        module_playoverview_box.removeAllViews();
        module_playoverview_box.addView(m_Module_PlayOverView);

        // The overlay consumes every touch so that nothing underneath reacts while it is shown.
        m_Module_PlayOverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

        this.setClickListen(R.id.btn_replay, m_Module_PlayOverView);
        this.setClickListen(R.id.btn_backkehounet, m_Module_PlayOverView);
        this.setClickListen(R.id.btn_backkehounet2, m_Module_PlayOverView);
        this.setClickListen(R.id.btn_resumeplay, m_Module_PlayOverView);
        this.setClickListen(R.id.btn_retry, m_Module_PlayOverView);
        this.setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);

    }

    /**
     * Hiding also resets WrfPlayerCtrlMgr.m_maskViewType to EVT_NULL, so later checks in onResume
     * and MH_OVERVIEW see no pending overlay.
     */
    private void showHidePlayOverView(boolean b) {
        if (b) {
            if (m_Module_PlayOverView.getVisibility() != View.VISIBLE)
                m_Module_PlayOverView.setVisibility(View.VISIBLE);
        }
        else {
        	WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_NULL;
            if (m_Module_PlayOverView.getVisibility() != View.GONE)
                m_Module_PlayOverView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay with exactly one of its three panels for the known types: the end panel
     * for play end, preview end and validation failure, the resume panel, or the error panel. For
     * any other type the overlay is shown with its panels left as they were.
     */
    private void showWhichOverView(ENUM_VIEWTYPE e) {
        showHidePlayOverView(true);

        final RelativeLayout playendview = (RelativeLayout) m_Module_PlayOverView.findViewById(R.id.palyendview);
        final RelativeLayout playresumeview = (RelativeLayout) m_Module_PlayOverView.findViewById(R.id.playresumeview);
        final RelativeLayout playneterrview = (RelativeLayout) m_Module_PlayOverView.findViewById(R.id.playneterrview);
        if (e == ENUM_VIEWTYPE.EVT_PLAY_END || e == ENUM_VIEWTYPE.EVT_PREVIEW_END || e == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED) {
        	VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
            if (playendview.getVisibility() != View.VISIBLE)
                playendview.setVisibility(View.VISIBLE);
            if (playresumeview.getVisibility() == View.VISIBLE)
            	playresumeview.setVisibility(View.GONE);
            if (playneterrview.getVisibility() == View.VISIBLE)
            	playneterrview.setVisibility(View.GONE);
        }
        else if (e == ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
        	VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
            if (playresumeview.getVisibility() != View.VISIBLE)
            	playresumeview.setVisibility(View.VISIBLE);
            if (playendview.getVisibility() == View.VISIBLE)
            	playendview.setVisibility(View.GONE);
            if (playneterrview.getVisibility() == View.VISIBLE)
            	playneterrview.setVisibility(View.GONE);
        }
        else if (e == ENUM_VIEWTYPE.EVT_PLAY_ERR) {
        	VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
            if (playneterrview.getVisibility() != View.VISIBLE)
            	playneterrview.setVisibility(View.VISIBLE);
            if (playresumeview.getVisibility() == View.VISIBLE)
            	playresumeview.setVisibility(View.GONE);
            if (playendview.getVisibility() == View.VISIBLE)
            	playendview.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the tip on the end panel; updatePlayErrText below sets the separate tip on the error
     * panel.
     */
    private void updatePlayOverText(String strText) {
    	TextView tv = (TextView) (m_Module_PlayOverView.findViewById(R.id.tiptext));
        tv.setText(strText);
    }

    private void updatePlayErrText(String strText) {
    	TextView tv = (TextView) (m_Module_PlayOverView.findViewById(R.id.tiptext2));
        tv.setText(strText);
    }

    /**
     * Shows or hides the buffering root and the upper buffer box together; the visibility checks
     * avoid setting a value the views already have.
     */
    private void showHideBufferView(boolean b) {
        if (b) {
            if (m_Module_BufferPlay_view.getVisibility() != View.VISIBLE)
                m_Module_BufferPlay_view.setVisibility(View.VISIBLE);
            if (m_module_upperbuffer_box.getVisibility() != View.VISIBLE)
            	m_module_upperbuffer_box.setVisibility(View.VISIBLE);
        }
        else {
            if (m_Module_BufferPlay_view.getVisibility() != View.GONE)
                m_Module_BufferPlay_view.setVisibility(View.GONE);
            if (m_module_upperbuffer_box.getVisibility() != View.GONE)
            	m_module_upperbuffer_box.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the document, video, chat, tab, tanmu and desktop-share controllers on the inflated
     * modules, hands the video controller to WrfPlayerCtrlMgr, and installs the gesture and
     * global-layout listeners that drive the control bar and relayouts.
     */
    private void initViewController() {
        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(m_Module_DocView);
        
        // video
		m_PlayVideoViewController = new WrfVideoViewController();
        m_PlayVideoViewController.initOnCreate(m_Module_VideoView);
        WrfPlayerCtrlMgr.getInstance().setVideoViewController(m_PlayVideoViewController);

        m_ChatViewController = new ChatViewController();
        m_ChatViewController.initOnCreate(m_Module_MeetingTabView);

        m_MTabViewController = new MTabViewController();
        m_MTabViewController.initOnCreate(m_Module_MeetingTabView);

        // The player shows the section tab title in place of the ask-question title.
        m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabView.findViewById(R.id.section_title_block).setVisibility(View.VISIBLE);

        // The tanmu controller is created with null for its first and third arguments; only the
        // landscape tanmu view is passed.
        m_TanmuViewController = new TanmuViewController();
        m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, null);

        // Wrf-player mode is set before initOnCreate.
        m_DSViewController = new DSViewController();
       	m_DSViewController.setWrfPlayer(true);
        
        m_DSViewController.initOnCreate(m_Module_DSView);

        // On the document view, a single tap toggles the control bar and a double tap toggles full
        // screen; both hide the soft keyboard and return false.
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });
        m_PlayVideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
            	// On the video, a single tap toggles the bar only when the remote video is shown
            	// or the screen is video-only; double taps always toggle full screen.
            	if (m_PlayVideoViewController.isRemoteVideoViewShowed() || m_PlayVideoViewController.isVideoOnly()) {
            		// 只有显示远端视频或仅视频模式时才响应单击事件
	                iMeetingApp.getInstance().hideSoftInput();
	                onButtonViewClicked();
            	}
            	return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        // Chat events reach the tab view through the tab controller's callback.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());

        // Runs recalcLayout(false) on every layout pass; it only does a full relayout when the
        // screen size or tool-view bottom has changed since the last check.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recalcLayout(false);
            }
        });

        this.setClickListen(R.id.button_intofullscreen, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_exitfullscreen, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);
    }

    /**
     * Stops the player, empties both section lists, collapses and hides the landscape panel,
     * clears the tanmu and drops the thread reference. It runs before each fresh play, in finish,
     * in onExit, in onDestroy and on WM_STOPPLAY.
     */
    private void playerStop() {
    	WrfPlayerCtrlMgr.getInstance().stop();

    	List<WrfOneRecordSection> list =  new ArrayList<WrfOneRecordSection>();
    	list.clear();
    	m_SectionPortraitAdapter.setM_sectionList(list);
    	m_SectionPortraitAdapter.onNotifyDataSetChanged();
    	m_SectionlandscapeAdapter.setM_sectionList(list);
    	m_SectionlandscapeAdapter.onNotifyDataSetChanged();
    	onSectionView(false);
    	m_module_msectionview_box.setVisibility(View.GONE);
    	
        if (m_TanmuViewController != null)
            m_TanmuViewController.clearAll();

        m_PlayThread = null;
    }

    /**
     * The button and the tanmu are only switched to paused when the manager reports that the pause
     * succeeded.
     */
    private void playerPause() {
        if (WrfPlayerCtrlMgr.getInstance().pause()) {
            m_Main_ButtonView_Box.showPausePlayBtn(true);
            if (m_TanmuViewController != null) {
                m_TanmuViewController.pause();
            }
        }
    }

    /**
     * Moves to the next speed in the cycle 1.0X, 1.25X, 1.5X, 2.0X, 1.0X; for example at 150 it
     * asks the player for 200 and labels "2.0X".
     */
    private void setNextPlayerSpeed() {
    	String strSpeed = "1.0X";
    	boolean b = false;
        int n = 0;
        if (m_nPlayerSpeed == 0) {
        	b = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_100);
        	strSpeed = "1.0X";
        	n = WRFPLAYER_SPEED_100;
        }
        else {
            if (m_nPlayerSpeed == WRFPLAYER_SPEED_100) {
            	b = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_125);
            	strSpeed = "1.25X";
            	n = WRFPLAYER_SPEED_125;
           	}
            else if (m_nPlayerSpeed == WRFPLAYER_SPEED_125) {
            	b = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_150);
            	strSpeed = "1.5X";
            	n = WRFPLAYER_SPEED_150;
            }
            else if (m_nPlayerSpeed == WRFPLAYER_SPEED_150) {
            	b = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_200);
            	strSpeed = "2.0X";
            	n = WRFPLAYER_SPEED_200;
            }
            else if (m_nPlayerSpeed == WRFPLAYER_SPEED_200) {
            	b = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_100);
            	strSpeed = "1.0X";
            	n = WRFPLAYER_SPEED_100;
            }
        }
        
        // The tanmu speed is set whether or not the player accepted the new speed.
        if (m_TanmuViewController != null) {
            m_TanmuViewController.setSpeed(n / 100.0f);
        }
        
        // The stored speed and the label only change when the player accepts, so a rejected change
        // is tried again from the same step on the next click.
        if (b) {
	    	m_nPlayerSpeed = n;
	        m_Main_ButtonView_Box.setSpeedButtonText(strSpeed);
        }
    }

    /**
     * Stops any current playback, loads the playback info from the properties on the first play
     * only, and resets the progress bar to 0; it returns the load result, which is true on every
     * later call.
     */
    private boolean playerInit() {
    	playerStop();
    	
    	boolean r = true;
    	// After the first play the properties are not loaded again, so a replay reuses what the
    	// manager already holds.
    	if (m_bFirstPlay) {
            r = WrfPlayerCtrlMgr.getInstance().loadInfoFromProperties();
    	}
        m_Main_ButtonView_Box.setWrfProgress(0);
        
        return r;
    }

    /**
     * Resumes a paused player, or else starts a fresh run on a new worker thread. It returns true
     * once the thread is started, without waiting for play() to succeed; failures reach the screen
     * later as Handler messages.
     */
    public boolean playerPlay(final String strWrfFileName) {
    	// 黑色遮罩
        showHidePlayOverView(false);

        // Resume path: no new thread and no reset; the result of play() is returned directly.
        if (WrfPlayerCtrlMgr.getInstance().isPause()) {
            m_Main_ButtonView_Box.showPausePlayBtn(false);
            if (m_TanmuViewController != null)
                m_TanmuViewController.resume();
            return WrfPlayerCtrlMgr.getInstance().play();
        }
        
        // With a null file name, a failed load stops the start; with a given name the run goes
        // ahead, because the thread sets the media file itself.
        boolean init = playerInit();
        if (strWrfFileName == null) {
            if (!init)
                return false;
        }

        // On the first play only, the manager's start tip is posted so it appears after the
        // current event, and the free disk space is checked.
        if (m_bFirstPlay) {
            String strPlayTips = WrfPlayerCtrlMgr.getInstance().m_strStartPlayTips;
            if (strPlayTips != null && !strPlayTips.isEmpty()) {
                final String ft = strPlayTips;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                    	iMeetingApp.getInstance().showAppTips(ft);
                    }
                });
            }

            iMeetingApp.getInstance().checkAvailableDiskSize();
        }

        m_Main_ButtonView_Box.showPausePlayBtn(false);
        showHidePlayOverView(false);
        // The chat list is cleared so the new run starts from an empty list.
        m_ChatViewController.clearAll();

        // setMediaFile and play() run on this thread rather than the UI thread; the player reports
        // back through the two Handlers.
        m_PlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (strWrfFileName != null)
                    WrfPlayerCtrlMgr.getInstance().setMediaFile(strWrfFileName);
                WrfPlayerCtrlMgr.getInstance().play();
            }
        });
        m_PlayThread.start();

        // From here on, playerInit no longer loads the properties.
        m_bFirstPlay = false;

        return true;
    }

    /**
     * Video-only mode, where the video fills the main area.
     */
    public boolean isVideoCoverFull() {
        return (m_PlayVideoViewController.isVideoOnly());
    }

    /**
     * Gives the button with this ID inside v one click listener that dispatches by view ID; it
     * serves both the play-over buttons and the tool-bar buttons.
     */
    public void setClickListen(int id, View v) {
        Button b = (Button) v.findViewById(id);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.button_intofullscreen) {
                	clickIntoFullScreenButton();
                }
                else if (id == R.id.button_exitfullscreen) {
                	clickExitFullScreenButton();
                }
                else if (id == R.id.btn_backkehounet || id == R.id.btn_backkehounet2) {
                	onExit();
                }
                else if (id == R.id.btn_replay) {
                    // Replay passes the manager's current media file, so the worker thread sets it
                    // again before playing; resume passes null.
                    playerPlay(WrfPlayerCtrlMgr.getInstance().m_strMediaFile);
                }
                else if (id == R.id.btn_resumeplay) {
                    playerPlay(null);
                }
                else if (id == R.id.btn_retry) {
                	// Retry asks the manager to download again, then starts playing.
                	WrfPlayerCtrlMgr.getInstance().retryDownload();
                    
                    playerPlay(null);
                }
                else if (id == R.id.button_intodeskshare) {
                	clickIntoDeskShare();
                }
                else if (id == R.id.button_intodocview) {
                	clickIntoDocView();
                }
            }
        });
    }

    /**
     * Desktop-share and document buttons only switch views while a desktop share is active;
     * otherwise the click does nothing.
     */
    private void clickIntoDeskShare() {
    	if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
    		switchDocAndDSView(true);
    	}
    }
    
    public void clickIntoDocView() {
    	if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
    		switchDocAndDSView(false);
    	}
    }
    
    /**
     * Records the choice, reapplies the current video/document mode (which shows the share box or
     * the document box) and shows the control bar so its buttons match.
     */
    public void switchDocAndDSView(boolean b) {
    	m_bShowDeskShareView = b;
        setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
        showButtonView();
    }

    /**
     * A forced call always relayouts. An unforced call relayouts only when the screen width,
     * height or tool-view bottom differs from the values seen last time. The video bottom margins
     * are adjusted on every call, relayout or not.
     */
    public void recalcLayout(boolean bForceRecalcLayout) {
        if (bForceRecalcLayout) {
            m_bNeedRecalcLayout = true;
        }
        else if (!m_bNeedRecalcLayout) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int toolViewBottomPX = calcToolViewBottomPosPX();
            if (m_screenWidthAfterLastLayout != screenWidth || m_screenHeightAfterLastLayout != screenHeight || m_lastToolViewBottomPosPX != toolViewBottomPX) {
                m_screenWidthAfterLastLayout = screenWidth;
                m_screenHeightAfterLastLayout = screenHeight;
                m_lastToolViewBottomPosPX = toolViewBottomPX;
                m_bNeedRecalcLayout = true;
            }
        }

        // The document window size and the ask-question margins are checked on every call.
        if (m_DocViewController != null) {
            m_DocViewController.checkResetDocWindowSize();
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        // With the bar visible: in corner mode the video is lifted by the bar height and the
        // open-view button sits 10dp up; in video-only mode without remote video only the button
        // is lifted, by 10dp plus the bar height; with remote video the video margin is 0.
        if (m_PlayVideoViewController != null) {
        	final RelativeLayout wrfBarContainer = (RelativeLayout) findViewById(R.id.wrfplayproContainer);
        	final int nVIEW_LAYOUT_MARGE = (int)VPUtils.dip2px(10);
        	if (wrfBarContainer.getVisibility() == View.VISIBLE) {
        		if (!isVideoCoverFull()) {
        	        m_PlayVideoViewController.setVideoViewMargeBottom(wrfBarContainer.getHeight());
        	        m_PlayVideoViewController.setOpenViewBtnMargeBottom(nVIEW_LAYOUT_MARGE);
        		}
        		else if (!m_PlayVideoViewController.isRemoteVideoViewShowed()) {
        	        m_PlayVideoViewController.setOpenViewBtnMargeBottom(nVIEW_LAYOUT_MARGE + wrfBarContainer.getHeight());
        		}
        		else {
        	        m_PlayVideoViewController.setVideoViewMargeBottom(0);
        		}
        	}
        	else {
        		 // With the bar hidden, the margins are reset after 150 ms, and only if the bar is
        		 // still hidden by then.
        		 new Handler().postDelayed(new Runnable(){
             		public void run() {
             			if (wrfBarContainer.getVisibility() != View.VISIBLE) {
             				m_PlayVideoViewController.setVideoViewMargeBottom(0);
                            m_PlayVideoViewController.setOpenViewBtnMargeBottom(nVIEW_LAYOUT_MARGE);
             			}
             				
             		} 
            	}, 150);
        	}
        }

        if (!m_bNeedRecalcLayout) {
            return;
        }

        // The flag is cleared before the relayout, so layout passes caused by the relayout itself
        // do not repeat it unless the size changes again.
        m_bNeedRecalcLayout = false;

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recalcLayout_Portrait(false);
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recalcLayout_Landscape(false);
        }

        if (m_DownToolViewController != null) {
            m_DownToolViewController.setBottomPosPX(calcToolViewBottomPosPX(), true);
        }
    }

    /**
     * Tells the tool bar and the document and video controllers to lay themselves out again after
     * the main area has been resized.
     */
    private void recalcLayoutMore() {
        if (m_Main_ButtonView_Box != null) {
            m_Main_ButtonView_Box.recalcLayout();
        }
        
        if (m_DownToolViewController != null) {
            m_DownToolViewController.recalcLayout2();
        }
        if (m_DocViewController != null) {
            m_DocViewController.recalcLayout();
        }
        if (m_PlayVideoViewController != null) {
            m_PlayVideoViewController.recalcLayout();
        }
    }

    /**
     * Portrait layout: the main area gets the full screen width and a 16:9 height, for example
     * 1080 px wide gives 1080 * 9 / 16 = 607 px after integer division; the buffer box and
     * play-over box take the same size. On an actual orientation change it also hides the
     * keyboard, marks portrait mode and collapses the section panel.
     */
    private void recalcLayout_Portrait(boolean bOrientationChanged) {
    	if (bOrientationChanged) {
    		iMeetingApp.getInstance().hideSoftInput();
    		m_bIsPortraitMode = true;
    		onSectionView(false);
    	}
        LinearLayout module_upperbuffer_emptybox = (LinearLayout) m_Module_BufferPlay_view.findViewById(R.id.module_upperbuffer_emptybox);
        LinearLayout module_playoverview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_playoverview_box);

        // System bars are shown in portrait.
        VPUtils.showHideAllBars(this, true);

        // Width and height come from VPUtils.getScreenSize.
        int[] screenSize = VPUtils.getScreenSize(this, true);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        
        RelativeLayout mainviewbox = (RelativeLayout) findViewById(R.id.module_mainview_box);
        ViewGroup.LayoutParams lp = mainviewbox.getLayoutParams();

        // lp.height on the next line is reused for the buffer and play-over boxes so that all
        // three stay the same size.
        lp.width = screenWidth;
        // 竖屏时按16:9显示
        lp.height = screenWidth * 9 / 16;
        mainviewbox.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) module_upperbuffer_emptybox.getLayoutParams();
        lp2.width = screenWidth;
        lp2.height = lp.height;
        module_upperbuffer_emptybox.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) module_playoverview_box.getLayoutParams();
        lp3.width = screenWidth;
        lp3.height = lp.height;
        module_playoverview_box.setLayoutParams(lp3);
        
        lp = m_Module_MainView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_Module_MainView.setLayoutParams(lp);

        setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
        if (m_DocViewController != null && bOrientationChanged) {
            // 设置缩放
            m_DocViewController.setAskQuestionLayoutMargins();
        }

        recalcLayoutMore();

        // Tanmu is never shown in portrait: its button, box, view and controller state are all
        // switched off here, while the saved preference is left unchanged.
        m_Main_ButtonView_Box.setShowHideTanmuBtn(false);
        m_Main_ButtonView_Box.updateActionbarButtons(11);
        m_module_tanmuview_box.setVisibility(View.INVISIBLE);
        m_Module_TanmuView.setVisibility(View.INVISIBLE);
        if (m_TanmuViewController != null) {
            m_TanmuViewController.showHideTanmuView(0, false);
        }

        // Stamped so that the back button is ignored for 2000 after the layout change.
        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
    }

    /**
     * Landscape layout: the main area, buffer box and play-over box fill the screen and the system
     * bars are hidden. On an actual orientation change it hides the keyboard, marks landscape,
     * collapses the section panel and turns the tanmu controller on if tanmu is enabled.
     */
    private void recalcLayout_Landscape(boolean bOrientationChanged) {
    	if (bOrientationChanged) {
    		iMeetingApp.getInstance().hideSoftInput();
    		m_bIsPortraitMode = false;
    		onSectionView(false);
    		if (m_bShowTanmuView) {
	    		m_TanmuViewController.showHideTanmuView(1, true);
	    	}
    	}
    	
    	LinearLayout module_upperbuffer_emptybox = (LinearLayout) m_Module_BufferPlay_view.findViewById(R.id.module_upperbuffer_emptybox);
        LinearLayout module_playoverview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_playoverview_box);

        VPUtils.showHideAllBars(this, false);

        RelativeLayout mainviewbox = (RelativeLayout) findViewById(R.id.module_mainview_box);
        ViewGroup.LayoutParams lp = mainviewbox.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mainviewbox.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) module_upperbuffer_emptybox.getLayoutParams();
        lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        module_upperbuffer_emptybox.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) module_playoverview_box.getLayoutParams();
        lp3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        module_playoverview_box.setLayoutParams(lp3);
        
        lp = m_Module_MainView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_Module_MainView.setLayoutParams(lp);

        setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());

        if (m_DocViewController != null && bOrientationChanged) {
            // 设置缩放
            m_DocViewController.setAskQuestionLayoutMargins();
        }

        recalcLayoutMore();

        // Landscape shows the tanmu button; the tanmu overlay is shown only when the preference is
        // on.
        m_Main_ButtonView_Box.setShowHideTanmuBtn(true);
        m_Main_ButtonView_Box.updateActionbarButtons(35);
        if (m_bShowTanmuView) {
            showHideTanmuSurfaceView(true);
        }
        else {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            if (m_TanmuViewController != null) {
                m_TanmuViewController.showHideTanmuView(0, false);
            }
        }

        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
    }

    /**
     * Applies a video/document mode. Video-only stretches the video box to the whole main area;
     * otherwise the video box becomes a corner view, shifted by the notch size when full screen on
     * a notched display. The document or desktop-share box is then chosen, and the control bar
     * state is reapplied.
     */
    @Override
    public void setVideoDocShowMode(VideoDocShowType t) {
        m_PlayVideoViewController.setVideoDocShowType(t);
        RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
        LinearLayout module_docview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);
        LinearLayout module_deskshareview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);

        // Video-only: the box, the inner video view and the module view all get MATCH_PARENT, and
        // the document box stays visible underneath.
        if (isVideoCoverFull() && m_PlayVideoViewController != null) {
            module_docview_box.setVisibility(View.VISIBLE);

            m_module_videoview_box.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
            lp.rightMargin = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            m_module_videoview_box.setLayoutParams(lp);

            LinearLayout module_videoview = (LinearLayout) m_Module_VideoView.findViewById(R.id.videoview);
            ViewGroup.LayoutParams lp2 = module_videoview.getLayoutParams();
            lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            module_videoview.setLayoutParams(lp2);

            ViewGroup.LayoutParams lp3 = m_Module_VideoView.getLayoutParams();
            lp3.height = ViewGroup.LayoutParams.MATCH_PARENT;
            m_Module_VideoView.setLayoutParams(lp3);
        }
        else if (!m_PlayVideoViewController.isVideoOnly()) {
            // Corner mode: only in full screen on a notched display does the right margin become
            // the notch size, so the corner video clears the cut-out.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
            if (!m_bInFullScreenMode) {
                lp.rightMargin = 0;
            }
            else {
                lp.rightMargin = (int) (VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
            }
            m_module_videoview_box.setLayoutParams(lp);
            AdjustCornerVideoView();
        }

        // Without a desktop share the document box is shown; with one, m_bShowDeskShareView
        // chooses between the two boxes.
        if (!WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
            module_deskshareview_box.setVisibility(View.GONE);
            module_docview_box.setVisibility(View.VISIBLE);
        }
        else if (m_bShowDeskShareView) {
            module_deskshareview_box.setVisibility(View.VISIBLE);
            module_docview_box.setVisibility(View.GONE);
        }
        else {
            module_deskshareview_box.setVisibility(View.GONE);
            module_docview_box.setVisibility(View.VISIBLE);
        }

        // checkToolViews reapplies the current bar state, which for a shown bar also restarts its
        // 10-second hide timer.
        checkToolViews();
    }

    /**
     * Returns the bottom position for the tool buttons and stores it in m_ToolViewBottomPosPX. In
     * full screen it starts from the video controller's base value, becomes 0 when the video fills
     * the screen with the remote video shown, and adds the quiz box height when that box is
     * visible.
     */
    private int calcToolViewBottomPosPX() {
        if (m_bInFullScreenMode) {
            m_ToolViewBottomPosPX = 0;
            if (m_PlayVideoViewController != null) {
                m_ToolViewBottomPosPX = m_PlayVideoViewController.getBasePXForToolBtnView();
            }

            // 视频全屏时，如果视频显示了，底部就不向上偏移了
            if (isVideoCoverFull() && m_PlayVideoViewController != null && m_PlayVideoViewController.isRemoteVideoViewShowed()) {
                m_ToolViewBottomPosPX = 0;
            }

            if (module_qExamview_box != null && module_qExamview_box.getVisibility() == View.VISIBLE) {
                m_ToolViewBottomPosPX += module_qExamview_box.getHeight();
            }
        }
        else if (m_currentShowViewType == ANIM_UP_IN) {
            // With the tab view shown, the tab controller's value is stored 300 ms later; this
            // call returns the value stored before, so the new value only shows up in a later
            // call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_ToolViewBottomPosPX = m_MTabViewController.getBasePXForToolBtnView();
                }
            }, 300);
        }
        else
        {
            m_ToolViewBottomPosPX = -100000;
        }

        return m_ToolViewBottomPosPX;
    }

    /**
     * Sizes the corner video. The ratio comes from the remote video's size, then from the
     * AVEngine's shown size for the fake user ID, and falls back to 4:3 when either side is 0. The
     * box copies the video view's size when the remote video is shown, or is given a 4:3 fit of
     * its own otherwise.
     */
    private void AdjustCornerVideoView() {
        int videoWidth = 0;
        int videoHeight = 0;
        
        LinearLayout m_module_videoview_box = this.m_module_videoview_box;
        
        m_module_videoview_box.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams videoBoxlp = m_module_videoview_box.getLayoutParams();

        LinearLayout videoview = (LinearLayout) m_Module_VideoView.findViewById(R.id.videoview);

        // Without a video controller both sizes stay 0, which gives a 0x0 video view in
        // showVideoViewLayoutParam.
        if (m_PlayVideoViewController != null) {
            if (m_PlayVideoViewController.isRemoteVideoViewShowed()) { // 如果显示的是远端视频
                videoWidth = m_PlayVideoViewController.getRemoteVideoWidth();
                videoHeight = m_PlayVideoViewController.getRemoteVideoHeight();
            }

            if ((videoWidth == 0 || videoHeight == 0) && m_PlayVideoViewController.isRemoteVideoViewShowed()) {
                AVEngine objAVEngine = WrfPlayerAVMgr.getInstance().m_AVEngine;
                if (objAVEngine != null)
                {
                    videoWidth = objAVEngine.GetShowVideoWidth(WrfPlayerAVMgr.getInstance().m_iFakeUserID);
                    videoHeight = objAVEngine.GetShowVideoHeight(WrfPlayerAVMgr.getInstance().m_iFakeUserID);
                }
            }

            if (videoWidth == 0 || videoHeight == 0) {
                // 默认按4:3
                videoWidth = 4;
                videoHeight = 3;
            }
        }
        else {
            videoWidth = videoHeight = 0;
        }

        ViewGroup.LayoutParams videoviewlp = showVideoViewLayoutParam(videoview, videoWidth, videoHeight);

        if (m_PlayVideoViewController != null) {
            if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {// 如果显示的是远端视频
                videoBoxlp.width = videoviewlp.width;
                videoBoxlp.height = videoviewlp.height;
            }
            else {
                videoBoxlp = showVideoViewLayoutParam(m_module_videoview_box, 4, 3);
            }
        }

        // The computed height is kept for the module view while the box itself wraps its content.
        int videoboxHeightForLand = videoBoxlp.height;
        
        videoBoxlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        m_module_videoview_box.setLayoutParams(videoBoxlp);
        videoview.setLayoutParams(videoviewlp);

        ViewGroup.LayoutParams lp3 = m_Module_VideoView.getLayoutParams();
        lp3.height = videoboxHeightForLand;
        m_Module_VideoView.setLayoutParams(lp3);
    }

    /**
     * Fits the given ratio into a quarter of the main area's width and half of its height (minus
     * 90dp while the quiz box is visible), with each side at least 65dp. For example, a 1920x1080
     * area and a 640x480 video give a 480x540 bound, scale min(540/480, 480/640) = 0.75, and
     * 480x360. It changes and returns the box's own LayoutParams; a 0 width or height gives 0x0.
     */
    public ViewGroup.LayoutParams showVideoViewLayoutParam(LinearLayout videoViewBox, int videoWidth, int videoHeight) {
        RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
        int flWidth = module_mainview_box.getWidth();
        int flHeight = module_mainview_box.getHeight();

        if (module_qExamview_box != null && module_qExamview_box.getVisibility() == View.VISIBLE)
            flHeight -= (int) VPUtils.dip2px(90);

        ViewGroup.LayoutParams nlp = videoViewBox.getLayoutParams();
        if (videoWidth == 0 || videoHeight == 0)
        {
            nlp.width = 0;
            nlp.height = 0;
        }
        else
        {
            // 在宽度1/4、高度1/2的范围内按比例缩放，最小65dp
            nlp.width = flWidth / 4;
            nlp.height = flHeight / 2;
            float fScale = Math.min(nlp.height / (float) videoHeight, nlp.width / (float) videoWidth);
            int minSize = (int) VPUtils.dip2px(65);
            nlp.width = (int) (videoWidth * fScale);
            nlp.height = (int) (videoHeight * fScale);
            // Each side is raised to 65dp on its own, so a very small fit can lose the exact
            // ratio.
            nlp.height = nlp.height < minSize ? minSize : nlp.height;
            nlp.width = nlp.width < minSize ? minSize : nlp.width;
        }

        return nlp;
    }

    /**
     * Shows the control bar: the full-screen or exit-full-screen button by mode, the share or
     * document button by share state, a 500 ms fade-in only for parts that were hidden before, and
     * the video operator layout only when the remote video is shown. It restarts the 10-second
     * auto-hide timer each time it is called.
     */
    private void showButtonView() {
        m_bShowButtonView = true;
        RelativeLayout button_map = (RelativeLayout) findViewById(R.id.main_buttonview);
        Animation alpha = getAlphaAnimation(0, 1, 500);

        Button fullScreenBtn = (Button) button_map.findViewById(R.id.button_intofullscreen);
        Button exitFullScreenBtn = (Button) button_map.findViewById(R.id.button_exitfullscreen);
        Button intodeskshareBtn = (Button) button_map.findViewById(R.id.button_intodeskshare);
        Button intodocviewBtn = (Button) button_map.findViewById(R.id.button_intodocview);
        Button intoeditviewBtn = (Button) button_map.findViewById(R.id.button_intoeditview);
        RelativeLayout buttonBox = m_Main_ButtonView_Box.getActionBarContainer();
        RelativeLayout progress = (RelativeLayout) findViewById(R.id.wrfplayproContainer);

        
        int vExitFullScreen = exitFullScreenBtn.getVisibility();
        int vFullScreen = fullScreenBtn.getVisibility();
        int vDesktopShare = intodeskshareBtn.getVisibility();
        int vDocShow = intodocviewBtn.getVisibility();

        // The edit button never shows in the player.
        intoeditviewBtn.setVisibility(View.GONE);
        if (m_bInFullScreenMode) {
        	fullScreenBtn.setVisibility(View.GONE);
        	exitFullScreenBtn.setVisibility(View.VISIBLE);
        }
        else {
        	fullScreenBtn.setVisibility(View.VISIBLE);
        	exitFullScreenBtn.setVisibility(View.GONE);
        }

        // 屏幕展示
        if (!WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
        	// Without a desktop share neither switch button shows; with one, only the button
        	// leading to the other view shows.
        	intodeskshareBtn.setVisibility(View.GONE);
        	intodocviewBtn.setVisibility(View.GONE);
        }
        else if (m_bShowDeskShareView) {
        	intodeskshareBtn.setVisibility(View.GONE);
        	intodocviewBtn.setVisibility(View.VISIBLE);
        }
        else {
        	intodeskshareBtn.setVisibility(View.VISIBLE);
        	intodocviewBtn.setVisibility(View.GONE);
        }

        // Visibility is read before setVisibility below, so only parts that were hidden get the
        // fade-in.
        if (buttonBox.getVisibility() != View.VISIBLE) {
            buttonBox.startAnimation(alpha);
        }
        
        if (progress.getVisibility() != View.VISIBLE) {
            progress.startAnimation(alpha);
        }
        
        if (vExitFullScreen == View.GONE && exitFullScreenBtn.getVisibility() == View.VISIBLE) {
            exitFullScreenBtn.startAnimation(alpha);
        }
        else if (vFullScreen == View.GONE && fullScreenBtn.getVisibility() == View.VISIBLE) {
            fullScreenBtn.startAnimation(alpha);
        }
        
        if (vDesktopShare == View.GONE && intodeskshareBtn.getVisibility() == View.VISIBLE) {
        	intodeskshareBtn.startAnimation(alpha);
        }
        else if (vDocShow == View.GONE && intodocviewBtn.getVisibility() == View.VISIBLE) {
        	intodocviewBtn.startAnimation(alpha);
        }

        buttonBox.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        
        if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {
            // 当前显示远端视频
        	m_PlayVideoViewController.showHideVideoOperatorLayout(true);
        }
        else {
        	m_PlayVideoViewController.showHideVideoOperatorLayout(false);
        }

        // Removing first keeps a single pending hide, so the bar disappears 10 s after the last
        // call.
        m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
        m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 10000);
    }

    /**
     * Handler and Runnable are fields so that the same instance can be passed to removeCallbacks
     * and postDelayed.
     */
    Handler m_buttonHideHandler = new Handler();
    Runnable m_buttonHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtonView();
        }
    };

    /**
     * Hides every button of the bar, the action bar and the progress bar, fades out with a 500 ms
     * animation those that were visible, hides the video operator layout, and cancels any pending
     * auto-hide.
     */
    private void hideButtonView() {
		m_bShowButtonView = false;
		RelativeLayout button_map = (RelativeLayout) findViewById(R.id.main_buttonview);
		Button fullScreenBtn = (Button) button_map
				.findViewById(R.id.button_intofullscreen);
		Button exitFullScreenBtn = (Button) button_map
				.findViewById(R.id.button_exitfullscreen);
		Button intodeskshareBtn = (Button) button_map
        		.findViewById(R.id.button_intodeskshare);
        Button intodocviewBtn = (Button) button_map
        		.findViewById(R.id.button_intodocview);
        Button intoeditviewBtn = (Button) button_map
				.findViewById(R.id.button_intoeditview);
		RelativeLayout buttonBox = m_Main_ButtonView_Box.getActionBarContainer();
		RelativeLayout progress = (RelativeLayout) findViewById(R.id.wrfplayproContainer);

		Animation alpha = getAlphaAnimation(1, 0, 500);

		// Earlier visibility of the full-screen buttons is kept to decide which one gets the
		// fade-out.
		int vExitFullScreen = exitFullScreenBtn.getVisibility();
		int vFullScreen = fullScreenBtn.getVisibility();

        intodeskshareBtn.setVisibility(View.GONE);
        intodocviewBtn.setVisibility(View.GONE);
        fullScreenBtn.setVisibility(View.GONE);
		exitFullScreenBtn.setVisibility(View.GONE);
		intoeditviewBtn.setVisibility(View.GONE);
		
        m_PlayVideoViewController.showHideVideoOperatorLayout(false);

		if (buttonBox.getVisibility() != View.GONE) {
			buttonBox.setVisibility(View.GONE);
        	buttonBox.startAnimation(alpha);
        }
        
        if (progress.getVisibility() != View.GONE) {
        	progress.setVisibility(View.GONE);
        	progress.startAnimation(alpha);
        }
        
        if (vExitFullScreen == View.VISIBLE && exitFullScreenBtn.getVisibility() == View.GONE) {
            exitFullScreenBtn.startAnimation(alpha);
        }
        else if (vFullScreen == View.VISIBLE && fullScreenBtn.getVisibility() == View.GONE) {
            fullScreenBtn.startAnimation(alpha);
        }

        m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
    }

    /**
     * Fade animation with a decelerating curve, used by showButtonView (0 to 1) and hideButtonView
     * (1 to 0), each over 500 ms.
     */
    public Animation getAlphaAnimation(float from, float to, int duration) {

        Animation alpha = new AlphaAnimation(from, to);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * A tap on the screen first closes the landscape section panel when it is expanded; only when
     * the panel is closed, or in portrait, does it toggle the control bar.
     */
    @Override
    public void onButtonViewClicked() {
        RelativeLayout buttonBox = (RelativeLayout) findViewById(R.id.main_buttonview);
        if (m_bSectionViewExpandInLandscapeMode && !m_bIsPortraitMode) {
        	onSectionView(false);
        }
        else
        {
            if (m_bShowButtonView) {
                hideButtonView();
            }
            else {
                showButtonView();
            }
        }
    }

    /**
     * Acts only when tanmu is enabled and the screen is in full screen; otherwise the overlay is
     * left as it is.
     */
    private void showHideTanmuSurfaceView(boolean b) {
        if (m_bShowTanmuView && isFullScreenMode()) {
            if (!b) {
                m_module_tanmuview_box.setVisibility(View.INVISIBLE);
                m_Module_TanmuView.setVisibility(View.INVISIBLE);
            }
            else {
                m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flips the tanmu preference. The overlay becomes visible only in full screen, and the
     * controller gets state 1 only in that case, otherwise 0 together with the new preference. The
     * control bar is then shown.
     */
    private void onTanmuSwitchButton() {
        m_bShowTanmuView = !m_bShowTanmuView;

        int currentTanmuState = 0;
        if (!m_bShowTanmuView) {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            iMeetingApp.getInstance().hideSoftInput();
        }
        else {
        	if (isFullScreenMode()) { // 全屏时，可以显示弹幕
	            m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
                currentTanmuState = 1;
        	}
        	else {
        		m_module_tanmuview_box.setVisibility(View.INVISIBLE);
	            m_Module_TanmuView.setVisibility(View.INVISIBLE);
        	}
        }

        m_TanmuViewController.showHideTanmuView(currentTanmuState, m_bShowTanmuView);

        showButtonView();
    }

    /**
     * The flags are set before landscape is requested, so the relayout run from
     * onConfigurationChanged already sees full-screen mode; m_bNeedRecalcLayout makes the next
     * recalcLayout run the full layout.
     */
    private void clickIntoFullScreenButton() {
    	m_bIsPortraitMode = false;
        m_bInFullScreenMode = true;
        m_bNeedRecalcLayout = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         
        if (m_DownToolViewController != null && m_DownToolViewController.getToolBtnQExamShowHide() && m_QExamViewController != null) {
            m_QExamViewController.onQExamButtonClicked();
        }

        showButtonView();
    }

    /**
     * Public entry that only acts while in full screen.
     */
    public void exitFullScreen(){
    	if (m_bInFullScreenMode) {
    		clickExitFullScreenButton();
    	}
    }
    
    /**
     * Mirror of clickIntoFullScreenButton: marks portrait and not full screen, forces a relayout
     * and locks the orientation to portrait.
     */
    private void clickExitFullScreenButton() {
    	m_bIsPortraitMode = true;
        m_bInFullScreenMode = false;
        m_bNeedRecalcLayout = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (module_qExamview_box != null && module_qExamview_box.getVisibility() == View.VISIBLE) {
            module_qExamview_box.setVisibility(View.GONE);
            onQExamButtonClicked();
        }
        showButtonView();
    }

    /**
     * 回看收到的互动消息
     */
    private void onChatMsg(int seekType, int dwCurrentTime, Object handler) {
    	// Seek: the chat list is cleared and rebuilt from the manager's messages up to the seek
    	// time, which arrives as an int and is turned into a long by VPUtils.unSignedInt. The
    	// object in msg.obj, when present, is passed to VPUtils.doNotify after the rebuild.
    	if (seekType == PLAYER_CHATMSG_SEEK_CHAT) {// 清空所有互动数据
    		m_ChatViewController.clearAll();
    		
    		long currentTime = VPUtils.unSignedInt(dwCurrentTime);
    		List<WrfRecordReaderDef.ChatMsg> listFromZero = WrfPlayerCtrlMgr.getInstance().rendChatTo(currentTime);
    		if (listFromZero != null) {
    			for (int i = 0; i < listFromZero.size(); i++) {
                    WrfRecordReaderDef.ChatMsg m = listFromZero.get(i);
                    m_ChatViewController.onReceive(m);
    			}
    			// The returned list is emptied after its messages have been handed to the chat
    			// view.
    			listFromZero.clear();
    		}
            m_ChatViewController.refreshData();
            if (handler != null) {
            	VPUtils.doNotify(handler);
            }
    	}
    	else if (seekType == PLAYER_CHATMSG_CHAT) {
    		// For a live chat message msg.obj is the message itself and is added without clearing.
    		WrfRecordReaderDef.ChatMsg m = (WrfRecordReaderDef.ChatMsg) handler;
    		m_ChatViewController.onReceive(m);
    	}
    }

    /**
     * Confirmation dialog whose positive button leads to onExit and whose negative button only
     * closes the dialog.
     */
    private void exitMeeting() {
        new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出课堂？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	onExit();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    private void endAllDialogs() {
    	iMeetingApp.getInstance().endAllDialogs();
    }

    /**
     * Saves the tanmu preference as 1 or 0 and leaves the meeting in the tanmu controller, the app
     * and the player manager. Only the normal exit path also closes open dialogs.
     */
    private void leaveMeeting(boolean bNormalBreak) {
        VPLog.log("leaveMeeting");
        if (bNormalBreak) {
            endAllDialogs();
        }

        if (m_bShowTanmuView) {
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        }
        else {
            iMeetingApp.getInstance().setpre("tanmushow", 0);
        }

        if (m_TanmuViewController != null) {
            m_TanmuViewController.leaveMeeting();
        }
        iMeetingApp.getInstance().leaveMeeting();

        WrfPlayerCtrlMgr.getInstance().leaveMeeting();
    }

    /**
     * Fixes the pager pages as chat at 0 and sections at 1, and tells the tab controller those
     * indices. Page scrolling moves the underline, and selecting a page selects the matching tab.
     */
    private void setViewPager() {
        m_ChatAskList.add(m_Pager_ChatView);
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        
        m_ChatAskList.add(m_SectionPortrait_View);
        m_MTabViewController.m_Val_PAGE_SECTION = 1;

        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LineDrawView lineDrawView = (LineDrawView) m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline);
                lineDrawView.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == m_MTabViewController.m_Val_PAGE_CHATMODE) {
                    m_MTabViewController.clickChatView(true);
                }
                else if (position == m_MTabViewController.m_Val_PAGE_SECTION) {
                	m_MTabViewController.clickSectionView(true);
                }
            }
        });

        // The adapter never adds or removes views: instantiateItem and destroyItem only change the
        // visibility of the page views, and isViewFromObject matches by identity.
        m_ChatAskAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return m_ChatAskList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (getCount() == 0)
                    return;

                View v = m_ChatAskList.get(position);
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (getCount() == 0)
                    return null;

                View v = m_ChatAskList.get(position);
                v.setVisibility(View.VISIBLE);
                return m_ChatAskList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        m_ChatAskPager.setAdapter(m_ChatAskAdapter);
        // The page views are added to the pager once here, because instantiateItem does not add
        // them to the container.
        for (int i = 0; i < m_ChatAskList.size(); i++)
            m_ChatAskPager.addView(m_ChatAskList.get(i));
    }

    /**
     * Back leaves full screen when in it and otherwise asks whether to exit; the method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (m_bInFullScreenMode) {
        		clickExitFullScreenButton();
        	}
        	else {
        		exitMeeting();
        	}
        }
        return false;
    }

    @Override
    public void finish() {
    	VPLog.logI("Start");
    	
    	// The player is stopped before the activity finishes.
    	playerStop();
    	
        super.finish();

        VPLog.logI("Done");
    }

    @Override
    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    @Override
    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    /**
     * The player has no controller or view of these kinds, so these getters return null; the empty
     * overrides that follow likewise implement interface members this screen does not use.
     */
    @Override
    public DSViewController getDSViewController() {
        return null;
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return null;
    }

    @Override
    public VideoViewController getVideoViewController() {
        return null;
    }
        
    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return m_PlayVideoViewController;
    }

    @Override
    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    @Override
    public TanmuViewController getTanmuViewController() {
        return m_TanmuViewController;
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return null;
    }

    @Override
    public Handler getLoginResultHandler() {
        return null;
    }

    @Override
    public void hideSoftInput() {

    }

    @Override
    public void alertWarning(String ms) {

    }

    @Override
    public void showNotify(int notifyType, Object obj) {

    }

    @Override
    public void onLocalVideoSizeChanged() {

    }

    /**
     * Records the view type; only ANIM_UP_IN brings the meeting tab view to the bottom box.
     */
    @Override
    public void switchShowController(int type) {
        m_currentShowViewType = type;
        if (type == ANIM_UP_IN) {
            switchShowController(m_Module_MeetingTabView);
        }
    }

    /**
     * Adds the view to the bottom box if it is not already a child, shows it and brings it to the
     * front, hides every other child, and stretches it to the box height.
     */
    private void switchShowController(View vToShow) {
        FrameLayout module_downview_box = (FrameLayout) findViewById(R.id.module_downview_box);
        
        if (module_downview_box.indexOfChild(vToShow) == -1) {
        	module_downview_box.addView(vToShow);
        }
        vToShow.setVisibility(View.VISIBLE);
        module_downview_box.bringChildToFront(vToShow);

        int nCount = module_downview_box.getChildCount();
        for (int i = 0; i < nCount; ++i) {
            View v = module_downview_box.getChildAt(i);
            if (v == vToShow) {
            	continue;
            }
            v.setVisibility(View.INVISIBLE);
        }
        
        ViewGroup.LayoutParams lp3 = vToShow.getLayoutParams();
        lp3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vToShow.setLayoutParams(lp3);
    }

    @Override
    public void closeShowController(int type) {

    }

    /**
     * Releases the wake lock if held, stops the desktop-share timer, unregisters from SyncMgr and
     * the controllers, and unregisters the stored headset receiver. It stops the player and leaves
     * the meeting only if onExit has not already done so, then releases both section adapters.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        VPLog.logI("Start");
        
        if (m_wklk != null) {
            if (m_bWklk) {
                m_wklk.release();
                m_bWklk = false;
            }
            m_wklk = null;
        }

        DesktopShareMgr.getInstance().stopDSTimer();
        unRegister();
        
        clearDataWhenNoFinish();
        // leaveMeeting(false) here does not close open dialogs, unlike the exit path.
        if (m_bNeedLeaveMeetingOnDestroy) {
	        playerStop();
	        leaveMeeting(false);
        }
        m_SectionPortraitAdapter.release();
        m_SectionlandscapeAdapter.release();

        VPLog.logI("Done");
    }

    /**
     * The flag is cleared first so that onDestroy does not repeat playerStop and leaveMeeting. The
     * return-to-login flag can only be set here, never cleared, by the third-party-call flag.
     * After finish, goto3rdApp is called with this activity.
     */
    @Override
    public void onExit() {
        m_bNeedLeaveMeetingOnDestroy = false;
        
        playerStop();
        
        iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;
        leaveMeeting(true);
        finish();

        iMeetingApp.getInstance().goto3rdApp(this);
    }

    @Override
    public boolean isFullScreenMode() {
        return m_bInFullScreenMode;
    }

    @Override
    public boolean isUIInVideoMode() {
        return false;

    }

    /**
     * Toggles full screen on a double tap, then ignores double taps for 400 ms.
     */
    @Override
    public void onButtonViewDoubleClicked() {
        if (!m_bCanDoubleClickScreen)
            return;

        if (m_bInFullScreenMode) {
            clickExitFullScreenButton();
        }
        else {
            clickIntoFullScreenButton();
        }

        m_bCanDoubleClickScreen = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    /**
     * Stores or replaces the value for the key; a null value leaves the key present with null,
     * which clearDataWhenNoFinish treats as nothing to clean.
     */
    @Override
    public void setNeedClearData(String key, Object value) {
        m_needClearDataMap.put(key, value);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_needClearDataMap.get(key);
    }

    private boolean isPortraitMode() {
        return m_bIsPortraitMode;
    }

    @Override
    public CustomViewPager getChatCustomViewPager() {
        return m_ChatAskPager;
    }

    @Override
    public View getAskViewPager() {
        return null;
    }

    /**
     * Opens the image viewer with the chosen file and the full image list so it can page between
     * them.
     */
    @Override
    public void onImageViewOpen(String iID, ArrayList<String> docImagePathList) {
    	Intent it = new Intent(this, TouchImageViewActivity.class);
        it.putExtra("FilePath", iID);
        
        it.putStringArrayListExtra("ImageList", docImagePathList);
        startActivity(it);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    /**
     * Posts a forced relayout so that it runs after the current event has finished.
     */
    @Override
    public void recalcLayoutPost() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
            }
        });
    }

    @Override
    public void onSAttendeeButtonClicked() {

    }

    @Override
    public void onQExamButtonClicked() {

    }

    @Override
    public void onCTestButtonClicked() {

    }

    @Override
    public void onVoteButtonClicked() {

    }

    /**
     * Forces a relayout and reapplies the current mode, so the corner video is resized to the new
     * remote video ratio.
     */
    @Override
    public void onRemoteVideoSizeChanged() {
        m_bNeedRecalcLayout = true;
        setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
    }
    
    /**
     * Video-only mode is chosen only while the remote video is shown; otherwise the mode is always
     * the corner view, whatever bVideoMode asks for.
     */
    @Override
    public void setVideoMode(boolean bVideoMode) {
        VPLog.log("bVideoMode=%b", bVideoMode);

        if (m_PlayVideoViewController == null) {
            VPLog.logI("m_PlayVideoViewController is null");
            return;
        }

        if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {
            if (bVideoMode) {
                setVideoDocShowMode(VideoDocShowType.VideoOnly);
            }
            else {
                setVideoDocShowMode(VideoDocShowType.VideoCorner);
            }
        }
        else {
            setVideoDocShowMode(VideoDocShowType.VideoCorner);
        }

        m_PlayVideoViewController.onSetVideoMode(bVideoMode);
    }

    @Override
    protected void onStart() {
        VPLog.logI("Start");
        super.onStart();

        VPLog.logI("Done");
    }

    @Override
    protected void onRestart() {
        VPLog.logI("Start");
        super.onRestart();

        VPLog.logI("Done");
    }

    @Override
    protected void onStop() {
        VPLog.logI("Start");
        super.onStop();

        VPLog.logI("Done");
    }
    
    /**
     * Unregisters the headset receiver stored in m_needClearDataMap and clears its entry; any
     * exception, such as unregisterReceiver rejecting a receiver that is not registered, is logged
     * and ignored.
     */
    private void clearDataWhenNoFinish() {
    	try {
    		BroadcastReceiver br = (BroadcastReceiver)m_needClearDataMap.get("headsetPlugReceiver");
	        if (br != null) {
	            unregisterReceiver(br);
	            setNeedClearData("headsetPlugReceiver", null);
	        }
        }
    	catch (Exception e) {
    		VPLog.logE(e.getMessage());
    	}
     }
    
    /**
     * For message 22, wParam carries the wanted tanmu state, 1 for on and 0 for off; the switch
     * runs only when the current state differs, and any other wParam value always toggles it.
     */
    @Override
    public void onBroadMessage(int message, int wParam, long lParam, Object data) {
        if (message == 22) {
            if ((m_bShowTanmuView && wParam != 1) || (!m_bShowTanmuView && wParam != 0)) {
                onTanmuSwitchButton();
                m_Main_ButtonView_Box.setTanmuBtnState(m_bShowTanmuView ? 1 : 0);
            }
        }
    }

    /**
     * Removes this activity from SyncMgr and unregisters the chat and tab controllers; called from
     * onDestroy.
     */
    private void unRegister() {
    	SyncMgr.getInstance().unRegisterMsgStation(this);
    	m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
    }

    /**
     * Releases the wake lock, broadcasts message 112 through SyncMgr, tells the manager the screen
     * is paused and pauses playback if it is running.
     */
    @Override
    protected void onPause() {
        super.onPause();

        VPLog.logI("Start");
        if (m_bWklk) {
            m_wklk.release();
            m_bWklk = false;
        }

        SyncMgr.getInstance().broadMessage(112, 0, 0, null);

        WrfPlayerCtrlMgr.getInstance().setWrfInPause(true);
        if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
            playerPause();
        }
    }

    @SuppressWarnings("static-access")
	@Override
    protected void onResume() {

        // Read before super.onResume runs. True when the recorded current activity is this one, a
        // LoginActivity or a ClassListActivity; in those cases playback is not resumed
        // automatically.
        boolean bIsLoginActivity = iMeetingApp.getInstance().m_pCurrentActivity == this
                || (iMeetingApp.getInstance().m_pCurrentActivity != null && ((iMeetingApp.getInstance().m_pCurrentActivity instanceof LoginActivity) || (iMeetingApp.getInstance().m_pCurrentActivity instanceof ClassListActivity)));

        super.onResume();

        VPLog.logI("Start");

        // Tells the manager the screen is active again and posts a forced relayout.
        WrfPlayerCtrlMgr.getInstance().setWrfInPause(false);

        recalcLayoutPost();
        
        // When the player is paused, it resumes by itself only if it was playing before the pause
        // and the recorded activity was a different, non-login screen; otherwise the resume
        // overlay is requested once, and the mask-type check prevents sending it twice.
        if (WrfPlayerCtrlMgr.getInstance().isPause()) {
        	if (!bIsLoginActivity && WrfPlayerCtrlMgr.getInstance().isPlayBeforPause()) {
        		playerPlay(null);
        	}
        	else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType != ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
	        	WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PLAY_RESUME;
	    		WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW, 1, 0);
			}
        }

        // The tanmu controller is turned back on after returning to a full-screen session.
        if (m_bInFullScreenMode && m_bShowTanmuView) {
    		m_TanmuViewController.showHideTanmuView(1, true);
    	}
        
        // The wake lock released in onPause is taken again.
        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }
    }

    /**
     * Each orientation change runs the matching layout with bOrientationChanged true, which hides
     * the keyboard, records the mode and collapses the section panel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recalcLayout_Landscape(true);
        }
        else {
            recalcLayout_Portrait(true);
        }
    }

    /**
     * Reapplies the stored bar state; a shown bar also gets its auto-hide timer restarted.
     */
    @Override
    public void checkToolViews() {
        if (m_bShowButtonView) {
            showButtonView();
        }
        else {
            hideButtonView();
        }
    }

    /**
     * Timer 500 updates the playback UI, but only while playing, not while the user is dragging
     * the seek bar or its drag is still ending, and not while seeking.
     */
    @Override
    public void onTimer(int dwTimerID) {
        if (dwTimerID == 500) {
        	// 播放中显示进度条
            if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
            	if (WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch || WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd) {
	    			return;
	    		}
                if (!WrfPlayerCtrlMgr.getInstance().isSeeking()) {
	                long currentTime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
	                long totalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
	                // Both static time fields are updated together, so after any change they hold
	                // the same value.
	                if (currentTime != s_dwCurrentTime) {
	                	s_dwCurrentTime = currentTime;
	                	s_dwLastRecordTime = currentTime;
	                }
	                
	                // A zero total time shows 0 progress and avoids the division below.
	                if (totalTime == 0) {
	                	
	                    m_Main_ButtonView_Box.setWrfProgress(0);
	                }
	                else {
	        			// Progress is in thousandths of (total - 999), for example current 30000
	        			// with total 60999 gives 30000 * 1000 / 60000 = 500. Any value above 995
	        			// is shown as 1000.
	        			int rawp = (int) (s_dwLastRecordTime * 1000 / (totalTime - 999));
	        			if (rawp > (1000 * 0.995)) {// 接近结尾时直接显示为100%
	        				rawp = (1000);
	        			}
	                    m_Main_ButtonView_Box.setWrfProgress(rawp);
	                }
	    
	                // The shown time is capped at total - 999, matching the total-time label set
	                // in the MH_WRFBAR handler.
	                String t = VPUtils.formatTime(Math.min((int)s_dwLastRecordTime, totalTime - 999));//预期结束时间不能超过总时长
	                m_Main_ButtonView_Box.setWrfCurTimeText(t);
	                
	                // A non-zero preview limit stops playback abnormally once the current time
	                // reaches it, and shows the preview-end overlay.
	                if (WrfPlayerCtrlMgr.getInstance().m_lPreviewTime != 0 && currentTime >= WrfPlayerCtrlMgr.getInstance().m_lPreviewTime) {
	                	Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, PLAYER_STOPPLAY_ABNORMAL, 0, null);
	                	m_wrfMsgHandler.sendMessage(msg);
	                	WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PREVIEW_END;
	            		WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW, 1, ENUM_VIEWTYPE.EVT_PREVIEW_END.ordinal());
	                }
	                
	                // A pending seek is retried on every tick and cleared only when seekPosition
	                // does not return -1.
	                if (WrfPlayerCtrlMgr.getInstance().m_lSeekTo != 0) {
	                	boolean bSeekOK = WrfPlayerCtrlMgr.getInstance().seekPosition(WrfPlayerCtrlMgr.getInstance().m_lSeekTo) != -1;
	                	if (bSeekOK) {
	                		WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
	                	}
	                }
	                
	                // A non-empty validation message stops playback abnormally and shows the
	                // validation-failed overlay.
	                if (WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage != null && !WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage.isEmpty()) {
	                	Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, PLAYER_STOPPLAY_ABNORMAL, 0, null);
	                	m_wrfMsgHandler.sendMessage(msg);
	                	WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_VALIDATION_FAILED;
	            		WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW, 1, ENUM_VIEWTYPE.EVT_VALIDATION_FAILED.ordinal());
	                }
                }
            }
        }
    }

    /**
     * Desktop share starting switches to the share view and stopping switches back to the document
     * view.
     */
    @Override
    public void onDesktopShareStartStop(boolean start) {
        if (start) {
            switchDocAndDSView(true);
        }
        else {
            switchDocAndDSView(false);
        }

        if (m_bInFullScreenMode) {
            hideSoftInput();
        }
    }

    /**
     * Stores the prepare state in the static DesktopShareMgr field, hides the loading view when
     * ready, and otherwise shows it with its frame animation running.
     */
    @Override
    public void onDesktopSharePrepareOK(boolean bPrepareOK) {
        DesktopShareMgr.m_bPrepareOK = bPrepareOK;
        RelativeLayout dsview_loading = (RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_loading);
        if (bPrepareOK) {
            dsview_loading.setVisibility(View.GONE);
        }
        else {
            dsview_loading.setVisibility(View.VISIBLE);
            ImageView imageView_loading = (ImageView) dsview_loading.findViewById(R.id.imageView_loading);
            AnimationDrawable d = (AnimationDrawable) imageView_loading.getBackground();
            d.start();
        }
    }

    @Override
    public void closeQExamController() {

    }

    @Override
    public void showQExamController() {

    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return null;
    }

    @Override
    public void resetVideoViewSizeIfCornor() {

    }

    @Override
    public void showOpenDocFileActivity() {

    }

    @Override
    public void showAppTips(String tips) {

    }

    /**
     * Lets shared code reach this screen through the interface.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLastVoteTickcount() {
        return 0;
    }

    @Override
    public void showVoteEditPage(int type, String voteID) {
    	
    }

    @Override
    public void finishVoteEdit(int mode, String voteID) {
    	
    }

    @Override
    public void kickout(int reason) {

    }

    @Override
    public int getLastTestTickcount() {
        return 0;
    }

    @Override
    public int getLastQExamTickcount() {
        return 0;
    }

    /**
     * The current mode is always read from the video controller, which setVideoDocShowMode updates
     * first.
     */
    @Override
    public VideoDocShowType getCurrentVideoDocShowType() {
        return m_PlayVideoViewController.getVideoDocShowType();
    }

    @Override
    public View getVideoModeViewPager() {
        return null;
    }

    @Override
    public View getHandsUpViewPager() {
        return null;
    }

    @Override
    public View getChatViewPager() {
        return m_Pager_ChatView;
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

    // ///////////////////////////////
    // 回看控制
    private static long 		s_dwCurrentTime 		= -1;   			//当前时间点
    /**
     * Both are static, so their values outlive this activity instance; -1 means no time has been
     * recorded yet, and s_dwCurrentTime above is the last time read from the player.
     */
    private static long 		s_dwLastRecordTime    	= -1;   			//前播放记录时间点

    /**
     * UI-side player events. Each case updates one part of the screen, and the switch has no
     * default, so other codes only reach super.handleMessage.
     */
    private Handler m_wrfMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MH_SECTION_OK:
                {
                	// The section lists are refreshed 1500 ms after MH_SECTION_OK; both adapters
                	// are given the manager's current list.
                	new Handler().postDelayed(new Runnable() {// 延迟刷新section列表
                        @Override
                        public void run() {
                        	m_SectionPortraitAdapter.setM_sectionList(WrfPlayerCtrlMgr.getInstance().getSections());
        	                m_SectionPortraitAdapter.onNotifyDataSetChanged();
        	                m_SectionlandscapeAdapter.setM_sectionList(WrfPlayerCtrlMgr.getInstance().getSections());
        	                m_SectionlandscapeAdapter.onNotifyDataSetChanged();
                        }} , 1500);
                }
                	break;
                case MH_WRFBAR:
                    // The total-time label shows total - 999, the same cap onTimer applies to the
                    // current time.
                    if (msg.arg1 == WrfPlayerMainActivity.MH_WRFBAR_TOTALTIME) {
						long duration = WrfPlayerCtrlMgr.getInstance().getTotalTime();// 获取总时长
						String t = VPUtils.formatTime(duration-999);
						m_Main_ButtonView_Box.setWrfTotalTimeText(t);
                    }

                    if (msg.arg1 == WrfPlayerMainActivity.MH_WRFBAR_BTN) {
						if (msg.arg2 == 0) {
							m_Main_ButtonView_Box.showPausePlayBtn(false);
						} else {
							m_Main_ButtonView_Box.showPausePlayBtn(true);
						}
					}
                    break;
    			// arg1 1 shows the buffering views; any other value hides them.
    			case MH_BUFFERVIEW:
    				if (msg.arg1 == 1) {
                        showHideBufferView(true);
                    }
                    else {
                        showHideBufferView(false);
                    }
                    break;
                case MH_OVERVIEW:
                {
                	// arg1 0 hides the overlay. Otherwise the panel is chosen from
                	// WrfPlayerCtrlMgr.m_maskViewType, not from arg2, so callers set that field
                	// before sending.
                	if (msg.arg1 == 0) {
                        showHidePlayOverView(false);
                    }
                    else {
                    	ENUM_VIEWTYPE vt = WrfPlayerCtrlMgr.getInstance().m_maskViewType;
                    	if (vt == ENUM_VIEWTYPE.EVT_PLAY_END) {
                    		showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
                    		updatePlayOverText(WrfPlayOverTip);
                    	}
                    	else if (vt == ENUM_VIEWTYPE.EVT_PREVIEW_END) {
                    		String strTips = WrfPlayerCtrlMgr.getInstance().m_strPreviewEndTips;
	                		showWhichOverView(ENUM_VIEWTYPE.EVT_PREVIEW_END);
	                        updatePlayOverText(strTips);
                    	}
                    	else if (vt == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED) {
                        	String c = WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage;
                        	
                        	showWhichOverView(ENUM_VIEWTYPE.EVT_VALIDATION_FAILED);
                            updatePlayOverText(c);
                            // After a validation failure the manager also shows its forced
                            // message.
                            WrfPlayerCtrlMgr.getInstance().showForceMsg();
                    	}
                    	else if (vt == ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
    						showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
                    	}
                    	else if (vt == ENUM_VIEWTYPE.EVT_PLAY_ERR) {
                    		// The error overlay appears only for a non-zero status, and playback
                    		// is paused first if it is still playing.
                    		if (WrfPlayerCtrlMgr.getInstance().m_playErrStauts != 0) {
                    			if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
                    				playerPause();
	                    		}
	                    		
	                    		// Status 1 means the file is missing or a network problem, 2 an
	                    		// unsupported file, 3 an unsupported file version and 4 a network
	                    		// outage; any other status leaves the text empty.
	                    		String details = "";
	                            switch (WrfPlayerCtrlMgr.getInstance().m_playErrStauts) {
	                            case 1:
	                            	details = "播放失败，可能文件不存在或网络问题！";
	                            	break;
	                            case 2:
	                            	details = "播放失败，不支持当前文件的播放！";
	                            	break;
	                            case 3:
	                            	details = "播放失败，不支持当前版本文件的播放！";
	                            	break;
	                            case 4:
	                            	details = "哦，网络似乎开小差了～";
	                            	break;
	                            default:
	                            	break;
	                            }
	                            showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
	                            updatePlayErrText(details);
                        	}
    					}
                    }
                }
                	break;

                // arg1 0 hides all video views; any other value shows them.
                case MH_VIDEO:
                    if (msg.arg1 == 0) {
                        m_PlayVideoViewController.showHideAllVideoViews(false);
                    }
                    else {
                        m_PlayVideoViewController.showHideAllVideoViews(true);
                    }
                    
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Command-side player events: chat replay, closing all documents, stop and pause.
     */
    private Handler m_wrfMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case WM_PLAYER_CHATMSG:
            	{
                	onChatMsg(msg.arg1, msg.arg2, msg.obj);
            	}
	            	break;
	            
                case WM_PLAYER_CLOSEALLDOC:
                {
                	WrfPlayerDocViewMgr.getInstance().closeAllDocs();
                }
                	break;
                	
                // arg1 sets whether the run counts as played to the end before the player is
                // stopped.
                case WM_STOPPLAY:
                {
                	if (msg.arg1 == PLAYER_STOPPLAY_NORMAL) {
                		WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = true;
                	}
                	else if (msg.arg1 == PLAYER_STOPPLAY_ABNORMAL) {
                		WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = false;
                	}
                	playerStop();
                }
                	break;
                	
                case WM_PAUSEPLAY:
                {
                	playerPause();
                }
                	break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Overlay states kept in WrfPlayerCtrlMgr.m_maskViewType. EVT_NULL means no overlay; it is set
     * whenever the overlay is hidden. onTimer also sends the ordinal as arg2 of MH_OVERVIEW, but
     * the handler reads the field.
     */
    public enum ENUM_VIEWTYPE {
        EVT_NULL,
        EVT_PLAY_END,
        EVT_PLAY_RESUME,
        EVT_PLAY_ERR,
        EVT_PREVIEW_END,
        EVT_VALIDATION_FAILED
    }
}
