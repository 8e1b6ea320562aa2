/*
 * Adapts a list of user ids, which the list page owns and updates in place, for a list view, and
 * can keep the scroll position across refreshes. saveItemPositions records the ids currently on
 * screen. onNotifyDataSetChanged(true) then scrolls back to the first of those ids still present,
 * at the old top offset.
 */
package pelbezo.imeeting.viewcontroller;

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

/**
 * 学员列表页的适配器: 行由 UserListBaseAdapter 按用户号画出; 用户号表归列表页所有并由它原地刷新,
 * 适配器不复制. 刷新时按保存的可见用户恢复滚动位置.
 */
public class UserListAdapter extends UserListBaseAdapter {
	private List<Integer> m_pUserListInfoArray = null;
	private UserListViewController m_VC = null;
	private List<Integer> m_VisibleItemUserID;
	public UserListAdapter(Context context, List<Integer> pUserListInfoArray, UserListViewController vc) {
		super();
		m_VC = vc;
		m_context = context;
		m_pUserListInfoArray = pUserListInfoArray;
	}

	@Override
	public int getCount() {
		return m_pUserListInfoArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null, which saveItemPositions skips.
		if (position < m_pUserListInfoArray.size()) {
			return m_pUserListInfoArray.get(position);
		}
		else {
			return null;
		}
	}

	public void saveItemPositions()
	{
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
			// The top offset of the first child keeps a partly scrolled row at the same pixel
			// position. With no children, the offset is 0.
			View v = m_OwnerListView.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();

			if (m_VisibleItemUserID != null)
			{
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
			// A result of 0 (the first saved id sits at index 0, or no saved id is found) skips
			// the restore and leaves the saved ids in place.
			if( firstVisiblePos!=0 )
			{
				m_OwnerListView.setSelectionFromTop(firstVisiblePos, top);
				m_VisibleItemUserID.clear();
			}
		}
	}
}
