/*
 * Hosts a two-page swipeable pager, with a class list on one page and a replay course list on the
 * other, each page driven by its own view controller. Action bar buttons and swipes both go
 * through clickClassButton and clickPlayerButton, so the pager page and the highlighted button
 * stay in step. Lifecycle, refresh, data-change and error calls are passed on to the controllers.
 * Each launch or new intent is checked for MeetingID and WebUserID extras, to join a meeting or
 * record the web user.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;

public class ClassListActivity extends BaseActivity {
	
	private CustomActionbar  m_actionbar                   = null;
	private CustomViewPager  m_ClassOrPlayerListPager      = null;
	private List<View>       m_ClassOrPlayerList           = new ArrayList<View>();
	private PagerAdapter     m_ClassOrPlayerAdapter        = null;

	private View           m_Pager_ClassListView           = null;
	private View           m_Pager_PlayerListView          = null;

	public int             m_Val_PAGE_CLASS;		//课堂列表viewpage的position
	public int             m_Val_PAGE_PLAYER;		//回放列表viewpage的position

	private ClassListViewController m_classListViewController        = null;
	private ReplayCourseListViewController  m_replayListViewController       = null;

	/**
	 * 析构函数
	 */
	@Override
	protected void finalize(){
		VPLog.logI("");
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		VPLog.logI("Start");
		// Publishes this instance on the app singleton so other code can reach the list screen.
		iMeetingApp.getInstance().m_pClassListActivity = this;
		setContentView(R.layout.meeting_list);
		init();
		loadIntent(getIntent());
		// Without a login URL the activity closes at once, skipping the refresh and receiver
		// registration; init and loadIntent have already run by this point.
		if(VPWebLoginMgr.getInstance().m_strURL == null || VPWebLoginMgr.getInstance().m_strURL.isEmpty()){
			this.finish();
		}else{
			refreshListActivity();
			VPWebLoginMgr.getInstance().setReceiver(this);
		}
    
	}

	private void init(){
		m_actionbar = new CustomActionbar(this, LoginActivity.class, R.id.actionBarContainer, 516, "");
		m_actionbar.setActionbar(1);
		m_actionbar.setCtrlListener(UserInfoActivity.class);
		
		m_ClassOrPlayerListPager = (CustomViewPager)findViewById(R.id.classorplayer_viewpager);

		LayoutInflater inflater = getLayoutInflater();
		// Inflated with attachToRoot false; the pages are added to the pager by hand at the end of
		// setViewPager.
		m_Pager_ClassListView  = inflater.inflate(R.layout.classlistview,  m_ClassOrPlayerListPager, false);
		m_Pager_PlayerListView       = inflater.inflate(R.layout.replaycourselistview, m_ClassOrPlayerListPager, false);

		m_classListViewController = new ClassListViewController();
		m_classListViewController.initOnCreate(m_Pager_ClassListView, this);
		m_replayListViewController = new ReplayCourseListViewController();
		m_replayListViewController.initOnCreate(m_Pager_PlayerListView, this);

		setViewPager();
	}
	
	private void setViewPager(){

		// The page constants must match each view's index in m_ClassOrPlayerList, because the
		// adapter looks views up by position.
		m_ClassOrPlayerList.add(m_Pager_ClassListView);
		m_Val_PAGE_CLASS = 0;
		m_ClassOrPlayerList.add(m_Pager_PlayerListView);
		m_Val_PAGE_PLAYER = 1;

		m_ClassOrPlayerListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position){
				// Swipes pass fromSlide=true so the early return in the click handlers is
				// bypassed, and the action bar highlight follows the page that was swiped to.
				if(position==m_Val_PAGE_CLASS) { clickClassButton(true); }
				else if(position==m_Val_PAGE_PLAYER)      { clickPlayerButton(true); }
			}
			// Moves the title underline by page plus fraction; for example, halfway from page 0 to
			// page 1 gives setOffset(0, 0.5).
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				((LineDrawView)findViewById(R.id.actionbar_title_underline)).setOffset(position, positionOffset);
			}
			@Override public void onPageScrollStateChanged(int state) { }
		});

		m_ClassOrPlayerAdapter = new PagerAdapter() {  
			@Override
			public int getCount() { return m_ClassOrPlayerList.size(); }

			// Only hides the view instead of removing it, since each page stays a permanent child
			// of the pager and instantiateItem just shows the same view again.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				(m_ClassOrPlayerList.get(position)).setVisibility(View.INVISIBLE);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				(m_ClassOrPlayerList.get(position)).setVisibility(View.VISIBLE);

				return m_ClassOrPlayerList.get(position);
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The object returned by instantiateItem is the page view itself, so an identity
				// check is enough.
				return view == object;
			}
		};
		m_ClassOrPlayerListPager.setAdapter(m_ClassOrPlayerAdapter);

		// instantiateItem never adds views to the container, so both pages are attached here once.
		for(int i=0; i<m_ClassOrPlayerList.size(); i++){
			m_ClassOrPlayerListPager.addView(m_ClassOrPlayerList.get(i));
		}
		
		m_actionbar.setClassButtonOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { clickClassButton(false); }
		});
		m_actionbar.setPlayerButtonOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { clickPlayerButton(false); }
		});

		// The pager starts on item 0, which is the class page, so the class button is highlighted
		// to match.
		m_actionbar.clickClassButton();
	}

	private void clickClassButton(boolean fromSlide){
		// A tap on the tab that is already shown does nothing; a swipe always reaches the action
		// bar update.
		if(m_ClassOrPlayerListPager.getCurrentItem()==m_Val_PAGE_CLASS && fromSlide==false){
			return;
		}
		m_ClassOrPlayerListPager.setCurrentItem(m_Val_PAGE_CLASS, true);
        m_actionbar.clickClassButton();
	}

	private void clickPlayerButton(boolean fromSlide){
		if(m_ClassOrPlayerListPager.getCurrentItem()==m_Val_PAGE_PLAYER && fromSlide==false){
			return;
		}
		m_ClassOrPlayerListPager.setCurrentItem(m_Val_PAGE_PLAYER, true);
        m_actionbar.clickPlayerButton();
	}

	
	/**
	 * 刷新列表界面
	 */
	public void refreshListActivity(){
		// The null checks cover calls that arrive before init has created the controllers.
		if(m_classListViewController != null){
			m_classListViewController.refreshListActivity();
		}
		if(m_replayListViewController != null){
			m_replayListViewController.refreshListActivity();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
		VPLog.logI(" Start");

		if(m_classListViewController != null){
			m_classListViewController.onResume();
		}

		// Reads getIntent() again; loadIntent has already zeroed its MeetingID, so a meeting is
		// not joined twice. onNewIntent does not call setIntent, so this reads the launch intent.
		loadIntent(getIntent());

		VPWebLoginMgr.getInstance().setReceiver(this);

		// 上次退出原因的提示框延迟0.5秒后显示
		Handler handler = new Handler();
		// The reason is cleared before the dialog is shown, so each exit reason is displayed once,
		// 500 ms after resume.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()){
					String tipMessage = iMeetingApp.getInstance().m_strLastExitReason;
					iMeetingApp.getInstance().m_strLastExitReason = "";
					iMeetingApp.getInstance().dialogBox(tipMessage);
				}
			}
		}, 500);
		
		// The flag is reset as it is used, so a single request finishes this activity only once.
		if(iMeetingApp.getInstance().m_bReturnToLoginView){
			iMeetingApp.getInstance().m_bReturnToLoginView = false;
			this.finish();
		}
		
		VPLog.logI(" Done");
    }

	@Override
    protected void onPause(){
        super.onPause();
		// The pending action is reset only when the activity is really leaving, not on a plain
		// pause.
		if(this.isFinishing()){
			VPWebLoginMgr.getInstance().m_nGoToAction = 0;
		}
		if(m_classListViewController != null){
			m_classListViewController.onPause();
		}
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try
			{
				// Back sends the user to the home screen. super is not called for this key, so
				// this activity is not finished here.
				Intent home = new Intent(Intent.ACTION_MAIN);   
				home.addCategory(Intent.CATEGORY_HOME);   
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				startActivity(home);   
			}
			catch(RuntimeException e)
			{
				VPLog.logW("ForceExit() RuntimeException %s", e.toString());
			}
			return false;
		default:
			return super.onKeyDown(keyCode, event);
	    }
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(m_classListViewController != null){
			m_classListViewController.onNewIntent();
		}

		loadIntent(intent);
		super.onNewIntent(intent);
	}

	private void loadIntent(Intent intent){
		// A value of 0 means no meeting was requested. The extra is reset to 0 so a later read of
		// the same intent does not rejoin.
		int nMeetingID = intent.getIntExtra("MeetingID", 0);
		if (nMeetingID != 0){
			VPLog.logI("MeetingID=%d.",nMeetingID);
			intent.putExtra("MeetingID", 0);
			if(nMeetingID!=0 && m_classListViewController.joinMeeting(nMeetingID)==false){
				// A failed join from an external app call only sets a flag; otherwise the user
				// sees a tip.
				if(VPWebLoginMgr.getInstance().m_b3rdAppCall)
					VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
				else
					iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
			}
		}
		// WebUserID is not cleared, so every read of the same intent writes it again.
		long webUserID = intent.getLongExtra("WebUserID", 0);
		if (webUserID != 0){
			VPLog.logI("webUserID=%d.",webUserID);
			VPWebLoginMgr.getInstance().m_WebUserID = webUserID;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(m_classListViewController != null){
			m_classListViewController.onDestroy();
		}
	}

    /**
     * 通知列表数据已更新
     */
    public void notifyDataSetChangedPost(){
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
				if(m_classListViewController != null){
					m_classListViewController.onNotifyDataSetChanged();
				}
				if(m_replayListViewController != null){
					m_replayListViewController.onNotifyDataSetChanged();
				}
			}
        });
    }

	public void showErrorView(String strErrMsg, NoClassTipView.TypeEnum errType){
		// The same message and type are shown on both pages.
		if(m_classListViewController != null){
			m_classListViewController.showErrorView(strErrMsg, errType);
		}
		if(m_replayListViewController != null){
			m_replayListViewController.showErrorView(strErrMsg, errType);
		}
	}
}
