/*
 * Drives the user-list page of the meeting screen: a top block for the presenter and host, and a
 * list of other users supplied by UserListMgr. initOnCreate must run first, because it binds every
 * view, registers this controller with UserListMgr and starts the adapter and manager timers.
 * After that, onTimer animates the speaking microphone icons. setTopBlock rebuilds the presenter
 * and host rows from UserMgr and UserStatusMgr. The notify methods switch the list between normal
 * mode and large-meeting mode, where a placeholder panel stands in for the list. The mic and
 * camera buttons hand their user ID to AudioMgr or VideoMgr.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.av.AVEngine;
import pelbezo.common.PermissionUtil;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

public class UserListViewController  {

	/**
	 * Holds the user IDs shown in the list; it is the list object taken from UserListMgr and
	 * handed to the adapter.
	 */
	private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();	
	private UserListAdapter m_UserListAdapter = null;
	
	private	View	m_View = null;
	private View	m_Pager_UserListView = null;
	private ImageView m_presenter_camera_btn = null;
	private ImageView m_presenter_mic_btn = null;	
	private ImageView m_host_camera_btn = null;
	private ImageView m_host_mic_btn = null;	
	private ImageView m_presenter_usercall_btn = null;
	private ImageView m_host_usercall_btn = null;
    private TextView m_presenter_username_textview = null;
    private TextView m_host_username_textview = null;
	
	/**
	 * Presenter and host IDs are refreshed on each setTopBlock call, and the button listeners read
	 * them at click time.
	 */
	private int m_dwPresenterUserID = 0; 
	private int m_dwHostUserID = 0;    
	/**
	 * Drawable IDs for the current mic flash frame, where 0 means not speaking; onTimer sets them
	 * and setTopBlock reads them.
	 */
	private int m_nPresenterFlashResID = 0;
	private int m_nHostFlashResID = 0;	
 	/**
 	 * Counts onTimer calls and picks the flash frame from the count modulo 4.
 	 */
 	private int	m_nTimerCounter = 0;
 	private boolean m_bLastLargeMeetingMode = false;
 	
	public UserListViewController() {
	}


	public void initOnCreate(View view) {
		IMainActivity  imainactivity = iMeetingApp.getInstance().getIMainActivity();
		// 当前主视图
		this.m_View = view;
		
		// The views live in the pager page owned by the main activity, not in the view passed in.
		m_Pager_UserListView = imainactivity.getUserListViewPager(); 
		UserListMgr.getInstance().setVC(this);
		
	    m_presenter_camera_btn	= (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_camera_btn);
	    m_presenter_mic_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_mic_btn);
	    m_host_camera_btn	= (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_host_camera_btn);
	    m_host_mic_btn	= (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_host_mic_btn);
	    m_presenter_usercall_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_usercall_btn);
	    m_host_usercall_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_host_usercall_btn);	    	    
	    m_presenter_username_textview	=	(TextView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_username);
	    m_host_username_textview	= (TextView) m_Pager_UserListView.findViewById(R.id.userlist_host_username);
		
	    m_presenter_mic_btn.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				AudioMgr.getInstance().onMicButtonClicked(m_dwPresenterUserID);
			}	
		});	    
	    m_host_mic_btn.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				AudioMgr.getInstance().onMicButtonClicked(m_dwHostUserID);
			}	
		});	    
	    
	    m_presenter_camera_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoMgr.getInstance().onCameraButtonClicked(m_dwPresenterUserID);
			}
		});
	    m_host_camera_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoMgr.getInstance().onCameraButtonClicked(m_dwHostUserID);
			}
		});	    

	    m_presenter_usercall_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPresenterUsercallClicked();
			}
		});
	    m_host_usercall_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onHostUsercallClicked();
			}
		});
		
		// Fills the top block before the list is built, so the presenter and host IDs are valid
		// for the button listeners.
		setTopBlock();
		
		m_UserListUsersArray = UserListMgr.getInstance().getUserListArray();
		// 将数据填充到适配器中			
		if (m_UserListAdapter == null) {
			ListView lv = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			lv.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Hides the soft keyboard on touch-down and returns false so the ListView
					// still gets the event for scrolling and clicks.
					if (event.getActionMasked()==MotionEvent.ACTION_DOWN){    
						iMeetingApp.getInstance().hideSoftInput();
                    	
			        }
			        
	    			return false;
				}
			});
			m_UserListAdapter = new UserListAdapter(iMeetingApp.getInstance().getMainActivity(),
					m_UserListUsersArray, this);

			lv.setAdapter(m_UserListAdapter);
			
			RelativeLayout rl = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
			// Starts in normal mode: no empty view and the large-meeting panel is hidden, until
			// onMeetingModeNotify or notifyDataSetChanged says otherwise.
			lv.setEmptyView(null);
			rl.setVisibility(View.GONE);
			m_UserListAdapter.m_OwnerListView = lv;

		}
		
		m_UserListAdapter.startTimer();	
		UserListMgr.getInstance().startTimer();

    	// In teacher phone mode the online-count block is hidden in both branches, whether or not
    	// one-to-one mode is on; in other modes it is shown.
    	if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
    		m_Pager_UserListView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
    		((TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext)).setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue_t));

    		if (GlobalSetting.getInstance().isOneToOneMode()) {
	    		// 1对1手机端上课，不显示在线人数
	    		View userCountBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
	    		
	    		if(userCountBlock.getVisibility() != View.GONE) {
	    			userCountBlock.setVisibility(View.GONE);
	    		}
    		} else {
    			// 非1对1模式，手机端也不显示在线人数
        		View userCountBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);

        		if(userCountBlock.getVisibility() != View.GONE) {
        			userCountBlock.setVisibility(View.GONE);
        		}    			
    		}
    	} else { 
    		((TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext)).setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue));
	    	View userCountBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
	    	
	    	if(userCountBlock.getVisibility() != View.VISIBLE) {
	    		userCountBlock.setVisibility(View.VISIBLE);
	    	}
    	}

	}

	/**
	 * Called each timer tick. It marks the presenter or host as speaking when the engine reports
	 * them, with audio enabled, or when the local user is one of them and is using the mic. It
	 * then redraws the top block only when something flashes or has just stopped.
	 */
	public void onTimer() {
		m_nTimerCounter ++;

		AVEngine av = MeetingMgr.getInstance().m_avEngine;
		// GetSpeakerUsers fills this array and returns how many entries are valid, so at most 10
		// speakers are checked.
		int[] arrUserList = new int[10];
		int nSpeakedCount = av.GetSpeakerUsers(arrUserList);

		// The local user is judged from local mic activity, mic permission and the audio state of
		// user 0, not from the engine's speaker list.
		boolean bLocalSpeaking = AudioMgr.getInstance().isRecentlyMICUsing() 
				&& PermissionUtil.getMicPermissionResult()
				&& UserMgr.getInstance().getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED;
		int nFlashMicResId = 0;

		// 麦克风闪烁动画按计时器轮换四帧
		if (m_nTimerCounter % 4 == 0) {
			nFlashMicResId = R.drawable.icon_user_voice01;
		} else if (m_nTimerCounter % 4 == 1) {
			nFlashMicResId = R.drawable.icon_user_voice02;
		} else if (m_nTimerCounter % 4 == 2) {
			nFlashMicResId = R.drawable.icon_user_voice03;
		} else if (m_nTimerCounter % 4 == 3) {
			nFlashMicResId = R.drawable.icon_user_voice04;
		} 

		// Remembers last tick's state so that a user who stops speaking triggers one more
		// setTopBlock, putting the normal mic icon back.
		boolean bLastPresenterSpeaking = (m_nPresenterFlashResID != 0);
		boolean bLastHostSpeaking = (m_nHostFlashResID != 0);
		// Cleared before the scan, so a flash lasts only while the user stays in the speaker list.
		m_nPresenterFlashResID = 0;
		m_nHostFlashResID = 0;

		for (int i = 0; i < nSpeakedCount; i++) {
			if (m_dwPresenterUserID == arrUserList[i]
					&& UserMgr.getInstance().getAudioState(m_dwPresenterUserID) == UserMgr.UserMediaState.STATE_ENABLED)
			{
				m_nPresenterFlashResID = nFlashMicResId;					
			}
			else if (m_dwHostUserID == arrUserList[i]
					&& UserMgr.getInstance().getAudioState(m_dwHostUserID) == UserMgr.UserMediaState.STATE_ENABLED)
			{
				m_nHostFlashResID = nFlashMicResId;					
			}
		}

		if (m_dwPresenterUserID == MeetingMgr.myUserID() && bLocalSpeaking)
		{
			m_nPresenterFlashResID = nFlashMicResId;
		}

		if (m_dwHostUserID == MeetingMgr.myUserID() && bLocalSpeaking)
		{
			m_nHostFlashResID = nFlashMicResId;
		}

		// Skips the redraw when nobody is speaking now or was speaking on the last tick.
		if (m_nPresenterFlashResID != 0 || m_nHostFlashResID != 0 || 
			(bLastPresenterSpeaking && (m_nPresenterFlashResID == 0)) || 
			(bLastHostSpeaking && (m_nHostFlashResID == 0))) {

			setTopBlock();
		}
	}

	/**
	 * Shows the server's user count only when it is non-negative and not in teacher phone mode;
	 * otherwise the whole count block is hidden.
	 */
	public void updateOnlineCount() {
		int nNumCount = UserMgr.getInstance().getServerUserCountForShow();

		if (nNumCount >= 0 && !iMeetingApp.getInstance().isTeacherPhoneMode()) {
    		TextView tv = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
    		tv.setText(String.valueOf(nNumCount));
    		View userCountBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);    		    		
    		if(userCountBlock.getVisibility() != View.VISIBLE) {
    			userCountBlock.setVisibility(View.VISIBLE);
    		}
    	} else {
    		View userCountBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);    		
    		if(userCountBlock.getVisibility() != View.GONE) {
    			userCountBlock.setVisibility(View.GONE);
    		}    		
    	}	    	    	

	}

	/**
	 * Re-reads the presenter and host IDs, then draws each row from UserStatusMgr status bits. A
	 * mic flash frame set by onTimer takes the place of the status-based mic icon.
	 */
	public void setTopBlock() {
		m_dwPresenterUserID = UserMgr.getInstance().getPresenterUserID();
		m_dwHostUserID = UserMgr.getInstance().getHostUserID();


		UserMgr.UserInfoData spcd = UserMgr.getInstance().getUserDataByID(m_dwPresenterUserID);
		UserMgr.UserInfoData hoscd = UserMgr.getInstance().getUserDataByID(m_dwHostUserID);
		int nStatus = 0;

		if (spcd != null) {
			nStatus = UserStatusMgr.getInstance().getUserStatus(m_dwPresenterUserID);
			
			setCameraBtnByStatus(m_presenter_camera_btn, nStatus);
			
			if (m_nPresenterFlashResID != 0) {
				m_presenter_mic_btn.setImageResource(m_nPresenterFlashResID);
			} else {
				setMicBtnByStatus(m_presenter_mic_btn, nStatus);
			}
			
			SetUserNickNameTextView(spcd.m_NickName, UserMgr.ROLE_MANAGER);

			// The presenter's call button appears only on the host's own device.
			if (MeetingMgr.myUserID() == m_dwHostUserID) { // 本端要显示presenter的电话图标						
				m_presenter_usercall_btn.setVisibility(View.VISIBLE);
			} else {
				m_presenter_usercall_btn.setVisibility(View.GONE);
			}
		} else {
			
			// With no presenter data, status 0 makes both buttons invisible, and an empty nickname
			// gives the offline label.
			setCameraBtnByStatus(m_presenter_camera_btn, 0);						
			setMicBtnByStatus(m_presenter_mic_btn, 0);
			
			SetUserNickNameTextView("", UserMgr.ROLE_MANAGER);

			m_presenter_usercall_btn.setVisibility(View.GONE);
		}

		if (hoscd != null) {
			nStatus = UserStatusMgr.getInstance().getUserStatus(m_dwHostUserID);								
			
			setCameraBtnByStatus(m_host_camera_btn, nStatus);
			
			if (m_nHostFlashResID != 0) {
				m_host_mic_btn.setImageResource(m_nHostFlashResID);
			} else {
				setMicBtnByStatus(m_host_mic_btn, nStatus);
			}

			SetUserNickNameTextView(hoscd.m_NickName, UserMgr.ROLE_ASSISTER);

			// The host's call button appears only on the presenter's own device.
			if (MeetingMgr.myUserID() == m_dwPresenterUserID) { // 本端要显示Host的电话图标				
				m_host_usercall_btn.setVisibility(View.VISIBLE);
			} else {
				m_host_usercall_btn.setVisibility(View.GONE);
			}
			
			// Unlike the presenter row, the whole host row is hidden when there is no host data.
			View rl = m_Pager_UserListView.findViewById(R.id.userlist_host_layout);
			if(rl.getVisibility() != View.VISIBLE)
				rl.setVisibility(View.VISIBLE);
			
		} else {

			setCameraBtnByStatus(m_host_camera_btn, 0);	
			setMicBtnByStatus(m_host_mic_btn, 0);
			
			SetUserNickNameTextView("", UserMgr.ROLE_ASSISTER);

			m_host_usercall_btn.setVisibility(View.GONE);
			
			View rl = m_Pager_UserListView.findViewById(R.id.userlist_host_layout);
			if(rl.getVisibility() != View.GONE)
				rl.setVisibility(View.GONE);
		}
	}

    // wRole: 4 = presenter, 8 = host
    private void SetUserNickNameTextView(String szNickName, short wRole) {

    	// The default text color depends on teacher phone mode; an offline user switches to a
    	// dimmer color below.
    	int color = iMeetingApp.getInstance().getColor(R.color.vp_color_text);
    	if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
    		color = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
    	}
        int nUserID = 0;
        TextView show_textview = null;

        if (wRole == UserMgr.ROLE_MANAGER) {
            nUserID = m_dwPresenterUserID;
            show_textview = m_presenter_username_textview;
        } else if (wRole == UserMgr.ROLE_ASSISTER) {
            nUserID = m_dwHostUserID;
            show_textview = m_host_username_textview;
        } else {
            // Any role other than presenter or host leaves both text views unchanged.
            return;
        }
            
        String strRole = PrivilegeMgr.getInstance().getRoleName(wRole);
        String strNickName = "";

        // An empty nickname is shown as offline, for example 【role】不在线. Otherwise the text is
        // "name (role)", with (本机) added when the user is the local one, for example "Amy
        // (role)(本机)".
        if (szNickName.isEmpty()) {
            strNickName = "【" + strRole + "】" + "不在线";
            if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
            	color = iMeetingApp.getInstance().getColor(R.color.vp_color_text_m);
            } else {
            	color = iMeetingApp.getInstance().getColor(R.color.vp_color_text_hint);
            }
        } else {
            strNickName = szNickName + " (" + strRole + ")";
            if (nUserID == MeetingMgr.myUserID()) {
            	strNickName = strNickName + "(本机)";
            }
        }
        show_textview.setTextColor(color);
        show_textview.setText(strNickName);
    }

	public void notifyNeedsRefresh() {
		m_UserListAdapter.onNotifyDataSetChanged();
	}

	
	/**
	 * true means normal mode: reload the list from UserListMgr and hide the large-meeting panel.
	 * false keeps the list but sets the panel as the empty view, so the panel shows whenever the
	 * list has no items.
	 */
	public void notifyDataSetChanged(boolean bNewMeetingMode) {
		if(bNewMeetingMode) {
			m_UserListUsersArray = UserListMgr.getInstance().getUserListArray();
			if(m_UserListAdapter != null)
				m_UserListAdapter.onNotifyDataSetChanged(true);
			ListView lv = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout rl = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

			lv.setEmptyView(null);
			rl.setVisibility(View.GONE);
		} else {
			if(m_UserListAdapter != null)
				m_UserListAdapter.onNotifyDataSetChanged(false);
			ListView lv = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout rl = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
			lv.setEmptyView(rl);
		}
	}
	
	public void saveItemPositions() {	
		
		if(m_UserListAdapter != null)
			m_UserListAdapter.saveItemPositions();
	}
	
	/**
	 * Clears the list and restarts the flash frame cycle; the views and adapter stay bound.
	 */
	public void leaveMeeting() {
		
		m_UserListUsersArray.clear();
		m_nTimerCounter = 0;
	}
	
	public void unRegister() {

	}

	private void onPresenterUsercallClicked() {
		
	}

	/**
	 * Only the host call is sent; MeetingMgr decides what calling the host does.
	 */
	private void onHostUsercallClicked() {
		
        MeetingMgr.getInstance().callHost();
	}

	// nStatus: 4 = has camera, 2 = camera on
	public static void setCameraBtnByStatus(ImageView btn, int nStatus) {
    	// Example: status 6 has bits 4 and 2, so the selected camera icon shows; status 4 gives
    	// the plain icon; status 2 lacks bit 4, so the button is hidden.
    	if((nStatus&4) == 4) {
    		if((nStatus&2) == 2) { 
    			btn.setImageResource(R.drawable.icon_user_camera_sel);
    		} else {
    			btn.setImageResource(R.drawable.icon_user_camera);
    		}
    		btn.setVisibility(View.VISIBLE);
    	} else {
    		// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
    		// shift.
    		btn.setVisibility(View.INVISIBLE);
    	}
	}

	// nStatus: 0x40 = has mic, 1 = mic on
	public static void setMicBtnByStatus(ImageView btn, int nStatus) {
    	// Example: status 0x41 shows the selected mic icon, 0x40 the plain one, and 1 alone hides
    	// the button.
    	if((nStatus&0x40) == 0x40) {
    		if((nStatus&1) == 1) {
    			btn.setImageResource(R.drawable.icon_user_mic_sel);
    		} else {
    			btn.setImageResource(R.drawable.icon_user_mic);
    		}
    		btn.setVisibility(View.VISIBLE);
    	} else {
    		btn.setVisibility(View.INVISIBLE);
    	}
	}

	/**
	 * Reads the current mode from MeetingMgr. In large-meeting mode it empties the list and sets
	 * the placeholder panel as the empty view, so the panel replaces the list. Otherwise it
	 * refreshes the list and hides the panel.
	 */
	public void onMeetingModeNotify() {
		boolean bLastLargeMeetingMode = m_bLastLargeMeetingMode;
		m_bLastLargeMeetingMode = MeetingMgr.getInstance().isLargeMeetingMode();		

    	if(m_bLastLargeMeetingMode) {

    		m_UserListUsersArray.clear();
        	notifyNeedsRefresh();
			ListView lv = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout rl = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
			lv.setEmptyView(rl);
    	} else {

    		notifyNeedsRefresh();
			ListView lv = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout rl = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
			lv.setEmptyView(null);
			rl.setVisibility(View.GONE);
    	}	
	}
}
