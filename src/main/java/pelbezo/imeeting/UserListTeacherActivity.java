/*
 * Shows the teacher's list of online users and keeps it in step with the meeting. onCreate
 * registers the activity on the app singleton and on UserListMgr, builds the action bar, and hands
 * the adapter the same m_UserListUsersArray object it later refills, so changing that list changes
 * what the ListView shows. updateUserList rebuilds the list with the presenter first, the host
 * second when online, then UserListMgr's entries. In large-meeting mode the list is emptied so the
 * ListView shows the large-meeting panel as its empty view. Other code drives refreshes through
 * notifyDataSetChanged, notifyNeedsRefresh, updateTitle and onMeetingModeNotify.
 */
package pelbezo.imeeting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.UserListMgr;

public class UserListTeacherActivity extends BaseActivity {
	CustomActionbar m_actionbar = null;
	private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();
	private UserListTeacherAdapter m_UserListAdapter = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initActionBar, which returns early when this field is null and builds
		// the action bar from it.
		iMeetingApp.getInstance().m_pUserListActivity = this;
		setContentView(R.layout.userlist_teacher);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		UserListMgr.getInstance().setAct(this);
		this.initActionBar();
		
		ListView mlv = (ListView)this.findViewById(R.id.userlist_content_list);
		mlv.setOnTouchListener(new ListView.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						iMeetingApp.getInstance().hideSoftInput();
						break;
				}
				return false;
			}
        });
		// The adapter keeps a reference to m_UserListUsersArray rather than a copy of its
		// contents, so every clear or add below must be followed by a notify call before the
		// ListView reflects it.
		m_UserListAdapter = new UserListTeacherAdapter(iMeetingApp.getInstance().getMainActivity(),m_UserListUsersArray,this);
		mlv.setAdapter(m_UserListAdapter);
		
		RelativeLayout rl_largeMeeting = (RelativeLayout)this.findViewById(R.id.userlist_content_largemeeting);
		mlv.setEmptyView(null);
		rl_largeMeeting.setVisibility(View.GONE);
		
		// saveItemPositions and onNotifyDataSetChanged(boolean) read the owner list view, so it
		// has to be set before either can run.
		m_UserListAdapter.m_OwnerListView = mlv;
		m_UserListAdapter.startTimer();
		
		// The list is filled first, then the mode check runs; in large-meeting mode
		// onMeetingModeNotify clears it again.
		this.updateUserList();
		this.onMeetingModeNotify();
	}
	
	// Init ActionBar
	private void initActionBar() {
		if (iMeetingApp.getInstance().m_pUserListActivity == null ) {
			return;
		}
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pUserListActivity,
				MainActivityTeacher.class, R.id.userlist_actionBarContainer, 3, "\u5728\u7ebf\u7528\u6237");
		m_actionbar.setActionbar(1);
		// A negative count leaves the constructor's plain title without a number.
		int userCount = UserMgr.getInstance().getServerUserCountForShow();
		if (userCount >= 0) {
			String title = String.format("\u5728\u7ebf\u7528\u6237(%d)", userCount);
			m_actionbar.setText(title);
		}
		
		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	doExit();
            }
        });
	}
	// update Title
	public void updateTitle()
	{
		int userCount = UserMgr.getInstance().getServerUserCountForShow();
		String title;
		if( userCount>=0 ){
			title = String.format("\u5728\u7ebf\u7528\u6237(%d)", userCount);
		}
		else{
			title = "\u5728\u7ebf\u7528\u6237";
		}
		// Relies on m_actionbar having been created by initActionBar.
		m_actionbar.setText(title);
	}
	// 刷新用户列表
	private void updateUserList() {
		m_UserListUsersArray.clear();
		// 首先找到主讲人
		int presenterUserID = UserMgr.getInstance().getPresenterUserID();
		int hostUserID = UserMgr.getInstance().getHostUserID();
		// The list was cleared just above, so this check is false and the presenter always lands
		// at index 0.
		boolean contain = m_UserListUsersArray.contains((Object)presenterUserID);
		if (!contain) {
			m_UserListUsersArray.add(0, presenterUserID);
		}
		// When the host is the presenter, the contains check skips it; e.g. presenter 7 and host 7
		// give [7], while an online host 9 gives [7, 9]. Inserting at index 1 is valid because the
		// presenter is already at index 0.
		contain = m_UserListUsersArray.contains((Object)hostUserID);
		if (!contain && UserMgr.getInstance().isUserOnline(hostUserID)) {
			m_UserListUsersArray.add(1, hostUserID);
		}
		// UserListMgr's entries are appended in their own order after the presenter and host.
		int nSize = UserListMgr.getInstance().getUserListArray().size();
    	for(int i = 0; i < nSize; ++i)
    	{
    		Integer uOid = UserListMgr.getInstance().getUserListArray().get(i);
    		m_UserListUsersArray.add(uOid);
    	}
    	
    	if( m_UserListAdapter != null ){
			m_UserListAdapter.onNotifyDataSetChanged();
		}
	}
	// 退出
	public void doExit(){
		// Finishes the instance registered on the app singleton, not necessarily this one, then
		// plays the slide-out animation.
		iMeetingApp.getInstance().m_pUserListActivity.finish();
		iMeetingApp.getInstance().m_pUserListActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				 // The back key still falls through to the superclass after doExit.
				 doExit();
				 break;
			default:
				break;
        }
        return super.onKeyDown(keyCode, event);
    }
	// onResume
	@Override
	protected void onResume() {
		super.onResume();
	}
	// 刷新一次数据
	public void notifyNeedsRefresh()
	{
		if( m_UserListAdapter != null ){
			m_UserListAdapter.notifyDataSetChanged();
		}
	}
	public void notifyDataSetChanged(boolean show)
	{
		// true hides the large-meeting panel, rebuilds the list and refreshes with the scroll
		// position restored; false only makes the panel the empty view, which the ListView shows
		// only when the adapter has no items.
		if( show==true ){
			ListView mlv = (ListView)this.findViewById(R.id.userlist_content_list);
			RelativeLayout rl_largeMeeting = (RelativeLayout)this.findViewById(R.id.userlist_content_largemeeting);
			mlv.setEmptyView(null);
			rl_largeMeeting.setVisibility(View.GONE);
			this.updateUserList();
			if( m_UserListAdapter != null ){
				m_UserListAdapter.onNotifyDataSetChanged(true);
			}
		}
		else{
			ListView mlv = (ListView)this.findViewById(R.id.userlist_content_list);
			RelativeLayout rl_largeMeeting = (RelativeLayout)this.findViewById(R.id.userlist_content_largemeeting);
			mlv.setEmptyView(rl_largeMeeting);
			if( m_UserListAdapter != null ){
				m_UserListAdapter.onNotifyDataSetChanged(false);
			}
		}
	}
	
	// 保存Item的位置，之后刷新的时候用
	public void saveItemPositions()
	{
		if( m_UserListAdapter != null ){
			m_UserListAdapter.saveItemPositions();
		}
	}
	// 监听模式的改变
	public void onMeetingModeNotify()
	{
		if( MeetingMgr.getInstance().isLargeMeetingMode() )
		{
			// Emptying the list and refreshing gives the adapter a count of 0, which is what makes
			// the empty view (the large-meeting panel) appear.
			m_UserListUsersArray.clear();
			this.notifyNeedsRefresh();
			ListView mlv = (ListView)this.findViewById(R.id.userlist_content_list);
			RelativeLayout rl_largeMeeting = (RelativeLayout)this.findViewById(R.id.userlist_content_largemeeting);
			mlv.setEmptyView(rl_largeMeeting);
		}
		else
		{
			this.notifyNeedsRefresh();
			ListView mlv = (ListView)this.findViewById(R.id.userlist_content_list);
			RelativeLayout rl_largeMeeting = (RelativeLayout)this.findViewById(R.id.userlist_content_largemeeting);
			mlv.setEmptyView(null);
			rl_largeMeeting.setVisibility(View.GONE);
		}
	}
	// 离开会议
	public void leaveMeeting()
	{
		// Clears the shared list without notifying the adapter.
		m_UserListUsersArray.clear();
	}
}
