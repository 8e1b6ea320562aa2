/*
 * Binds user IDs from a list held by the activity to teacher-side rows showing the name with a
 * role tag, connecting line images, a hand-up mark and camera and mic buttons, all taken from
 * UserMgr and UserStatusMgr. Rows are recycled through a holder kept in each view's tag, so every
 * branch in getView resets the state a previous binding may have left. saveItemPositions records
 * the IDs of the rows on screen; onNotifyDataSetChanged(true) then scrolls back to the first of
 * those IDs still in the list. Callers therefore save positions before changing the list and
 * refresh with true afterwards.
 */
package pelbezo.imeeting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.UserListBaseAdapter;

class UserListTeacherAdapter extends UserListBaseAdapter {
	private List<Integer> m_pUserListInfoArray = null;
	private UserListTeacherActivity m_Act = null;
	private List<Integer> m_VisibleItemUserID;
	public UserListTeacherAdapter(Context context, List<Integer> pUserListInfoArray, UserListTeacherActivity act) {
		super();
		m_Act = act;
		m_context = context;
		m_pUserListInfoArray = pUserListInfoArray;
	}

	@Override
	public int getCount() {
		return m_pUserListInfoArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null, which getView and saveItemPositions both skip.
		if (position < m_pUserListInfoArray.size()) {
			return m_pUserListInfoArray.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public View getView(final int m_nPosition, View convertView, ViewGroup m_parentView) {
		if (m_Act == null) {
			return null;
		}
		
		UserListBaseAdapter.UserListItemView holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			holder = new UserListBaseAdapter.UserListItemView();
			holder.m_adapter = this;
			convertView = View.inflate(m_context, R.layout.user_listitem_teacher, null);
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.item_username_text = (TextView) convertView.findViewById(R.id.userlist_item_username);
			holder.item_camera_btn = (ImageView) convertView.findViewById(R.id.userlist_item_camera_btn);
			holder.item_mic_btn = (ImageView) convertView.findViewById(R.id.userlist_item_mic_btn);
			holder.item_firstline_blank = (LinearLayout) convertView.findViewById(R.id.userlist_item_firstline_blank);
			convertView.setTag(holder);
		} else {
			holder = (UserListBaseAdapter.UserListItemView) convertView.getTag();
		}

		// 第一条需要画出空白
		if (m_nPosition == 0) {
			holder.item_firstline_blank.setVisibility(View.VISIBLE);
		}
		else {
			holder.item_firstline_blank.setVisibility(View.GONE);
		}
		
		// appear line
		ImageView imgFirstLine = (ImageView) convertView.findViewById(R.id.first_line);
		ImageView imgNextLine = (ImageView) convertView.findViewById(R.id.next_line);
		ImageView imgFinalLine = (ImageView) convertView.findViewById(R.id.final_line);
		// The three line images depend on the row's place; with 3 items row 0 shows the first and
		// next lines, row 1 the next line, row 2 the final line; with 1 item row 0 shows the first
		// and final lines.
		if( m_nPosition == 0 )			// top
		{
			imgFirstLine.setVisibility(View.VISIBLE);
			if( this.getCount() == 1 )	// list ony had one item
			{
				imgNextLine.setVisibility(View.INVISIBLE);
				imgFinalLine.setVisibility(View.VISIBLE);
			}
			else						// it is top, but not the end
			{
				imgNextLine.setVisibility(View.VISIBLE);
				imgFinalLine.setVisibility(View.INVISIBLE);
			}
		}
		else if( m_nPosition == (this.getCount() - 1) ) 	// end
		{
			imgFirstLine.setVisibility(View.INVISIBLE);
			imgNextLine.setVisibility(View.INVISIBLE);
			imgFinalLine.setVisibility(View.VISIBLE);
		}
		else															// center, not top and not end
		{
			imgFirstLine.setVisibility(View.INVISIBLE);
			imgNextLine.setVisibility(View.VISIBLE);
			imgFinalLine.setVisibility(View.INVISIBLE);
		}
		
		final Integer dwUserID = (Integer)this.getItem(m_nPosition);
		// A null ID leaves the row as it was bound before.
		if( dwUserID != null )
		{
			holder.m_dwUserID = dwUserID;
			holder.m_nPosition = m_nPosition;
			holder.m_convertView = convertView;
			holder.m_parentView = m_parentView;
			
			String username = this.getUserName(dwUserID);
			holder.item_username_text.setText(username);
			
			int status = UserStatusMgr.getInstance().getUserStatus(dwUserID);
			ImageView imgHandUp = (ImageView) convertView.findViewById(R.id.userlist_item_handup);
			// Status bit 0x20 alone controls the hand-up image.
			if ((status & 0x20) == 0x20) {
				imgHandUp.setVisibility(View.VISIBLE);
			} else { 
				imgHandUp.setVisibility(View.INVISIBLE);
			}
			// Bit 0x04 shows the camera button and bit 0x02 picks the selected icon; the click
			// listener is set again on each bind because the row may have belonged to another
			// user.
			if( (status & 0x04) == 0x04 )
			{
				if( (status & 0x02) == 0x02 )
				{
					holder.item_camera_btn.setImageResource(R.drawable.icon_user_camera_sel);
				}
				else																				// close
				{
					holder.item_camera_btn.setImageResource(R.drawable.icon_user_camera);
				}
				holder.item_camera_btn.setVisibility(View.VISIBLE);
				holder.item_camera_btn.setOnClickListener(new View.OnClickListener()
		        {
					@Override
					public void onClick(View v) {
						VideoMgr.getInstance().onCameraButtonClicked(dwUserID);
					}
		        });
			}
			else 
			{
				holder.item_camera_btn.setVisibility(View.INVISIBLE);
				// setOnClickListener made the button clickable on an earlier binding of this
				// recycled row, so clicking is turned off here.
				holder.item_camera_btn.setClickable(false);
			}
			
			// Bit 0x40 shows the mic button and bit 0x01 picks the selected icon and starts the
			// holder's timer; every other case clears the flash flag and stops the timer so a
			// recycled row does not keep it running.
			if( (status & 0x40) == 0x40 )
			{
				if( (status & 0x01) == 0x01 )
				{
					holder.item_mic_btn.setImageResource(R.drawable.icon_user_mic_sel);
					holder.startTimer();
				}
				else																			// close
				{
					holder.item_mic_btn.setImageResource(R.drawable.icon_user_mic);
					holder.m_bMICNeedsFlash = false;
					holder.stopTimer();
				}
				holder.item_mic_btn.setVisibility(View.VISIBLE);
				holder.item_mic_btn.setOnClickListener(new View.OnClickListener()
		        {
					@Override
					public void onClick(View v) {
						AudioMgr.getInstance().onMicButtonClicked(dwUserID);
					}
		        });
			}
			else 
			{
				holder.item_mic_btn.setVisibility(View.INVISIBLE);
				holder.item_mic_btn.setClickable(false);
				
				holder.m_bMICNeedsFlash = false;
				holder.stopTimer();
			}
			
			holder.m_bMIC_StaticPIC = true;
		}
		
		return convertView;
	}
	
	// 得到 username
	private String getUserName( int dwUserID )
	{
		// Fallback when neither the user data nor the nickname lookup yields a name; an empty
		// nickname is not used.
		String ret = "\u672a\u77e5\u7528\u6237\u540d";
		UserMgr.UserInfoData user_info = UserMgr.getInstance().getUserDataByID(dwUserID);
		if(user_info != null) {
			ret = user_info.m_NickName;
		}
		else
		{
			String nickName = UserMgr.getInstance().getUserNickNameByUserID(dwUserID);
			if( !nickName.isEmpty() ) {
				ret = nickName;
			}
		}
		// Only one role tag is added, checked in order presenter, host, then the third role; each
		// gets an extra tag when the ID is the local user's.
		if( UserMgr.getInstance().isPresenter(dwUserID) ){
			if (dwUserID == MeetingMgr.myUserID()) {
				ret += " (\u4e3b\u8bb2)(\u672c\u673a)";
			}
			else {
				ret += " (\u4e3b\u8bb2)";
			}
		}
		else if( UserMgr.getInstance().isHost(dwUserID) ){
			if (dwUserID == MeetingMgr.myUserID()) {
				ret += " (\u52a9\u6559)(\u672c\u673a)";
			}
			else {
				ret += " (\u52a9\u6559)";
			}
		}
		else if( UserMgr.getInstance().isAnsTeacher(dwUserID) ){
			if (dwUserID == MeetingMgr.myUserID()) {
				ret += " (\u7b54\u7591)(\u672c\u673a)";
			}
			else {
				ret += " (\u7b54\u7591)";
			}
		}
		return ret;
	}
	
	public void saveItemPositions()
	{
		// Visible positions are inclusive at both ends; a fresh list replaces the previous record
		// each call.
		int first = this.m_OwnerListView.getFirstVisiblePosition();
	    int last = this.m_OwnerListView.getLastVisiblePosition();

	    m_VisibleItemUserID = new ArrayList<Integer>();
	    for (int i = first; i <= last; ++i) {
	    	Integer item = (Integer)this.getItem(i);
	    	if(item == null) {
	    		continue;
	    	}
	        m_VisibleItemUserID.add(item);
	    }
	}
	public void onNotifyDataSetChanged(boolean bSave)
	{
		int firstVisiblePos = 0;
		int top = 0;
		if( bSave == true )
		{
			// The top child's pixel offset lets the restored row keep its partial scroll.
			View v = m_OwnerListView.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();

			if (m_VisibleItemUserID != null)
			{
				// Saved IDs are tried in screen order; e.g. saved [12, 15] with 12 removed and 15
				// now at index 4 restores to index 4.
				for( Integer itemID: m_VisibleItemUserID )
				{
					if( m_pUserListInfoArray.contains(itemID) )
					{
						firstVisiblePos = m_pUserListInfoArray.indexOf(itemID);
						break;
					}
				}
			}
		}
		super.notifyDataSetChanged();
		if( bSave )
		{
			// A position of 0 skips the restore and keeps the saved IDs, so saving is cleared only
			// after a scroll is restored.
			if( firstVisiblePos!=0 )
			{
				m_OwnerListView.setSelectionFromTop(firstVisiblePos, top);
				m_VisibleItemUserID.clear();
			}
		}
	}
}
