/*
 * Runs the tablet playback screen for a recorded class file. onCreate first hands this activity
 * and three Handlers to singleton managers (WrfPlayerCtrlMgr, WrfPlayerAVMgr, WrfPlayerDocViewMgr,
 * ChatMgr). It then inflates the document, desktop-share, video and tab modules into fixed layout
 * boxes, builds their view controllers and starts playback on a worker thread through playerPlay.
 * WrfPlayerCtrlMgr holds the playback state and posts back through the Handlers: m_wrfMainHandler
 * drives the play bar, buffering views and end or error panels, m_wrfMsgHandler replays chat and
 * stops or pauses, and m_PostUserVideoStatusNotificationHandler switches video mode. SyncMgr's 500
 * timer tag calls onTimer, which moves the progress bar and enforces preview and validation
 * limits. Many IMainActivity members here do nothing or return null, false or zero.
 */
package pelbezo.wrfplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.ChatUploadImageActivity;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.ClassListActivityHD;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity.ENUM_VIEWTYPE;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

@SuppressLint("NewApi")
public class WrfPlayerMainActivityHD extends BaseActivity implements IMainActivity,
		View.OnLayoutChangeListener, SideBarViewController.ISideBarController, SyncMgr.IMsgStation{

	/**
	 * Speed steps passed to WrfPlayerCtrlMgr.setPlayerSpeed. setNextPlayerSpeed cycles 100, 125,
	 * 150, 200 and back to 100, and shows each with a label (125 is shown as "1.25X").
	 */
	public static final int		WRFPLAYER_SPEED_100 = 100;
	public static final int		WRFPLAYER_SPEED_125 = 125;
	public static final int		WRFPLAYER_SPEED_150 = 150;
	public static final int		WRFPLAYER_SPEED_200 = 200;
	/**
	 * True while the toolbar is shown. showToolBar and hideToolBar set it, and onButtonViewClicked
	 * reads it to decide which of the two to call.
	 */
	public boolean m_bShowButtonView = false;
	/**
	 * Static, so the last shown position outlives one instance of the activity. Both start at -1,
	 * so onTimer takes the first reading unless the player itself reports -1.
	 */
	private static long s_dwCurrentTime = -1L;
	private static long s_dwLastRecordTime = -1L;
	private ImageButton m_sidebarSwitchButton;

	private View m_Module_DocView = null;
	private View m_Module_DSView = null;
	private View m_PlayOverView = null;
	private View m_Module_MeetingTabView = null;
	private View m_Module_SidebarView = null;
	private RelativeLayout m_left_view = null;
	private RelativeLayout m_right_view = null;
	private FrameLayout m_sidebar_view = null;
	private LinearLayout m_docBufferView_box = null;
	private LinearLayout m_videoBufferView_box = null;
	private LinearLayout m_downBufferView_box = null;
	private LinearLayout m_module_videoview_box = null;
	private LinearLayout m_module_docview_box = null;
	private LinearLayout m_module_dsview_box = null;
	private LinearLayout m_module_videomodeview_box = null;
	private RelativeLayout m_Down_ToolView = null;
	private View m_activityView = null;
	private View m_Module_VideoView = null;
	private View m_Module_VideoModeView_TopFrame = null;

	private CustomActionbar m_actionbar = null;
	private WrfPlayControlBar m_wrfPlayProBar = null;

	private DocViewController m_DocViewController = null;
	private WrfVideoViewController m_PlayVideoViewController = null;
	private WrfVideoModeViewController m_PlayVideoModeViewController = null;
	private ChatViewController m_ChatViewController = null;
	private MTabViewController m_MTabViewController = null;
	private DownToolViewController m_DownToolViewController = null;
	private SideBarViewController m_SideBarViewController = null;
	private boolean m_bShowDeskShareView = false;
	private DSViewController m_DSViewController = null;
	
	private CustomViewPager m_ChatAskPager = null;
	private View m_Pager_ChatView = null;
	private List<View> m_ChatAskList = new ArrayList<View>();
	private PagerAdapter m_ChatAskAdapter = null;
	private RelativeLayout m_Section_View = null;
	private WrfPlayerSectionAdapter m_SectionAdapter = null;
	
	/**
	 * Screen-bright wake lock. m_bWklk records whether it is held, so acquire and release stay
	 * paired across onCreate, onPause, onResume and onDestroy.
	 */
	private PowerManager.WakeLock	m_wklk;
	private Thread						m_PlayThread = null;
	/**
	 * Time of the last action-bar back click. A click less than 1000 after it, as measured by
	 * VPUtils.timeGetTime, is ignored.
	 */
	private int							m_lastBackTickcount = 0;
	private int                         m_currentShowViewType = 0;

	private int							m_lastClickTickcount = 0;
	private boolean m_bWklk = false;
	/**
	 * onExit clears this after it has already stopped playback and left the meeting, so onDestroy
	 * does not do both a second time.
	 */
	private boolean m_bNeedLeaveMeetingOnDestroy = true;
	
	private int m_nAnimationDuration = 200;
	private int m_keyHeight = 0;
	/**
	 * 0 means no speed has been chosen yet. The setNextPlayerSpeed call in onCreate moves it to
	 * 100.
	 */
	private int m_nPlayerSpeed = 0;
	/**
	 * Set by setNeedRecalcLayout or by a forced recalcLayout. recalcLayout resizes the video box
	 * only while it is set, then clears it.
	 */
	private boolean m_bNeedRecalcLayout = false;
	/**
	 * True until the first playerPlay that gets past initialisation. That first call loads
	 * properties, posts the start tips and checks disk space.
	 */
	private boolean m_bFirstPlay = true;
	/**
	 * Objects registered through setNeedClearData for release in onDestroy. clearDataWhenNoFinish
	 * handles only the "headsetPlugReceiver" key.
	 */
	private Map<String, Object> m_needClearDataMap = new HashMap();
	

	
	/**
	 * Hides the toolbar when it fires. showToolBar schedules it 10000 ms ahead and hideToolBar or
	 * setVideoMode cancel it.
	 */
	Handler m_actionBarHideHandler = new Handler();
	Runnable m_actionBarHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideToolBar();
		}
	};
	
	/**
	 * Fades out the section seek-time label. showSectionTime re-arms it 1500 ms after each show,
	 * so repeated shows keep the label up.
	 */
	Handler m_sectionItemClickHandler = new Handler();
	Runnable m_sectionItemClickRunnable = new Runnable() {
		@Override
		public void run() {
			showSectionTime(false, "");
		}
	};
	
	/**
	 * Target of the fast seek in progress; 0 means none. seekFromCurrent adds to it instead of
	 * reading getCurrTime, so quick repeated presses add up. onTimer reissues it and clears it
	 * once the player reports it is no longer seeking.
	 */
	private long                        m_lastSeekTimePosWhileFastSeeking = 0;
	/**
	 * what 1 updates the play bar: arg1 2 sets the total time and arg1 3 sets the button by arg2.
	 * what 2 shows buffering when arg1 is 1, what 3 picks the overlay panel, what 4 shows or hides
	 * all video views, and what 5 reloads the section list from the manager.
	 */
	private Handler						m_wrfMainHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what)
			{
			case 1:
			{
				int nPos = msg.arg1;
				if (msg.arg1 == 2)
				{
					long dwMediaID = WrfPlayerCtrlMgr.getInstance().getTotalTime();

					// The total is shown 999 below getTotalTime. onTimer uses the same end point
					// for the progress scale and the current-time text, so the two labels agree at
					// the end.
					m_wrfPlayProBar.setWrfTotalTimeText(VPUtils.formatTime(dwMediaID - 999));
				}
				if(msg.arg1 == 3)
				{
					// arg2 0 means playback is running, so the pause button is offered. Any other
					// value offers play.
					if(msg.arg2 == 0){
						m_wrfPlayProBar.showPauseBtn();
					}
					else
					{
						m_wrfPlayProBar.showPlayBtn();
					}
				}
			}
				break;
			case 2:
				if(msg.arg1 == 1)
				{
					showHideBufferView(true);
				}else
				{
					showHideBufferView(false);
				}
				break;
			case 3:
			{
				// arg1 0 hides the overlay, and showHidePlayOverView also resets m_maskViewType to
				// EVT_NULL. For any other arg1, the manager's m_maskViewType picks the panel. If
				// it matches no branch, for example EVT_NULL, or EVT_PLAY_ERR with status 0,
				// nothing is shown.
				if(msg.arg1 == 0){
					showHidePlayOverView(false);
				}
				else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_END)
				{
					showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
					updatePlayOverText("视频已播放完毕");
				}
				else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PREVIEW_END)
				{
					String strPreviewEndTips = WrfPlayerCtrlMgr.getInstance().m_strPreviewEndTips;
					showWhichOverView(ENUM_VIEWTYPE.EVT_PREVIEW_END);
					updatePlayOverText(strPreviewEndTips);
				}
				else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)
				{
					// A validation failure uses the end panel with the manager's message and also
					// asks the manager to show its forced message.
					String strValidationFailedPromptMessage = WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage;
					{
						showWhichOverView(ENUM_VIEWTYPE.EVT_VALIDATION_FAILED);
						updatePlayOverText(strValidationFailedPromptMessage);
						WrfPlayerCtrlMgr.getInstance().showForceMsg();
					}
				}
				else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME)
				{
					showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
				}
				else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_ERR 
						&& WrfPlayerCtrlMgr.getInstance().m_playErrStauts != 0)
				{
					// Playback is paused before the error panel appears. Status codes 1 to 4 each
					// choose a fixed tip; any other nonzero code leaves the tip empty.
					if(WrfPlayerCtrlMgr.getInstance().isPlay())
					{
						playerPause();
					}

					String strErrTip = "";
					switch(WrfPlayerCtrlMgr.getInstance().m_playErrStauts)
					{
					case 1:	strErrTip = "播放失败，可能文件不存在或网络问题！";		break;
					case 2:	strErrTip = "播放失败，不支持当前文件的播放！";			break;
					case 3:	strErrTip = "播放失败，不支持当前版本文件的播放！";		break;
					case 4:	strErrTip = "哦，网络似乎开小差了～";						break;
					}
					showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
					updatePlayErrText(strErrTip);
				}
				break;
			}
			case 4:
			{
				if(msg.arg1 == 0){
					// arg1 0 hides every video view and any other value shows them.
					m_PlayVideoViewController.showHideAllVideoViews(false);
				}
				else
				{
					m_PlayVideoViewController.showHideAllVideoViews(true);
				}
				break;
			}
			case 5:
			{
				// Takes the manager's current sections. playerStop empties the same adapter, so a
				// stop followed by this message repopulates it.
				m_SectionAdapter.setM_sectionList(WrfPlayerCtrlMgr.getInstance().getSections());
				m_SectionAdapter.onNotifyDataSetChanged();
				break;
			}
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * what 0 replays chat through onChatMsg and what 1 closes all open documents. what 2 stops
	 * playback: arg1 0 marks it as played to the end, 1 marks it as not, and other values leave
	 * the flag unchanged. what 3 pauses.
	 */
	private Handler						m_wrfMsgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what)
			{
			case 0x00: { onChatMsg(msg.arg1, msg.arg2, msg.obj); break; }
			case 0x01: { WrfPlayerDocViewMgr.getInstance().closeAllDocs(); break; }
			case 0x02:
			{
				if(msg.arg1 == 0){
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = true;
				}
				else if(msg.arg1 == 1)
				{
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = false;
				}
				playerStop();
				break;
			}
			case 0x03:{
				playerPause();
				break;
			}
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles only messages whose arg1 is WRF_USER_VIDEO_STATUS. With arg2 1, a mismatch between
	 * the manager's video mode and the UI triggers a full setVideoMode; otherwise the video list
	 * gets a forced refresh. Any other arg2 asks for an unforced refresh.
	 */
	public Handler m_PostUserVideoStatusNotificationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			if(msg.arg1 == WrfVideoDecoderAndRenderHelper.WRF_USER_VIDEO_STATUS)
			{
				int nNeedSwitch = msg.arg2;
				VPLog.log(" postUserVideoStatusNotification nNeedSwitch=%d",nNeedSwitch);
				if(nNeedSwitch == 1)
				{
					boolean bInVideoMode = WrfPlayerCtrlMgr.getInstance().isVideoMode();
					if(bInVideoMode != m_PlayVideoViewController.isInVideoMode())
					{
						setVideoMode(bInVideoMode);
					}
					else
					{
						refreshWrfUserVideoStatus(true);
					}
				}
				else
				{
					refreshWrfUserVideoStatus(false);
				}
			}
		}

	};

	/**
	 * A forced call always rebuilds the video list. An unforced one rebuilds it only when
	 * checkVideoModeSwitch returns false.
	 */
	private void refreshWrfUserVideoStatus(boolean bForce) {
		if(!m_PlayVideoModeViewController.checkVideoModeSwitch() || bForce)
		{
			m_PlayVideoModeViewController.refreshVideoList(bForce);
		}
	}

	/**
	 * Order matters. Managers get this activity and its handlers before any view exists, so their
	 * callbacks land here. DocUtil's screen size is set before the layout inflates.
	 * initViewController needs the boxes found by initModuleView, initBufferView reads the
	 * inflated modules, and setViewPager needs m_MTabViewController.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start Activity=%s", this.toString());
		// Marks the app as in a meeting and in replay work mode before any manager starts.
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
		
		ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// The memory classes are only logged.
		int memClass = activityManager.getMemoryClass();
		int memLargeClass = activityManager.getLargeMemoryClass();
		VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);
		
		iMeetingApp.getInstance().startInital();
		iMeetingApp.getInstance().m_pMainActivity = this;

		WrfPlayerAVMgr.getInstance().startInital();
		WrfPlayerCtrlMgr.getInstance().startInital();
		WrfPlayerCtrlMgr.getInstance().m_wrfPlayerMainActivity = this;
		WrfPlayerCtrlMgr.getInstance().setWrfMainHandler(m_wrfMainHandler);
		WrfPlayerCtrlMgr.getInstance().setWrfMsgHandler(m_wrfMsgHandler);
		WrfPlayerCtrlMgr.getInstance().setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);
		
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the screen bright while the player is open. onPause releases the lock and onResume
		// takes it again.
		m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		if (m_bWklk == false)
		{
			m_wklk.acquire();
			m_bWklk = true;
		}
		
		DisplayMetrics dm = new DisplayMetrics(); 
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Document views read the full display size from these DocUtil static fields.
	    DocUtil.m_iWidth = dm.widthPixels;
	    DocUtil.m_iHeight = dm.heightPixels;

	    setContentView(R.layout.wrfplayer_main_hd);
	    
		initModuleView();
		initViewController();
		initToolBarLayout();
	    initPlayOverView();
	    initBufferView();
	    initSideBarView();

		setViewPager();
		// m_nPlayerSpeed is still 0 here, so this call sets 1.0X and labels the speed button.
		setNextPlayerSpeed();
		
		WrfPlayerDocViewMgr.getInstance().setAct(this);
		WrfPlayerDocViewMgr.getInstance().startInital(NetObjClientImpl.getInstance());
		ChatMgr.getInstance().setVC(m_ChatViewController);
		// 定时器 500 更新进度和时间(onTimer)
		SyncMgr.getInstance().registerMsgStation(this);
		
		// m_bShowButtonView starts false, so this shows the toolbar and arms its 10 s auto-hide.
		onButtonViewClicked();
		
		// Playback opens in document layout, with the video frame in the right-hand box.
		setVideoMode(false);
		
		// An optional "TestWrfUrl" extra supplies the media; an empty value counts as absent. When
		// present, its text is posted as a tip so it appears after onCreate returns.
		String strUrl = this.getIntent().getStringExtra("TestWrfUrl");
		if(strUrl != null && strUrl.isEmpty()) strUrl = null;
		if(strUrl != null){
			final String strFinalMedialFile = strUrl;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					iMeetingApp.getInstance().showAppTips(strFinalMedialFile);
				}
			});
		}
		// With a null URL, playerPlay depends on the properties loaded in playerInit. If it fails,
		// the activity exits through onExit.
		boolean bSuccess = playerPlay(strUrl);
		if(!bSuccess)
			onExit();
	}

	/**
	 * Wires the collapse button in the left view to hide the soft keyboard and fold the right
	 * panel. A layout without the button is skipped.
	 */
	private void initSideBarView() {
		m_sidebarSwitchButton = (ImageButton) m_left_view.findViewById(R.id.sidebar_packup_button);
		if (null != m_sidebarSwitchButton) {
			final WrfPlayerMainActivityHD parentActivity = this;
			m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iMeetingApp.getInstance().hideSoftInput();
					parentActivity.rightViewFold();
				}
			});

		}
	}

	/**
	 * Folding and expanding are both delegated to SideBarViewController with the same three
	 * containers, the switch button and the 200 ms duration.
	 */
	private void rightViewFold() {
		m_SideBarViewController.rightViewFold(m_left_view, m_right_view,
				m_sidebar_view, m_sidebarSwitchButton, m_nAnimationDuration);
	}

	private void rightViewExpand() {
		m_SideBarViewController.rightViewExpand(m_left_view, m_right_view,
				m_sidebar_view, m_sidebarSwitchButton, m_nAnimationDuration);
	}
	
	/**
	 * Inflates each module unattached, then empties its target box before adding it, so each box
	 * ends with one child. The video-mode top frame starts in the right video box; setVideoMode
	 * later moves it between that box and the left video-mode box. The section page is a
	 * one-column grid with an empty view.
	 */
	private void initModuleView() {
		LayoutInflater inflater = getLayoutInflater();
		m_Module_VideoView = View.inflate(this,R.layout.wrfplayer_module_videoview,null);
		m_Module_VideoModeView_TopFrame = View.inflate(this, R.layout.module_videomode_topframe, null);

		m_Module_DocView = View.inflate(this,R.layout.dv_doctabview,null);

		m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview,null);
		
		m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, null);
		
		m_Module_SidebarView = View.inflate(this, R.layout.vp_module_sidebar, null);

	    m_right_view = (RelativeLayout) findViewById(R.id.right_view);
	    m_module_videoview_box = (LinearLayout) m_right_view.findViewById(R.id.module_videoview_box);
		
	    m_left_view = (RelativeLayout) findViewById(R.id.left_view);
	    m_module_docview_box = (LinearLayout) m_left_view.findViewById(R.id.module_docview_box);
	    m_module_dsview_box = (LinearLayout) m_left_view.findViewById(R.id.module_deskshareview_box);
		m_sidebar_view = (FrameLayout) findViewById(R.id.right_sidebar_box);

		m_module_videoview_box.removeAllViews();
		m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
		m_module_dsview_box.removeAllViews();
		m_module_dsview_box.addView(m_Module_DSView);
		m_module_docview_box.removeAllViews();
		m_module_docview_box.addView(m_Module_DocView);
		m_module_videomodeview_box = (LinearLayout) m_left_view.findViewById(R.id.module_videomodeview_box);

		m_sidebar_view.removeAllViews();
		m_sidebar_view.addView(m_Module_SidebarView);

		m_Down_ToolView = (RelativeLayout) m_left_view.findViewById(R.id.down_toolbtn_view);

		m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
		m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);

		// The layout's VPDocView is handed to the section adapter.
		VPDocView docView = (VPDocView) findViewById(R.id.ViewSynDsViewFake);
		m_Section_View = (RelativeLayout) inflater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
		GridView gv = (GridView) m_Section_View.findViewById(R.id.sectionGridview);
		gv.setNumColumns(1);
		m_SectionAdapter = new WrfPlayerSectionAdapter(this, docView, true);
		gv.setAdapter(m_SectionAdapter);
		RelativeLayout rl = (RelativeLayout) m_Section_View.findViewById(R.id.sectionGridview_none);
		gv.setEmptyView(rl);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gv.getLayoutParams();
		lp.setMargins(10, 8, 10, 7);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter first acts on the clicked section, then the section's time is shown
				// in the seek-time label.
				if(gv.getAdapter() != null)
				{
					((WrfPlayerSectionAdapter)gv.getAdapter()).itemClick(position, view);
					String sectionTime = ((WrfPlayerSectionAdapter)gv.getAdapter()).getPositionSectionTime(position);
					showSectionTime(true, sectionTime);
				}
			}
		});
		

		// Type 1 puts the meeting tab module into the lower box and shows it.
		switchShowController(1);
	}
	
	/**
	 * Showing sets the text, makes the label visible and restarts the 1500 ms hide timer. Hiding
	 * fades it out over 200 ms and then sets GONE from a posted runnable. Because fillAfter is
	 * false, the label would return to full opacity if it stayed visible.
	 */
	private void showSectionTime(boolean bShow, String sectionTime)
	{
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.sectionseektime);
		if(bShow)
		{
			TextView tv = (TextView) rl.findViewById(R.id.sectionseektimetext);
			tv.setText(sectionTime);
			rl.setVisibility(View.VISIBLE);
			
			m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
			m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
		}
		else
		{
			Animation animation = new AlphaAnimation(1f,0f);
			animation.setDuration(200);
			animation.setFillAfter(false);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							rl.setVisibility(View.GONE);
						}
					});
				}
			});
			
			rl.startAnimation(animation);
		}
	}

	/**
	 * Builds each controller on its inflated module. The video and video-mode controllers
	 * reference each other and are both registered with WrfPlayerCtrlMgr. Four single-tap
	 * listeners (document, video, desktop share, more-video) all hide the soft keyboard and toggle
	 * the toolbar.
	 */
	private void initViewController() {
		m_DownToolViewController = new DownToolViewController();
		m_DownToolViewController.setWrfPlayer(true);
		m_DownToolViewController.initOnCreate(m_Down_ToolView);
		
		m_DocViewController = new DocViewController();
		m_DocViewController.initOnCreate(m_Module_DocView);
		// 播放条显示后才有高度: 每次布局后重放提问条 (手机版由 recalcLayout 做)
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				m_DocViewController.setAskQuestionLayoutMargins();
			}
		});
		
		m_ChatViewController = new ChatViewController();
		m_ChatViewController.initOnCreate(m_Module_MeetingTabView);
		
		
		m_MTabViewController = new MTabViewController();
		m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
		// In the player, the tab header shows the section tab in place of the ask tab.
		m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
		m_Module_MeetingTabView.findViewById(R.id.section_title_block).setVisibility(View.VISIBLE);

		m_DSViewController = new DSViewController();
		m_DSViewController.setWrfPlayer(true);
		m_DSViewController.initOnCreate(m_Module_DSView);

		m_PlayVideoViewController = new WrfVideoViewController();
		m_PlayVideoViewController.initOnCreate(m_Module_VideoView);
		
		m_PlayVideoModeViewController = new WrfVideoModeViewController();
		m_PlayVideoModeViewController.initOnCreate_Pad(this, m_Module_VideoModeView_TopFrame, m_Module_VideoView);
		m_PlayVideoModeViewController.setVideoViewController(m_PlayVideoViewController);
		m_PlayVideoViewController.setVideoModeViewController(m_PlayVideoModeViewController);
		
		WrfPlayerCtrlMgr.getInstance().setVideoViewController(m_PlayVideoViewController);
		WrfPlayerCtrlMgr.getInstance().setVideoModeViewController(m_PlayVideoModeViewController);
		
		m_SideBarViewController = new SideBarViewController();
		m_SideBarViewController.initOnCreate(m_sidebar_view, this);
		m_SideBarViewController.SetShowButtons(true, false, false, false, true);
		// The app's sidebar-shown state starts false.
		iMeetingApp.getInstance().setSideBarShow(false);

		m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});

		m_PlayVideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});

		m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});

		m_PlayVideoModeViewController.getMoreVideoViewController().setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});
		// The chat controller reports through the tab controller's callback.
		m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
	}

	/**
	 * The action bar (type 3) gets a translucent background. Its container consumes every touch,
	 * so taps on the bar do not reach the views beneath. The back control is debounced, then asks
	 * for confirmation through exitMeeting.
	 */
	private void initToolBarLayout() {
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(),
				null, R.id.actionBarContainer, 3,
				GlobalSetting.getInstance().m_strMeetingName);
		m_actionbar.setActionbar(3);
		m_actionbar.setBackGround("#c0000000");

		RelativeLayout actionbarContainer = (RelativeLayout) findViewById(R.id.actionBarContainer);
		actionbarContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000) {
					return;
				}
				m_lastBackTickcount = VPUtils.timeGetTime();
				exitMeeting();
			}
		});

		m_wrfPlayProBar = new WrfPlayControlBar(iMeetingApp.getInstance().getMainActivity(),
				R.id.wrfplayproContainer);
		m_wrfPlayProBar.setActionbar();
		// Resizes the seek bar area to the tablet dimension.
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_wrfPlayProBar.getPlayCtrlBarView(),
				R.id.seekbarlayout, R.dimen.vp_seekbar_h_hd);
		m_wrfPlayProBar.setProgress(0);
		// A touch-down anywhere on the play bar shows the toolbar and restarts its hide timer.
		m_wrfPlayProBar.setOnListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					showToolBar();
				}
				return true;
			}
		});
		
		// The hide timer stops at touch-down and is re-armed at touch-up, so the toolbar stays up
		// during a drag. Returning false only while paused or playing lets the seek bar handle the
		// drag; otherwise the touch is consumed and no seek happens.
		m_wrfPlayProBar.setOnSeekBarListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					showToolBar();
					break;
				}
				}

				if(WrfPlayerCtrlMgr.getInstance().isPause() || WrfPlayerCtrlMgr.getInstance().isPlay())
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		});

		// playerPlay(null) resumes when paused; otherwise it restarts with the media already set
		// in the manager.
		m_wrfPlayProBar.setOnPlayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerPlay(null);
			}
		});

		m_wrfPlayProBar.setOnPauseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
					playerPause();
				}
			}
		});

		m_wrfPlayProBar.setOnSpeedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextPlayerSpeed();
			}
		});

		// The seek listener gets both handlers and the section adapter, plus a callback that shows
		// the section time during a drag.
		m_wrfPlayProBar.setOnSeekBarChangeListener(new WrfPlayControlBar.MyOnSeekBarChangeListener(
				m_wrfMsgHandler, m_wrfMainHandler, m_SectionAdapter, new WrfPlayControlBar.MyOnSeekBarChangeListener.ShowSectionTime(){
					@Override
					public void doShowSectionTime(boolean bShow, String sectionTime)
					{
						showSectionTime(bShow, sectionTime);
					}
				}
				));
	}

	/**
	 * Puts the end/resume/error overlay into its box. On TV devices the buttons become focusable
	 * in touch mode so D-pad focus can reach them, and retry gets the play background. The overlay
	 * consumes all touches, which blocks the views under it while it is shown. It starts hidden.
	 */
	private void initPlayOverView() {
		LinearLayout overview_box = (LinearLayout) findViewById(R.id.playoverview_box);

		m_PlayOverView = getLayoutInflater().inflate(R.layout.wrfplayer_overview_hd, overview_box, false);
		overview_box.removeAllViews();
		overview_box.addView(m_PlayOverView);
		
		if(VPUtils.isTVDevice())
		{
			m_PlayOverView.setFocusable(true);
			m_PlayOverView.setFocusableInTouchMode(true);
			m_PlayOverView.findViewById(R.id.btn_replay).setFocusableInTouchMode(true);
			m_PlayOverView.findViewById(R.id.btn_backkehounet).setFocusableInTouchMode(true);
			m_PlayOverView.findViewById(R.id.btn_retry).setFocusableInTouchMode(true);
			m_PlayOverView.findViewById(R.id.btn_backkehounet2).setFocusableInTouchMode(true);
			
			m_PlayOverView.findViewById(R.id.btn_retry).setBackgroundResource(R.drawable.btn_play_bg);
		}
		m_PlayOverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		setClickListen(R.id.btn_replay, m_PlayOverView);
		setClickListen(R.id.btn_backkehounet, m_PlayOverView);
		setClickListen(R.id.btn_backkehounet2, m_PlayOverView);
		setClickListen(R.id.btn_resumeplay, m_PlayOverView);
		setClickListen(R.id.btn_retry, m_PlayOverView);
		showHidePlayOverView(false);
	}

	/**
	 * Inflates three copies of the buffering view: down, document and video. Each one's frame
	 * animation is started once and left running, and showHideBufferView only toggles the boxes.
	 * The down and document copies get gray text; the video copy keeps its default.
	 */
	private void initBufferView() 
	{
		m_downBufferView_box = (LinearLayout) findViewById(R.id.downbuffer_box);
		m_docBufferView_box = (LinearLayout) m_Module_DocView.findViewById(R.id.docbuffer_box);
		m_videoBufferView_box = (LinearLayout) m_Module_VideoView.findViewById(R.id.videobuffer_box);

		LayoutInflater inflater = getLayoutInflater();
		View downBufView = null;
		View docBufView = null;
		View videoBufView = null;


		downBufView = inflater.inflate(R.layout.wrfplayer_bufferview, m_downBufferView_box, false);
		docBufView =  inflater.inflate(R.layout.wrfplayer_bufferview, m_docBufferView_box, false);
		videoBufView =  inflater.inflate(R.layout.wrfplayer_bufferview, m_videoBufferView_box, false);

		TextView downbuftxt = (TextView)downBufView.findViewById(R.id.wrfbuffertext);

		downbuftxt.setTextColor(Color.parseColor("#999999"));
		((TextView)docBufView.findViewById(R.id.wrfbuffertext)).setTextColor(Color.parseColor("#999999"));

		m_downBufferView_box.removeAllViews();
		m_downBufferView_box.addView(downBufView);

		m_docBufferView_box.removeAllViews();
		m_docBufferView_box.addView(docBufView);

		m_videoBufferView_box.removeAllViews();
		m_videoBufferView_box.addView(videoBufView);

		View tempView = null;
		AnimationDrawable frameAnim = null;
		tempView = downBufView.findViewById(R.id.buffertipimg);
		// The buffertipimg background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		frameAnim = (AnimationDrawable)(tempView.getBackground());
		frameAnim.start();

		tempView = docBufView.findViewById(R.id.buffertipimg);
		frameAnim = (AnimationDrawable)(tempView.getBackground());
		frameAnim.start();

		tempView = videoBufView.findViewById(R.id.buffertipimg);
		frameAnim = (AnimationDrawable)(tempView.getBackground());
		frameAnim.start();

		showHideBufferView(false);
	}

	/**
	 * Each id must name a Button. All overlay buttons share one handler, debounced to 1000 apart.
	 * The back buttons exit, replay restarts with the manager's current media file, resume
	 * continues, and retry asks the manager to retry the download before playing.
	 */
	public void setClickListen(int id, View altview) {
		((Button) altview.findViewById(id))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (VPUtils.timeGetTime() - m_lastClickTickcount < 1000) {
							return;
						}
						m_lastClickTickcount = VPUtils.timeGetTime();
						int id = v.getId();
						if(id == R.id.btn_backkehounet || id == R.id.btn_backkehounet2){
							onExit();
						}
						else if (id == R.id.btn_replay) {
							playerPlay(WrfPlayerCtrlMgr.getInstance().m_strMediaFile);
						}else if (id == R.id.btn_resumeplay) {
							playerPlay(null);
						}else if (id == R.id.btn_retry) {
							WrfPlayerCtrlMgr.getInstance().retryDownload();
							playerPlay(null);
						}
					}
				});
	}

	/**
	 * Chat is page 0 and sections page 1. The indexes are written into MTabViewController so its
	 * tab clicks and this listener agree. onPageScrolled moves the underline by position plus
	 * fraction; for example, halfway from page 0 to 1 it gets 0 and 0.5.
	 */
	private void setViewPager() {
		m_ChatAskList.add(m_Pager_ChatView);
		m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
		m_ChatAskList.add(m_Section_View);
		m_MTabViewController.m_Val_PAGE_SECTION = 1;
		m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == m_MTabViewController.m_Val_PAGE_CHATMODE) {
					m_MTabViewController.clickChatView(true);
				} else if (position == m_MTabViewController.m_Val_PAGE_SECTION) {
					m_MTabViewController.clickSectionView(true);
				} 
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LineDrawView line = (LineDrawView) m_Module_MeetingTabView
						.findViewById(R.id.chat_ask_underline);
				line.setOffset(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
				
		
		// The adapter never adds or removes children. Both pages are added to the pager once
		// below, and instantiateItem and destroyItem only toggle visibility. isViewFromObject
		// matches because the page view itself is the key.
		m_ChatAskAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return m_ChatAskList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// With an empty list, both callbacks return early; instantiateItem returns null.
				if (getCount() == 0) {
					return;
				}
				m_ChatAskList.get(position).setVisibility(View.INVISIBLE);

			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (getCount() == 0) {
					return null;
				}
				m_ChatAskList.get(position).setVisibility(View.VISIBLE);
				return m_ChatAskList.get(position);

			}
		};

		m_ChatAskPager.setAdapter(m_ChatAskAdapter);

		for (int i = 0; i < m_ChatAskList.size(); i++) {
			m_ChatAskPager.addView(m_ChatAskList.get(i));
		}

	}

	/**
	 * Toggles the toolbar and the more-video buttons together, based on m_bShowButtonView.
	 */
	@Override
	public void onButtonViewClicked()
	{
		if (m_bShowButtonView)
		{
			hideToolBar();
			m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
		} else {
			showToolBar();
			m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
		}
	}

	/**
	 * Does nothing while the overlay is visible, so the toolbar cannot cover an end or error
	 * panel. It fades in only from a hidden state. Each call restarts the 10000 ms hide timer.
	 */
	public void showToolBar() {
		if( m_PlayOverView.getVisibility() == View.VISIBLE )
			return;
		
		m_bShowButtonView = true;
		Animation am = getAlphaAnimation(0f, 1f, 500);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.toolBarLayout);
		if (layout.getVisibility() != View.VISIBLE)
			layout.startAnimation(am);
		layout.setVisibility(View.VISIBLE);
		getWrfVideoViewController().updateButtonViewShow(m_bShowButtonView);
		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
		m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
	}

	/**
	 * Fades out only if the toolbar was not already GONE. It also cancels any pending auto-hide.
	 */
	private void hideToolBar() {
		m_bShowButtonView = false;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.toolBarLayout);
		Animation am = getAlphaAnimation(1f, 0f, 500);
		if (layout.getVisibility() != View.GONE) {
			layout.setVisibility(View.GONE);
			layout.startAnimation(am);
		}
		getWrfVideoViewController().updateButtonViewShow(m_bShowButtonView);
		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
	}

	/**
	 * Builds a fade from fromAlpha to toAlpha over time ms with deceleration; the caller starts
	 * it.
	 */
	public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int time) {
		Animation mHiddenAction = new AlphaAnimation(fromAlpha, toAlpha);
		mHiddenAction.setInterpolator(new DecelerateInterpolator());
		mHiddenAction.setDuration(time);
		return mHiddenAction;
	}

	/**
	 * Releases the wake lock and sends 0x70 to SyncMgr stations. It then marks the manager as in
	 * pause and pauses if playing, so onResume can see that the player was paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		VPLog.logI(" Start");
		

		if (m_bWklk) {
			m_wklk.release();
			m_bWklk = false;
		}

		SyncMgr.getInstance().broadMessage(0x70, 0, 0, null);
		
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(true);
		if(WrfPlayerCtrlMgr.getInstance().isPlay())
		{
			playerPause();
		}
		
		VPLog.logI(" Done");
	}

	/**
	 * Counts as just returned from login when the app's current activity is this one, a
	 * LoginActivity or a ClassListActivityHD. A paused player resumes on its own only when that is
	 * false and the manager reports it was playing before the pause. Otherwise the resume panel is
	 * requested through main message 3, unless it is already the mask type.
	 */
	@Override
	protected void onResume() {
		boolean bJustReturnFromLogin = false;
		if(iMeetingApp.getInstance().m_pCurrentActivity == this || 
				(iMeetingApp.getInstance().m_pCurrentActivity != null && 
				(iMeetingApp.getInstance().m_pCurrentActivity instanceof LoginActivity
				|| iMeetingApp.getInstance().m_pCurrentActivity instanceof ClassListActivityHD)))
		{
			bJustReturnFromLogin = true;
		}
		
		super.onResume();
		VPLog.logI(" Start");

		// Forces sensor landscape on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(false);
		
		// Posts a forced layout recalculation, which runs after onResume returns.
		recalcLayoutPost();

		if (WrfPlayerCtrlMgr.getInstance().isPause()) {
			if (!bJustReturnFromLogin && WrfPlayerCtrlMgr.getInstance().isPlayBeforPause())
				playerPlay(null);
			else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType != ENUM_VIEWTYPE.EVT_PLAY_RESUME)
			{
				WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PLAY_RESUME;
				WrfPlayerCtrlMgr.getInstance().sendMainMsg(0x03, 1, 0);
			}
		}
		if(m_activityView != null)
		{
			m_activityView.addOnLayoutChangeListener(this);
		}

		if (m_bWklk == false)
		{
			m_wklk.acquire();
			m_bWklk = true;
		}

		VPLog.logI(" Done");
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
	 * Releases the wake lock, stops the desktop-share timer, unregisters from SyncMgr and the
	 * controllers, unregisters the headset receiver and releases the section adapter. If onExit
	 * has not already run, it also stops playback and leaves the meeting without closing other
	 * screens.
	 */
	@Override
	protected void onDestroy() {
		VPLog.logI("Start");
		
		super.onDestroy();
		if(m_wklk != null){
			if (m_bWklk)
			{
				m_wklk.release();
				m_bWklk = false;
			}
			m_wklk = null;
		}
		
		DesktopShareMgr.getInstance().stopDSTimer();
		unRegister();
		clearDataWhenNoFinish();
		if (m_SectionAdapter != null) {
			m_SectionAdapter.release();
		}
		if (m_bNeedLeaveMeetingOnDestroy) 
		{
			playerStop();
			leaveMeeting(false);
		}
		VPLog.logI("Done");
	}
	
	/**
	 * An unregister failure is logged, not thrown; unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered. On success the key is set to
	 * null so a second call skips it.
	 */
	private void clearDataWhenNoFinish(){
		try {
			BroadcastReceiver healsetBR = (BroadcastReceiver) m_needClearDataMap.get("headsetPlugReceiver");
			if (healsetBR != null) {
				unregisterReceiver(healsetBR);
				setNeedClearData("headsetPlugReceiver", null);
			}
		} catch (Exception e) {
			VPLog.logE(e.getMessage());
		}
	}

	private void unRegister() {
		SyncMgr.getInstance().unRegisterMsgStation(this);
		m_ChatViewController.unRegister();
		m_MTabViewController.unRegister();
	}

	/**
	 * Acts only on TV devices; elsewhere it returns false and dispatch continues normally. While
	 * the overlay is visible, left and right move focus within button pairs (replay and back,
	 * retry and back2). Unless the resume panel is showing, it then returns before the playback
	 * keys. Up and down scroll the document, left and right seek by 10 s, and center toggles play.
	 */
	public boolean onKeyDownVP(int keyCode, KeyEvent event)
	{
		
		if (!VPUtils.isTVDevice())
		{
			return false;
		}
		
		boolean bProcessed = false;
		if(m_PlayOverView.getVisibility() == View.VISIBLE)
		{
			View v = getCurrentFocus();
			if(v != null && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				int currFocusID = v.getId();
				if(currFocusID == R.id.btn_replay && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					m_PlayOverView.findViewById(R.id.btn_backkehounet).requestFocus();
					bProcessed = true;
				}
				else if(currFocusID == R.id.btn_backkehounet && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					m_PlayOverView.findViewById(R.id.btn_replay).requestFocus();
					bProcessed = true;
				}
				else if(currFocusID == R.id.btn_retry && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					m_PlayOverView.findViewById(R.id.btn_backkehounet2).requestFocus();
					bProcessed = true;
				}
				else if(currFocusID == R.id.btn_backkehounet2 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					m_PlayOverView.findViewById(R.id.btn_retry).requestFocus();
					bProcessed = true;
				}
			}
			
			// Only the resume view lets the keys below control playback
			if(((RelativeLayout)m_PlayOverView.findViewById(R.id.playresumeview)).getVisibility() != View.VISIBLE)
			{
				return bProcessed;
			}
		}
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP:
				{
					// Acts on key-down only, but marks both down and up as processed, so neither
					// goes on to the views.
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						onKeyUpDown();
					}
					bProcessed = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						onKeyDownDown();
					}
					bProcessed = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					onKeyLeftDown();
				}
				bProcessed = true;
			}
			break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					onKeyRightDown();
				}
				bProcessed = true;
			}
			break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					onKeyCenterDown();
				}
				bProcessed = true;
			}
			break;
			default:
			{
				break;
			}
		}

		if(bProcessed == true)
		{
			return true;
		}

		return bProcessed;
	}
	
	/**
	 * Runs before normal key dispatch, so TV D-pad keys are taken here before focused views see
	 * them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		int keyCode = event.getKeyCode();
		if(this.onKeyDownVP(keyCode, event))
		{
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	
	/**
	 * Back asks for confirmation before exiting. Every other key reports not handled without
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			{
				exitMeeting();
				return true;
			}
			default:
			{
				return false;
			}
		}
	}

	/**
	 * Shows the toolbar and the more-video buttons, then toggles between pause and play.
	 */
	private void onKeyCenterDown() {
		VPLog.logI("");

		showToolBar();
		m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
		
		if(WrfPlayerCtrlMgr.getInstance().isPlay())
		{
			playerPause();
		}
		else
		{
			playerPlay(null);
		}
	}
	
	private void onKeyLeftDown() {
		VPLog.logI("");
		
		// Seeks 10 seconds back from the current position or from the pending fast-seek target.
		seekFromCurrent(-10 );
	}
	
	private void onKeyRightDown() {
		VPLog.logI("");
		
		seekFromCurrent(+10 );
	}
	
	private void onKeyUpDown() {
		VPLog.logI("");
		if(m_DocViewController != null) m_DocViewController.doScrollUp();
	}
	
	private void onKeyDownDown() {
		VPLog.logI("");
		if(m_DocViewController != null) m_DocViewController.doScrollDown();
	}
	
	/**
	 * Resumes first if paused. The new target is the pending target if one exists, otherwise the
	 * current time, plus the offset in ms. It is capped at total minus 2000 and floored at 0. For
	 * example, at 30000 two quick right presses give 40000 then 50000; with a total of 45000 the
	 * cap gives 43000. At 5000, a left press gives 0. A target of 0 also reads as no pending seek.
	 */
	private void seekFromCurrent(int offsetSec) {
		
		if(WrfPlayerCtrlMgr.getInstance().isPause())
		{
			playerPlay(null);
		}

		long newTime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
		newTime = (m_lastSeekTimePosWhileFastSeeking != 0 ? m_lastSeekTimePosWhileFastSeeking : newTime);
		newTime += (offsetSec * 1000L);
		if(newTime > WrfPlayerCtrlMgr.getInstance().getTotalTime() - 2000L)
		{
			newTime = WrfPlayerCtrlMgr.getInstance().getTotalTime() - 2000L;
		}
		
		m_lastSeekTimePosWhileFastSeeking = (newTime > 0 ? newTime : 0);
		WrfPlayerCtrlMgr.getInstance().seekPosition(m_lastSeekTimePosWhileFastSeeking);
		
		if(m_SectionAdapter != null)
		{
			// The label shows the section time for the target's whole second; for example, 43000
			// looks up second 43.
			showSectionTime(true, m_SectionAdapter.getSectionTime((int)(m_lastSeekTimePosWhileFastSeeking / 1000)));
		}
	}

	@Override
	public DocViewController getDocViewController() {
		return m_DocViewController;
	}

	@Override
	public ChatViewController getChatViewController() {
		return m_ChatViewController;
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController() {
		return m_PlayVideoViewController;
	}

	@Override
	public VideoViewController getVideoViewController() {
		// Returns null; playback video goes through getWrfVideoViewController.
		return null;
	}
	@Override
	public DownToolViewController getDownToolViewController(){
		return m_DownToolViewController;
	}

	@Override
	public MTabViewController getMTabViewController() {
		return m_MTabViewController;
	}

	@Override
	public MTabTeacherViewController getMTabTeacherViewController() {
		return null;
	}

	@Override
	public DSViewController getDSViewController() {
		return null;
	}

	@Override
	public void showAppTips(String hint) {
		iMeetingApp.getInstance().showAppTips(hint);
	}

	/**
	 * Clears m_bNeedLeaveMeetingOnDestroy so onDestroy does not repeat the cleanup. The
	 * return-to-login flag is ORed with the third-party-call flag before leaving. Leaving with
	 * bAppExit true closes the detail, image, upload and vote screens. finish stops the player
	 * again before the app moves to the third-party app.
	 */
	@Override
	public void onExit() {
		m_bNeedLeaveMeetingOnDestroy = false;
		playerStop();

		iMeetingApp.getInstance().m_bReturnToLoginView = iMeetingApp.getInstance().m_bReturnToLoginView | VPWebLoginMgr.getInstance().m_b3rdAppCall;
		
		leaveMeeting(true);
		finish();
		iMeetingApp.getInstance().goto3rdApp(this);
	}

	/**
	 * Finishes the app's active activity only if it is one of four screens: detailed info, image
	 * view, chat image upload or vote edit.
	 */
	public void endAllDialogs() {
		if (iMeetingApp.getInstance().m_pActiveActivity != null
				&& (iMeetingApp.getInstance().m_pActiveActivity instanceof DetailedInfoActivityHD
				|| iMeetingApp.getInstance().m_pActiveActivity instanceof TouchImageViewActivity
				|| iMeetingApp.getInstance().m_pActiveActivity instanceof ChatUploadImageActivity
				|| iMeetingApp.getInstance().m_pActiveActivity instanceof VoteEditActivityHD
				)) {
			iMeetingApp.getInstance().m_pActiveActivity.finish();
		}
	}
	
	/**
	 * The app leaves before the player manager; only an app exit closes the open screens first.
	 */
	public void leaveMeeting(boolean bAppExit) {
		VPLog.log("leaveMeeting");
		if(bAppExit){
			endAllDialogs();
		}

		iMeetingApp.getInstance().leaveMeeting();
		WrfPlayerCtrlMgr.getInstance().leaveMeeting();
		
	}
	
	/**
	 * Records whether desktop share or the document should fill the left area, then reapplies the
	 * current video mode to redo the box visibility.
	 */
	public void switchDocAndDSView(boolean bDSVideo) {
		m_bShowDeskShareView = bDSVideo;
		setVideoMode(m_PlayVideoViewController.isInVideoMode());
	}
	
	/**
	 * Acts only while the manager reports desktop sharing. It shows the share view and makes the
	 * down toolbar offer a return to the document.
	 */
	public void onclickIntoDeskShare() {
		if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
			switchDocAndDSView(true);
			m_DownToolViewController.setToolBtnIntoDSShowHide(false);
			m_DownToolViewController.setToolBtnIntoDocShowHide(true);
		}
	}

	/**
	 * The reverse of onclickIntoDeskShare, also only while sharing: the document is shown and the
	 * toolbar offers desktop share.
	 */
	public void onclickIntoDocView() {
		if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
			switchDocAndDSView(false);
			m_DownToolViewController.setToolBtnIntoDSShowHide(true);
			m_DownToolViewController.setToolBtnIntoDocShowHide(false);
		}
	}

	@Override
	public void onLocalVideoSizeChanged() {
		recalcLayoutPost();
	}

	@Override
	public void onRemoteVideoSizeChanged() {
		recalcLayoutPost();
	}

	/**
	 * Stores readiness in DesktopShareMgr's static flag. While not ready, the loading view is
	 * shown with its frame animation started.
	 */
	@Override
	public void onDesktopSharePrepareOK(boolean bPrepareOK) {
		DesktopShareMgr.m_bPrepareOK = bPrepareOK;
		final RelativeLayout dsViewLoading = (RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_loading);
		if (bPrepareOK) {
			dsViewLoading.setVisibility(View.GONE);
		} else {
			dsViewLoading.setVisibility(View.VISIBLE);
			View tempView = dsViewLoading.findViewById(R.id.imageView_loading);
			AnimationDrawable frameAnim = (AnimationDrawable)(tempView.getBackground());
			frameAnim.start();
		}
	}

	/**
	 * On start, the share view is shown and only the into-document button is offered. On stop, the
	 * document returns and both buttons are hidden.
	 */
	@Override
	public void onDesktopShareStartStop(boolean bStart) {
		
		if (bStart) {
			switchDocAndDSView(true);
			DownToolViewController dvc = iMeetingApp.getInstance().getIMainActivity().getDownToolViewController();
			dvc.setToolBtnIntoDocShowHide(true);
			dvc.setToolBtnIntoDSShowHide(false);
		} else {
			switchDocAndDSView(false);
			DownToolViewController dvc = iMeetingApp.getInstance().getIMainActivity().getDownToolViewController();
			dvc.setToolBtnIntoDocShowHide(false);
			dvc.setToolBtnIntoDSShowHide(false);
		}
	}

	/**
	 * Expanding from the sidebar also clears the tip on the current tab page.
	 */
	@Override
	public void onExpandButtonClicked() {
		rightViewExpand();
		m_MTabViewController.clearCurrentPageTip();
	}

	@Override
	public void onSAttendeeButtonClicked() {
	}

	@Override
	public void onChatButtonClicked() {
		rightViewExpand();
		m_MTabViewController.clickChatView(true);
	}

	@Override
	public void onCTestButtonClicked() {
	}

	@Override
	public void onQExamButtonClicked() {
	}

	@Override
	public void onVoteButtonClicked() {
	}
	
	@Override
	public void onSectionButtonClicked() {
		rightViewExpand();
		m_MTabViewController.clickSectionView(true);
	}

	@Override
	public boolean isChatNotifyRedPointShow() {
		return m_MTabViewController.getChatTip();
	}

	private int calcToolViewBottomPosDP() {
		return 0;
	}
	
	/**
	 * Reports document layout when the video controller does not exist yet.
	 */
	@Override
	public boolean isUIInVideoMode() {
		if(m_PlayVideoViewController == null)
		{
			return false;
		}
		else
		{
			return m_PlayVideoViewController.isInVideoMode();
		}
	}
	
	/**
	 * Cancels the toolbar auto-hide first. A mode change means bVideoMode differs from the
	 * controller's current mode. Video mode hides the document and share boxes, closes
	 * desktop-share video on a change, and moves the top frame into the left video-mode box at
	 * full size. Document mode reopens share video on a change, shows the share box only when
	 * sharing and chosen, and moves the frame back to the right video box.
	 */
	@Override
	public void setVideoMode(boolean bVideoMode) {
		this.m_actionBarHideHandler.removeCallbacks(this.m_actionBarHideRunnable);
        boolean modeSwitch = false;
        if (bVideoMode != m_PlayVideoViewController.isInVideoMode()) {
			modeSwitch = true;
		}

		RelativeLayout leftParentView = (RelativeLayout) findViewById(R.id.right_view);
		RelativeLayout rightParentView = (RelativeLayout) findViewById(R.id.left_view);
		if (bVideoMode) {
			m_module_docview_box.setVisibility(View.GONE);
			m_module_dsview_box.setVisibility(View.GONE);
			if (m_PlayVideoViewController.isInVideoMode() != bVideoMode) {
				WrfPlayerCtrlMgr.getInstance().switchOpenCloseDSVideo(false);
			}
			if (modeSwitch || m_module_videomodeview_box.getChildCount() == 0) 
			{
				// The frame is removed from both boxes before it is added, because a view with a
				// parent cannot be added again (IllegalStateException). The move also happens when
				// the target box is empty, as on the first call from onCreate.
				m_module_videoview_box.removeAllViews();
				m_module_videomodeview_box.removeAllViews();
				m_module_videomodeview_box.addView(m_Module_VideoModeView_TopFrame);
				
				ViewGroup.LayoutParams lpBox = m_Module_VideoModeView_TopFrame.getLayoutParams();
				lpBox.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lpBox.height = ViewGroup.LayoutParams.MATCH_PARENT;
				m_Module_VideoModeView_TopFrame.setLayoutParams(lpBox);
			}
			
			m_module_videomodeview_box.setVisibility(View.VISIBLE);
		} else {
			if (m_PlayVideoViewController.isInVideoMode() != bVideoMode) {
				WrfPlayerCtrlMgr.getInstance().switchOpenCloseDSVideo(true);
			}
			if(WrfPlayerCtrlMgr.getInstance().isSharingDS() && m_bShowDeskShareView){
				m_module_dsview_box.setVisibility(View.VISIBLE);
				m_module_docview_box.setVisibility(View.GONE);
			}else {
				m_module_dsview_box.setVisibility(View.GONE);
				m_module_docview_box.setVisibility(View.VISIBLE);
			}
			if (modeSwitch || m_module_videoview_box.getChildCount() == 0) 
			{
				m_module_videomodeview_box.removeAllViews();
				m_module_videoview_box.removeAllViews();
				m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
			}
			m_module_videomodeview_box.setVisibility(View.GONE);
		}
		
		// Both controllers learn the mode after the boxes are rearranged.
		m_PlayVideoViewController.onSetVideoMode(bVideoMode);
		m_PlayVideoModeViewController.setPadVideoMode(bVideoMode);
		
		// On a real switch, the down toolbar is laid out again while sharing, and the toolbar is
		// shown, which re-arms the auto-hide cancelled above.
		if (modeSwitch) {
			if (WrfPlayerCtrlMgr.getInstance().isSharingDS()
					&& m_DownToolViewController != null) {
				m_DownToolViewController.recalcLayout();
			}
			showToolBar();
		}

		recalcLayoutPost();
	}

	@Override
	public CustomViewPager getChatCustomViewPager() {
		return m_ChatAskPager;
	}
	
	@Override
	public View getChatViewPager() {
		return m_Pager_ChatView;
	}

	@Override
	public void showOpenDocFileActivity() {
	}
	
	/**
	 * Opens the image viewer with the file path and the full image list, using fade transitions.
	 */
	@Override
	public void onImageViewOpen(String strFileName, ArrayList<String> strImgList) {
		Intent t = new Intent(this, TouchImageViewActivity.class);
		t.putExtra("FilePath", strFileName);
		t.putStringArrayListExtra("ImageList", strImgList);
		startActivity(t);
		overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
	}

	public void setNeedRecalcLayout() {
		m_bNeedRecalcLayout = true;
	}

	/**
	 * Document window size and ask-question margins are checked on every call. The video box
	 * height is set to the top-corner video height only while m_bNeedRecalcLayout is set, and
	 * bForce sets it. recalcLayoutPost always forces.
	 */
	public void recalcLayout(boolean bForce) {
		if (bForce){
			m_bNeedRecalcLayout = true;
		}else if (m_bNeedRecalcLayout){
		}

		m_DocViewController.checkResetDocWindowSize();

		if(m_DocViewController != null)m_DocViewController.setAskQuestionLayoutMargins();

		if (!m_bNeedRecalcLayout)
			return;
		m_bNeedRecalcLayout = false;


		int videoWndLayoutHeight = calcVideoWindowHeight();
		ViewGroup.LayoutParams lp = m_module_videoview_box.getLayoutParams();
		lp.height = videoWndLayoutHeight;
		m_module_videoview_box.setLayoutParams(lp);
	}
	
	/**
	 * Hides the overlay. When paused, it resumes synchronously, returns the manager's result and
	 * ignores strMediaUrl. Otherwise playerInit stops playback and, on the first play, loads
	 * properties; a load failure ends the call only when no URL is given. The call then clears
	 * chat and starts a thread that sets the URL if given and calls play. It returns true without
	 * that thread's result.
	 */
	public boolean playerPlay(String strMediaUrl) {

		showHidePlayOverView(false);

		boolean bSetInfoSuccess = false;
		if(WrfPlayerCtrlMgr.getInstance().isPause())
		{
			m_wrfPlayProBar.showPauseBtn();
			return WrfPlayerCtrlMgr.getInstance().play();
		}
		else
		{
			bSetInfoSuccess = playerInit();
		}
		if(strMediaUrl == null && bSetInfoSuccess == false)
		{
			VPLog.logI("playerPlay is failed");
			return false;
		}

		// Start tips are posted so they show after the current call returns. The disk-space check
		// also runs only on the first play.
		if(m_bFirstPlay)
		{
			String strPlayTips = WrfPlayerCtrlMgr.getInstance().m_strStartPlayTips;
			if(strPlayTips != null && strPlayTips.isEmpty() == false)
			{
				new Handler().post(new Runnable()
				{
					@Override
					public void run() {
						iMeetingApp.getInstance().showAppTips(strPlayTips);
					}
				});
			}
			
			iMeetingApp.getInstance().checkAvailableDiskSize();
		}

		m_wrfPlayProBar.showPauseBtn();
		showHidePlayOverView(false);
		m_ChatViewController.clearAll();
		m_PlayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(strMediaUrl != null)
					WrfPlayerCtrlMgr.getInstance().setMediaFile(strMediaUrl);
				
				WrfPlayerCtrlMgr.getInstance().play();
			}
		});

		m_PlayThread.start();
		m_bFirstPlay = false;
		return true;
	}
	
	/**
	 * The play button is shown only if the manager reports that pause succeeded.
	 */
	private void playerPause() {
		if(WrfPlayerCtrlMgr.getInstance().pause())
			m_wrfPlayProBar.showPlayBtn();
	}
	
	/**
	 * Picks the next step from the current one, for example 150 leads to 200 and "2.0X", and 200
	 * wraps to 100. If the manager rejects the speed, m_nPlayerSpeed and the label stay unchanged,
	 * so the next click tries the same step. A value outside the five cases does nothing.
	 */
	private void setNextPlayerSpeed() {
		int nSpeed = 0;
		boolean bSuccess = false;
		String strSpeed = "1.0X";
		if(m_nPlayerSpeed == 0) {
			bSuccess = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_100);
			nSpeed = WRFPLAYER_SPEED_100;	
			strSpeed = "1.0X";
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_100) {
			bSuccess = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_125);
			nSpeed= WRFPLAYER_SPEED_125;
			strSpeed = "1.25X";
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_125) {
			bSuccess = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_150);
			nSpeed = WRFPLAYER_SPEED_150;
			strSpeed = "1.5X";
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_150) {
			bSuccess = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_200);
			nSpeed = WRFPLAYER_SPEED_200;
			strSpeed = "2.0X";
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_200) {
			bSuccess = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(WRFPLAYER_SPEED_100);
			nSpeed = WRFPLAYER_SPEED_100;
			strSpeed = "1.0X";
		}
		
		if(bSuccess){
			this.m_nPlayerSpeed = nSpeed;
			m_wrfPlayProBar.setSpeedButtonText(strSpeed);
		}
	}
	
	/**
	 * Always stops first. Properties are loaded only on the first play; later calls report success
	 * and reset the progress bar.
	 */
	private boolean playerInit() {
		playerStop();
		
		boolean bSuccess = true;
		if(m_bFirstPlay) bSuccess = WrfPlayerCtrlMgr.getInstance().loadInfoFromProperties();
		
		m_wrfPlayProBar.setProgress(0);
		
		return bSuccess;
	}
	
	/**
	 * Stops the manager and drops the thread reference without waiting for it. The section list is
	 * emptied until main message 5 refills it.
	 */
	private void playerStop() {
		WrfPlayerCtrlMgr.getInstance().stop();
		m_PlayThread = null;
		
		List<WrfOneRecordSection> sections = new ArrayList<WrfOneRecordSection>();
		sections.clear();
		m_SectionAdapter.setM_sectionList(sections);
		m_SectionAdapter.onNotifyDataSetChanged();
	}
	
	/**
	 * Showing hides the toolbar, and showToolBar refuses while the overlay is up. Hiding resets
	 * the manager's m_maskViewType to EVT_NULL.
	 */
	private void showHidePlayOverView(boolean bShow)
	{
		if(bShow)
		{
			if( m_PlayOverView.getVisibility() != View.VISIBLE )
				m_PlayOverView.setVisibility(View.VISIBLE);
			hideToolBar();
		}
		else
		{
			WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_NULL;
			if( m_PlayOverView.getVisibility() != View.GONE )
				m_PlayOverView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows exactly one of three panels. Play end, preview end and validation failure share the
	 * end panel; resume and error have their own. On TV, focus moves to the panel's first button
	 * after 100 ms.
	 */
	private void showWhichOverView(ENUM_VIEWTYPE whichOverView)
	{
		showHidePlayOverView(true);
		Button firstFocusButton = null;
		RelativeLayout playover = (RelativeLayout) m_PlayOverView.findViewById(R.id.palyendview);
		RelativeLayout playresume = (RelativeLayout) m_PlayOverView.findViewById(R.id.playresumeview);
		RelativeLayout playerr = (RelativeLayout) m_PlayOverView.findViewById(R.id.playneterrview);
		if(whichOverView == ENUM_VIEWTYPE.EVT_PLAY_END ||
			whichOverView == ENUM_VIEWTYPE.EVT_PREVIEW_END ||
			whichOverView == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)
		{
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
			if(playover.getVisibility() != View.VISIBLE ){
				playover.setVisibility(View.VISIBLE);
			}
			
			if(playresume.getVisibility() == View.VISIBLE ){
				playresume.setVisibility(View.GONE);
			}
			
			if(playerr.getVisibility() == View.VISIBLE ){
				playerr.setVisibility(View.GONE);
			}
			
			firstFocusButton = (Button) playover.findViewById(R.id.btn_replay);
		}
		else if(whichOverView == ENUM_VIEWTYPE.EVT_PLAY_RESUME)
		{
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
			if(playresume.getVisibility() != View.VISIBLE ){
				playresume.setVisibility(View.VISIBLE);
			}
			
			if(playover.getVisibility() == View.VISIBLE ){
				playover.setVisibility(View.GONE);
			}
			
			if(playerr.getVisibility() == View.VISIBLE ){
				playerr.setVisibility(View.GONE);
			}
			
			firstFocusButton = (Button) playresume.findViewById(R.id.btn_resumeplay);
		}
		else if(whichOverView == ENUM_VIEWTYPE.EVT_PLAY_ERR)
		{
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
			if(playerr.getVisibility() != View.VISIBLE ){
				playerr.setVisibility(View.VISIBLE);
			}
			
			if(playresume.getVisibility() == View.VISIBLE ){
				playresume.setVisibility(View.GONE);
			}
			
			if(playover.getVisibility() == View.VISIBLE ){
				playover.setVisibility(View.GONE);
			}
			
			firstFocusButton = (Button) playerr.findViewById(R.id.btn_retry);
		}
		
		if(VPUtils.isTVDevice())
		{
			final Button buttonToFocusFinal = firstFocusButton;
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					m_PlayOverView.requestFocus();
					if(buttonToFocusFinal != null)
					{
						buttonToFocusFinal.requestFocus();
					}
				}
				
			}, 100);
		}
	}
	
	/**
	 * The end and resume panel text is tiptext; the error panel uses tiptext2 through
	 * updatePlayErrText.
	 */
	private void updatePlayOverText(String strTips)
	{
		((TextView) m_PlayOverView.findViewById(R.id.tiptext)).setText(strTips);
	}
	
	private void updatePlayErrText(String strTips)
	{
		((TextView) m_PlayOverView.findViewById(R.id.tiptext2)).setText(strTips);
	}
	
	/**
	 * Shows or hides all three buffering boxes together, changing each only when its visibility
	 * differs.
	 */
	private void showHideBufferView(boolean bShow)
	{
		if(bShow)
		{
			if( m_docBufferView_box.getVisibility() != View.VISIBLE )
				m_docBufferView_box.setVisibility(View.VISIBLE);

			if( m_downBufferView_box.getVisibility() != View.VISIBLE )
				m_downBufferView_box.setVisibility(View.VISIBLE);

			if(m_videoBufferView_box.getVisibility() != View.VISIBLE)
				m_videoBufferView_box.setVisibility(View.VISIBLE);
		}
		else
		{
			if( m_docBufferView_box.getVisibility() != View.GONE )
				m_docBufferView_box.setVisibility(View.GONE);

			if(m_downBufferView_box.getVisibility() != View.GONE )
				m_downBufferView_box.setVisibility(View.GONE);

			if(m_videoBufferView_box.getVisibility() != View.GONE )
				m_videoBufferView_box.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Type 2 rebuilds the chat list: it clears it, converts dwSec with VPUtils.unSignedInt, feeds
	 * every message the manager returns up to that time in order, then refreshes once. A non-null
	 * arg is then passed to VPUtils.doNotify. Type 1 adds a single ChatMsg passed in arg, and
	 * other types are ignored.
	 */
	private void onChatMsg(int nType, int dwSec, Object arg)
	{
		// 2: resync all chat messages up to a time, 1: a single new message
		if(nType == 2)
		{
			m_ChatViewController.clearAll();
			
			long dwTemp = VPUtils.unSignedInt(dwSec);
			
			List<WrfRecordReaderDef.ChatMsg> array = WrfPlayerCtrlMgr.getInstance().rendChatTo(dwTemp);
			if(array != null){
				for (int i = 0; i < array.size(); i++)
				{
					WrfRecordReaderDef.ChatMsg msg = array.get(i);
					m_ChatViewController.onReceive(msg);
				}
				// The returned list is emptied after use.
				array.clear();
			}
			
			m_ChatViewController.refreshData();

			if(arg != null)
			{
				VPUtils.doNotify(arg);
			}
			
		}
		else if(nType == 1)
		{
			WrfRecordReaderDef.ChatMsg msg = (WrfRecordReaderDef.ChatMsg) arg;
			m_ChatViewController.onReceive(msg);
		}
	}

	/**
	 * Confirmation dialog: the positive button exits through onExit, and the negative one only
	 * cancels.
	 */
	public void exitMeeting() {
		new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出课堂？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

	
	/**
	 * The height comes from the video-mode controller's top-corner window.
	 */
	private int calcVideoWindowHeight() {
		return m_PlayVideoModeViewController.calcTopCornerVideoWindowHeight();
	}


	/**
	 * Posts the work so it runs after the current message; the recalculation is always forced.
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
	public void closeQExamController() {
	}
	
	@Override
	public void showQExamController() {
	}

	
	@Override
	public void onUsersButtonClicked() {
	}

	@Override
	public void onAskButtonClicked() {
	}

	@Override
	public void onHandsButtonClicked() {
	}

	@Override
	public DocQuickViewController getDocQuickViewController() {
		return null;
	}

	@Override
	public boolean isFullScreenMode() {
		return false;
	}

	@Override
	public boolean isAskNotifyRedPointShow() {
		return false;
	}

	@Override
	public boolean isHandsNotifyRedPointShow() {
		return false;
	}

	@Override
	public boolean isUsersNotifyRedPointShow() {
		return false;
	}

	/**
	 * Stores the type, but only type 1 changes the view, by showing the meeting tab module.
	 */
	@Override
	public void switchShowController(int type) {
		this.m_currentShowViewType = type;
		if(type == 1)
		{
			switchShowController(m_Module_MeetingTabView);
		}
	}
	
	/**
	 * Adds v to the lower box if it is not already a child, brings it to the front at full height,
	 * and makes every other child INVISIBLE, so they keep their layout space.
	 */
	private void switchShowController(View v)
	{
		FrameLayout ucView_box = (FrameLayout) findViewById(R.id.module_downview_box);
		if (ucView_box.indexOfChild(v) == -1) {
			ucView_box.addView(v);
		}
		
		v.setVisibility(View.VISIBLE);
		ucView_box.bringChildToFront(v);
		int liang = ucView_box.getChildCount();
		for (int i = 0; i < liang; i++) {
			View childAt = ucView_box.getChildAt(i);
			if (childAt != v) {
				childAt.setVisibility(View.INVISIBLE);
			}
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
	}

	@Override
	public void closeShowController(int type) {
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	}

	@Override
	public View getClassTestViewPager() {
		return null;
	}

	@Override
	public View getAskViewPager() {
		return null;
	}

	@Override
	public View getHandsUpViewPager() {
		return null;
	}

	@Override
	public View getUserListViewPager(){
		return null;
	}

	@Override
	public View getVideoModeViewPager() {
		return null;
	}

	@Override
	public int getLastVoteTickcount() {
		return 0;
	}

	@Override
	public void finishVoteEdit(int anchoFlag, String response) {
	}

	@Override
	public void checkToolViews() {
	}

	@Override
	public int getLastQExamTickcount() {
		return 0;
	}

	@Override
	public void showVoteEditPage(int startTime, String voteObj) {
	}

	@Override
	public int getLastTestTickcount() {
		return 0;
	}

	@Override
	public void alertWarning(String title) {
	}
	
	@Override
	public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
		return null;
	}
	
	@Override
	public void setVideoDocShowMode(IMainActivity.VideoDocShowType type) {
	}

	@Override
	public void resetVideoViewSizeIfCornor() {
	}

	@Override
	public void showNotify(int type, Object obj) {
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public void kickout(int reason) {
		
	}

	@Override
	public void onButtonViewDoubleClicked() {
		
	}

	@Override
	public Handler getLoginResultHandler() {
		return null;
	}

	@Override
	public View getDocQuickViewPager() {
		return null;
	}

	@Override
	public TanmuViewController getTanmuViewController() {
		return null;
	}

	@Override
	public void onBroadMessage(int message, int wParam, long lParam, Object data) {
	}

	/**
	 * Only tag 500 is handled. Nothing happens while the player is not playing or while the user
	 * drags the seek bar, and the block below runs only when the player is not seeking.
	 */
	@Override
	public void onTimer(int tag) {

		switch(tag)
		{
			case 500:
			{
				if(WrfPlayerCtrlMgr.getInstance().isPlay() == false ||
						WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch == true ||
						WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd )
				{
					break;
				}

				
				if(!WrfPlayerCtrlMgr.getInstance().isSeeking())
				{
					// Applies the last fast-seek target once, then clears it, so seekFromCurrent
					// starts again from the real position.
					if(m_lastSeekTimePosWhileFastSeeking != 0)
					{
						VPLog.logI("!isSeeking m_lastSeekTimePosWhileFastSeeking=%d", m_lastSeekTimePosWhileFastSeeking);
						WrfPlayerCtrlMgr.getInstance().seekPosition(m_lastSeekTimePosWhileFastSeeking);
						m_lastSeekTimePosWhileFastSeeking = 0;
					}

					long dwCurrentTime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
					long dwTotalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();

					// The cached position changes only when the player's time changes, so the bar
					// and text do not move between readings.
					if(dwCurrentTime != s_dwCurrentTime)
					{
						s_dwCurrentTime = dwCurrentTime;
						s_dwLastRecordTime = dwCurrentTime;
					}

					if(dwTotalTime == 0)
					{
						m_wrfPlayProBar.setProgress(0);
					}
					else
					{
						// Progress runs from 0 to 1000 against total minus 999, and anything above
						// 995 snaps to 1000. With a total of 60999, position 30000 gives
						// 30000*1000/60000 = 500, and 59800 gives 996, shown as 1000.
						int nProgress = (int) (s_dwLastRecordTime * 1000 / (dwTotalTime - 999));
						nProgress = nProgress > 995 ? 1000 : nProgress;
						m_wrfPlayProBar.setProgress(nProgress);
					}
					
					// The shown time never passes the total shown by main message 1.
					String strCurTime = VPUtils.formatTime(Math.min((int) s_dwLastRecordTime, dwTotalTime - 999));

					m_wrfPlayProBar.setWrfCurTimeText(strCurTime);

					// Once a nonzero preview limit is reached, this stops with arg1 1 (not played
					// to end) and asks for the preview-end panel.
					if (WrfPlayerCtrlMgr.getInstance().m_lPreviewTime != 0 &&
							dwCurrentTime >= WrfPlayerCtrlMgr.getInstance().m_lPreviewTime)
					{
						Message tmpmsg = m_wrfMsgHandler.obtainMessage(0x02, 1, 0, null);
						m_wrfMsgHandler.sendMessage(tmpmsg);
						WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PREVIEW_END;
						WrfPlayerCtrlMgr.getInstance().sendMainMsg(0x03, 1, ENUM_VIEWTYPE.EVT_PREVIEW_END.ordinal());
					}

					// The manager's requested seek is retried on each tick until seekPosition
					// returns anything but -1.
					if(WrfPlayerCtrlMgr.getInstance().m_lSeekTo != 0 )
					{
						long dwTime = WrfPlayerCtrlMgr.getInstance().seekPosition(WrfPlayerCtrlMgr.getInstance().m_lSeekTo);
						if(dwTime != -1)
						{
							WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
						}
					}

					// A non-empty validation message stops playback and asks for the
					// validation-failed panel through main message 3.
					if(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage != null && WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage.isEmpty() == false)
					{
						Message tmpmsg = m_wrfMsgHandler.obtainMessage(0x02, 1, 0, null);
						m_wrfMsgHandler.sendMessage(tmpmsg);
						WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_VALIDATION_FAILED;
						WrfPlayerCtrlMgr.getInstance().sendMainMsg(0x03, 1, ENUM_VIEWTYPE.EVT_VALIDATION_FAILED.ordinal());
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void hideSoftInput() {
		// Forwards the call to the chat controller when it exists.
		if(getChatViewController() != null)
			getChatViewController().hideSoftInput();
	}
	
	/**
	 * Stops the player before finishing, so every path through finish ends playback.
	 */
	@Override
	public void finish() {
		VPLog.logI("Start");
		
		playerStop();
		super.finish();

		VPLog.logI("Done");
	}
	
	/**
	 * Storing null leaves the key present, and clearDataWhenNoFinish skips it.
	 */
	@Override
	public void setNeedClearData(String key, Object obj) {
		this.m_needClearDataMap.put(key, obj);
	}
	
	@Override
	public Object getNeedClearDataVal(String key) {
		return this.m_needClearDataMap.get(key);
	}

}
