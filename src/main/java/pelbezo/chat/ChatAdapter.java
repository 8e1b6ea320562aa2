/*
 * A list adapter for meeting chat that batches incoming PDUs and applies them to the displayed
 * rows. onReceive only queues a PDU. On the first call it also starts a Timer that posts message
 * 11 every 500 ms to a Handler, so checkRefreshData runs on that handler's thread rather than the
 * timer thread. checkRefreshData drains the queue: it applies deletions and public-chat clears,
 * appends chat rows with a time-header flag, adds welcome rows, and mirrors changes to the tanmu
 * controller. It then notifies the list and scrolls it. getView builds rows through ChatMgr's VC
 * and binds each one through chatItemLayout.
 */
package pelbezo.chat;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;

public class ChatAdapter extends BaseAdapter {

    /**
     * Null until setListView is called; when set, checkRefreshData scrolls it after any pass that
     * changed rows.
     */
    private ChatListView m_ChatListView = null;

	// Timer related
	private Timer m_RefreshCheckTimer = null;

	/**
	 * The last positive chat index seen on a non-delete PDU. A clear flag turns it into the new
	 * minimum serial, and clearPublicAll compares against it before dropping welcome rows.
	 */
	private int m_dwChatIndex = 0;

	/**
	 * The lowest public-chat serial most recently reported. A larger report removes public rows
	 * below it; clearItems resets it to 1.
	 */
	private int m_dwSvrChatMinSerialNum = 0;

	/**
	 * Minute value of the last row whose time was shown. A new row shows its time when it differs
	 * by 3 or more: from 10, a row at 12 is not flagged, while a row at 13 is flagged and becomes
	 * the new value.
	 */
	private int m_nLastTimeMinutes = 0;
	private boolean m_bNeedRefreshData = false;
	/**
	 * Set only by refreshData, so notifyDataSetChanged runs even when the pass changed nothing.
	 */
	private boolean m_bForceRefreshData = false;

	private List<ChatRecordObject> m_ChatList;

	/**
	 * PDUs queued by onReceive; the next checkRefreshData pass empties the list.
	 */
	private List<ChatPDU> m_ChatPendingList;

    public void setListView(ChatListView pChatListView) {
		m_ChatListView = pChatListView;
    }

	public static class ChatViewHolder {
		public View chatvmgLayout;
		public TextView contentView;// 内容
		public LinearLayout vmgLayout1;// 语音控件

		public LinearLayout vmgLayout2;// 语音控件
		public ImageView vmgBackView;// 语音控件

		public ImageView vmgFrontView;// 语音控件
		public TextView vmgTimeView;// 语音控件
		public ImageView vmgErrorView;// 发送失败图标
		public LinearLayout chatTime;// 显示时间
		public LinearLayout welcome;// 欢迎信息
		public TextView welcomeText;// 欢迎信息
		public TextView chatTimeText;// 显示时间
		public LinearLayout Blanklayout0;// message
		public LinearLayout Blanklayout1;// message
	}
	/**
	 * One displayed row: the PDU plus whether a time header is drawn above it.
	 */
	public class ChatRecordObject {
		public ChatPDU m_ChatPDU;
		public boolean m_bShowTime = false;

		public ChatRecordObject() {
			m_ChatPDU = null;
			m_bShowTime = false;
		}
	}

	public ChatAdapter() {
		m_ChatList = new ArrayList<ChatRecordObject>();
		m_ChatPendingList = new ArrayList<ChatPDU>();
	}

	/**
	 * Together with isEnabled, every row is reported as disabled; links in the content stay
	 * clickable through the LinkMovementMethod set in getView.
	 */
	@Override public boolean areAllItemsEnabled(){
		return false;
	}

	@Override public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return m_ChatList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		if (position < m_ChatList.size()) {
			return m_ChatList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView;
		ChatViewHolder holder;
		if (convertView != null) {
			itemView = (LinearLayout) convertView;
			// The reuse path depends on the holder stored with setTag when the row was first
			// built.
			holder = (ChatViewHolder) itemView.getTag();
		} else {
			holder = new ChatViewHolder();

			itemView = ChatMgr.getInstance().getVC().inflateChatItemView();

			LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
			// With attachToRoot false, this layout is not added to itemView here, so its child
			// views are looked up on it rather than on itemView.
			holder.chatvmgLayout = inflater.inflate(R.layout.chatvmglayout, itemView, false);

			holder.contentView = (TextView) itemView.findViewById(R.id.chatitemcontent);
			holder.vmgLayout1 = (LinearLayout) itemView.findViewById(R.id.chatvmglayout1);
			holder.vmgLayout2 = (LinearLayout) itemView.findViewById(R.id.chatvmglayout2);
			holder.vmgBackView = (ImageView) holder.chatvmgLayout.findViewById(R.id.chatvmgbackview);
			holder.vmgFrontView = (ImageView) holder.chatvmgLayout.findViewById(R.id.chatvmgfrontview);
			holder.vmgTimeView = (TextView) holder.chatvmgLayout.findViewById(R.id.chatvmgtimeview);
			holder.vmgErrorView = (ImageView) holder.chatvmgLayout.findViewById(R.id.chatvmgerrorview);

			holder.Blanklayout0 = (LinearLayout) itemView.findViewById(R.id.firstblank);
			holder.Blanklayout1 = (LinearLayout) itemView.findViewById(R.id.otherblank);

			holder.chatTime = (LinearLayout) itemView.findViewById(R.id.chat_time);
			holder.chatTimeText = (TextView) itemView.findViewById(R.id.chat_time_text);

            holder.welcome = (LinearLayout) itemView.findViewById(R.id.welcome);
            holder.welcomeText = (TextView) itemView.findViewById(R.id.welcomecontent);
			holder.welcome.setVisibility(View.GONE);
			// Teacher-phone mode swaps backgrounds, colors and voice text size only when a row is
			// first built; reused rows keep them.
			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                holder.chatTime.setBackgroundResource(R.drawable.bg_wdkc_time_t);
                holder.chatTimeText.setTextColor(Color.parseColor("#929292"));

                holder.welcome.setBackgroundResource(R.drawable.bg_wdkc_time_t);//设置边正反背景
                holder.welcomeText.setTextColor(Color.parseColor("#929292"));//设置边框和文字正反颜色

                holder.chatvmgLayout.setBackgroundColor(Color.parseColor("#00000000"));//设置语音部分正反颜色
                holder.vmgBackView.setBackgroundResource(R.drawable.bg_voice_t); //设置语音正反背景
                holder.vmgTimeView.setTextSize(11);
			}
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

			itemView.setTag(holder);
		}

		// Only the first row shows the firstblank spacer; every other row shows otherblank.
		if (0 == position) {
			holder.Blanklayout0.setVisibility(View.VISIBLE);
			holder.Blanklayout1.setVisibility(View.GONE);
		} else {
			holder.Blanklayout0.setVisibility(View.GONE);
			holder.Blanklayout1.setVisibility(View.VISIBLE);
		}

		// While a ChatListView reports isOnMeasure, the row is returned without chatItemLayout
		// binding its content.
		if (!(parent instanceof ChatListView) || !((ChatListView) parent).isOnMeasure) {
			ChatRecordObject chatObj = m_ChatList.get(position);
			ChatMgr.getInstance().getVC().chatItemLayout(chatObj, itemView, position);
			itemView.postInvalidate();
		}

        return itemView;
	}

	/**
	 * Returns item.isChat() at once, before the item has been applied. The Handler uses the looper
	 * of the thread making the first call, so that thread must have one.
	 */
	public boolean onReceive(ChatPDU item) {
		if (null == m_RefreshCheckTimer) {
			m_RefreshCheckTimer = new Timer();
			final Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 11) {
						checkRefreshData();
					}
				}
			};
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 11;
					myHandler.sendMessage(message);
				}
			};
			// No initial delay, then a tick every 500 ms; a tick does nothing unless onReceive or
			// refreshData set a flag.
			m_RefreshCheckTimer.schedule(task, 0, 500);
		}

		m_bNeedRefreshData = true;
		m_ChatPendingList.add(item);
        return item.isChat();
	}

	public int getChatIndex() {
		return m_dwChatIndex;
	}

    /**
     * Empties both lists, then forces a refresh; with nothing pending, that refresh only notifies
     * the list and may clear the chat tip.
     */
    public void clearItems() {
		m_nLastTimeMinutes = 0;
        m_ChatList.clear();
		m_ChatPendingList.clear();
		m_dwSvrChatMinSerialNum = 1;
        m_bNeedRefreshData = true;
		refreshData();
    }

	/**
	 * An argument of 0 removes every public row and every welcome row. Any other value removes
	 * public rows whose positive index is below it; welcome rows go only when the value equals
	 * m_dwChatIndex + 1. Each removal steps the index back so the shifted row is checked. For
	 * example, indexes 5, 6 and 7 with an argument of 7 lose 5 and 6.
	 */
	private boolean clearPublicAll(int nChatIndex) {
		int nIndex;
		boolean bNeedRefresh = false;
		if (0 == nChatIndex) {
			for (int nAllIndex = 0; nAllIndex < m_ChatList.size(); nAllIndex++) {
				ChatPDU pPDU = m_ChatList.get(nAllIndex).m_ChatPDU;
				if (ChatPDU.MSG_TYPE_PUBLIC == pPDU.bMessageType) {
					m_ChatList.remove(nAllIndex);
					//如果有正在播放的语音，停止播放
					ChatMgr.getInstance().stopVoiceMsg(pPDU);
					nAllIndex--;
					bNeedRefresh = true;
				} else if (pPDU.bWelcomeMsg) {
					m_ChatList.remove(nAllIndex);
					nAllIndex--;
					bNeedRefresh = true;
				}
			}
		} else {
			for (nIndex = 0; nIndex < m_ChatList.size(); nIndex++) {
				ChatPDU pPDU = m_ChatList.get(nIndex).m_ChatPDU;
				if (ChatPDU.MSG_TYPE_PUBLIC == pPDU.bMessageType) {
					if (pPDU.getChatIndex() > 0) {
						int nTmpChatIndex = pPDU.getChatIndex();
						if (nTmpChatIndex < nChatIndex) {
							m_ChatList.remove(nIndex);
							//如果有正在播放的语音，停止播放
							ChatMgr.getInstance().stopVoiceMsg(pPDU);
							nIndex--;
							bNeedRefresh = true;
						}
					}
				} else if (pPDU.bWelcomeMsg) {
					if (nChatIndex == m_dwChatIndex + 1)// 不能一直清除最后一条欢迎
					{
						m_ChatList.remove(nIndex);
						nIndex--;
						bNeedRefresh = true;
					}
				}
			}
		}

		if (bNeedRefresh) {
			// 重新设置是否需要显示时间的标记
			m_nLastTimeMinutes = 0;
			for (nIndex = 0; nIndex < m_ChatList.size(); nIndex++) {
				ChatRecordObject chatObj = m_ChatList.get(nIndex);
				chatObj.m_bShowTime = false;
				if (Math.abs(m_nLastTimeMinutes - chatObj.m_ChatPDU.getChatRecordTime2()) >= 3) {
					chatObj.m_bShowTime = true;
					m_nLastTimeMinutes = chatObj.m_ChatPDU.getChatRecordTime2();
				}
			}
			if (m_ChatList.size() < 1) {
                if (null != iMeetingApp.getInstance().getIMainActivity()) {

                    clearChatTip();
                }
			}
		}
		//清空了会议现在所有的公聊缓存，也要清空弹幕信息缓存
		if (null != iMeetingApp.getInstance().getIMainActivity() &&  iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null) {
            TanmuViewController tanmu = iMeetingApp.getInstance().getIMainActivity().getTanmuViewController();
            // Runs whether or not this list lost any rows.
            tanmu.clearPublicAll(nChatIndex);
        }

		return bNeedRefresh;
	}
	private void clearChatTip(){
        // Nothing is cleared in WRF player or assistant mode. Presenters use the teacher tab
        // controller in teacher-phone mode or the tab controller in teacher-pad mode; other users
        // use the tab controller.
        if( iMeetingApp.getInstance().getIMainActivity()!=null&& !iMeetingApp.getInstance().isWrfPlayerMode() && !iMeetingApp.getInstance().isAssistantMode()){
            if (UserMgr.getInstance().isPresenter()) {
                if(iMeetingApp.getInstance().isTeacherPhoneMode() && iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController() != null){
                    iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().clearChatTip();
                }else if(iMeetingApp.getInstance().isTeacherPadMode() && iMeetingApp.getInstance().getIMainActivity().getMTabViewController() != null){
                    iMeetingApp.getInstance().getIMainActivity().getMTabViewController().clearChatTip();
                }
            } else if (iMeetingApp.getInstance().getIMainActivity().getMTabViewController() != null) {
                iMeetingApp.getInstance().getIMainActivity().getMTabViewController().clearChatTip();
            }
        }
	}

	private interface Action {
		public boolean Run(ChatRecordObject chatObj);
	}

	public void refreshData() {
		// Runs on the caller's thread immediately, instead of waiting for the timer.
		m_bForceRefreshData = true;
		checkRefreshData();
	}

	private void checkRefreshData() {
		boolean bCanDelMsg;
		if (!m_bNeedRefreshData && !m_bForceRefreshData) {
			return;
		}

		boolean bNeedRefresh = false;
		// Resets each pass. Once a PDU in the batch carries CHATCANDELETE_V, later delete PDUs in
		// that batch are skipped, but earlier ones have already been applied, so queue order
		// matters.
		bCanDelMsg = true;
		TanmuViewController tanmuViewController =  null;
		if (null != iMeetingApp.getInstance().getIMainActivity() &&  iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null) {
            tanmuViewController = iMeetingApp.getInstance().getIMainActivity().getTanmuViewController();
        }
		for (int nIndex = 0; nIndex < m_ChatPendingList.size(); nIndex++) {
			ChatPDU item = m_ChatPendingList.get(nIndex);

			if (item.PropMap.containsKey(ChatPDU.CHATCANDELETE) && item.PropMap.get(ChatPDU.CHATCANDELETE).equals(ChatPDU.CHATCANDELETE_V)) {// 总开关，消息不可删
				bCanDelMsg = false;
			}

			if (item.PropMap.containsKey(ChatPDU.GIFTMSG) && item.PropMap.get(ChatPDU.GIFTMSG).equals(ChatPDU.GIFTMSG_V)) {// 赠送通知
			}

			if (ChatPDU.MSG_TYPE_DELETE == item.bMessageType) {// 删除
				if (bCanDelMsg) {
					if (doDeleteOneChatMsg(item)) {
						bNeedRefresh = true;
					}
					if (tanmuViewController != null) {
						tanmuViewController.doDeleteOneChatMsg(item);
					}
				}
			} else {
				if (item.getChatIndex() > 0) {
					// Updated before checkClearPublicChatPDU, which may read it for this same
					// item.
					m_dwChatIndex = item.getChatIndex();
				}

				// 判断是否需要清空公聊
				bNeedRefresh = checkClearPublicChatPDU(item) || bNeedRefresh;

				if (item.isChat()) {
					if (!item.isDeleted()) {
						ChatRecordObject chatObj = new ChatRecordObject();
						chatObj.m_ChatPDU = item;
						chatObj.m_bShowTime = false;
						// Example: if the last shown minute is 58 and the item's minute is 2, the
						// difference is 56, so the time header is shown.
						if (Math.abs(m_nLastTimeMinutes - item.getChatRecordTime2()) >= 3) {// 如果两条聊天记录时间相隔3分钟及以上就显示时间
							chatObj.m_bShowTime = true;
							m_nLastTimeMinutes = item.getChatRecordTime2();
						}
						m_ChatList.add(chatObj);
						bNeedRefresh = true;
                        // 判断是否需要添加欢迎信息
						if (item.isHaveDataSend() && MeetingMgr.getInstance().isFirstLogin()) {
							// The welcome row is added right after the chat row that carried the
							// data-send flag.
							addWelcomeMsg();
							bNeedRefresh = true;
						}

						if (tanmuViewController != null) {
							tanmuViewController.onReceive(item);
						}
					}

				} else if (item.isServerNoData() && MeetingMgr.getInstance().isFirstLogin()) {// 判断是否需要添加欢迎信息(可能没有聊天数据)
					// Covers a first login where the server reports no chat data, so the welcome
					// row is the only row.
					addWelcomeMsg();
					bNeedRefresh = true;
				}
			}
		}
		m_ChatPendingList.clear();

		// The force flag is cleared only after this check, so a refreshData call always notifies.
		if (bNeedRefresh || m_bForceRefreshData) {
			  notifyDataSetChanged();
		}
		m_bNeedRefreshData = false;
		m_bForceRefreshData = false;
		if (m_ChatList.size() < 1) {
            if (null != iMeetingApp.getInstance().getIMainActivity()) {

                clearChatTip();
            }
		}

		// The tanmu controller refreshes only when rows actually changed; a forced refresh with no
		// changes skips it.
		if (bNeedRefresh && tanmuViewController != null) {
			tanmuViewController.refreshData();
		}

		if (null != m_ChatListView && bNeedRefresh){
			// Scrolls only when rows changed, passing a position 100 beyond getCount().
			m_ChatListView.setSelection(getCount() + 100);
		}
	}

	/*
	 * 判断是否需要清空公聊
	 */
	private boolean checkClearPublicChatPDU(ChatPDU PDU) {
		// 清空公聊标识
		boolean bNeedRefresh = true;
		// A clear flag removes all public rows, sets the minimum to m_dwChatIndex + 1 and reports
		// a refresh. Otherwise a numeric CHATMINSERIALNUM above the stored one clears older public
		// rows. For example, stored 1 and reported 40 clears public indexes 1 to 39 and stores 40.
		// A non-numeric value makes Integer.parseInt throw NumberFormatException.
		if (PDU.isClearFlag()) {// 说明公聊清空
			// 清空所有公聊消息
			clearPublicAll(0);
			m_dwSvrChatMinSerialNum = m_dwChatIndex + 1;
		} else {
			bNeedRefresh = false;
			String strMinNum = PDU.PropMap.get(ChatPDU.CHATMINSERIALNUM);
			if (null != strMinNum && !strMinNum.isEmpty()) {
				int dwSvrChatMinSerialNum = Integer.parseInt(strMinNum);
				if (m_dwSvrChatMinSerialNum < dwSvrChatMinSerialNum) {
					// 清空指定的公聊消息记录
					bNeedRefresh = clearPublicAll(dwSvrChatMinSerialNum);
				}
				m_dwSvrChatMinSerialNum = dwSvrChatMinSerialNum;
			}
		}
		return bNeedRefresh;
	}

	private boolean doDeleteOneChatMsg(ChatPDU pdu) {
		boolean bDeleted = false;

		Action ac = null;
		// The matcher is chosen by precedence: a nonzero WRF chat id first, then a nonzero public
		// chat index, then sender web id plus raw time string on non-public rows.
		final int nChatIndex = pdu.getChatIndex();
		final int nWRFChatID = pdu.getWRFChatID();
		if (0 != nWRFChatID) {// 删除WRFChatID指定的消息
			ac = new Action() {
				@Override public boolean Run(ChatRecordObject chatObj) {
					return chatObj.m_ChatPDU.getWRFChatID() == nWRFChatID;
				}
			};
		} else if (0 != nChatIndex) {// 删除公聊中ChatIndex 指定的消息
			ac = new Action() {
				@Override public boolean Run(ChatRecordObject chatObj) {
					return ChatPDU.MSG_TYPE_PUBLIC == chatObj.m_ChatPDU.bMessageType && chatObj.m_ChatPDU.getChatIndex() == nChatIndex;
				}
			};
		} else {// 删除@CHATRECORDTIMERAW和@SENDER_WEBID指定的私聊/群聊消息
			final long ullSenderWebID = pdu.getSenderWebID();
			final String strTime = pdu.PropMap.get(ChatPDU.TIME);
			ac = new Action() {
				@Override public boolean Run(ChatRecordObject chatObj) {
					return ChatPDU.MSG_TYPE_PUBLIC != chatObj.m_ChatPDU.bMessageType && chatObj.m_ChatPDU.getChatRecordTimeRaw().equals(strTime) && chatObj.m_ChatPDU.getSenderWebID() == ullSenderWebID;
				}
			};
		}
		if (null != ac) {
			// Scans from the newest row back and removes only the first match, so duplicates need
			// one delete PDU each.
			for (int nIndex = m_ChatList.size() - 1; nIndex >= 0; nIndex--) {
				ChatRecordObject chatObj = m_ChatList.get(nIndex);
				if (ac.Run(chatObj)) {
					m_ChatList.remove(nIndex);
					//如果有正在播放的语音，停止播放
					ChatMgr.getInstance().stopVoiceMsg(chatObj.m_ChatPDU);
					// The row that moves into the deleted slot gets a time header, unless it is a
					// welcome row, so a removed header is not lost; m_nLastTimeMinutes is left
					// unchanged.
					if (nIndex < m_ChatList.size()) {
						if (!m_ChatList.get(nIndex).m_ChatPDU.bWelcomeMsg) {
							m_ChatList.get(nIndex).m_bShowTime = true;
						}
					}
					bDeleted = true;
					break;
				}
			}
		}
		return bDeleted;
	}

	/**
	 * Builds a local PDU with a fixed greeting and the server time formatted HH:mm:ss with a
	 * trailing space. The message type is 0, and both source and target are the user's own id. The
	 * row's time flag stays false and m_nLastTimeMinutes is untouched; callers set the refresh
	 * flag themselves.
	 */
	private void addWelcomeMsg() {
		// 添加欢迎词
		String sendContent = "欢迎进入课堂";
		ChatPDU SChatPDU = new ChatPDU();
		ChatInfo ctinf = new ChatInfo();
		ctinf.m_content = sendContent;
		SChatPDU.ChatList.add(ctinf);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
		String date = sDateFormat.format(MeetingMgr.getInstance().getServerTime()) + " ";
		SChatPDU.PropMap.put(ChatPDU.TIME, date);
		SChatPDU.bMessageType = 0;
		SChatPDU.ReqSourceUserID = MeetingMgr.myUserID();
		SChatPDU.ReqTargetUserID = MeetingMgr.myUserID();
		SChatPDU.bWelcomeMsg = true;
		ChatRecordObject chatObj = new ChatRecordObject();
		chatObj.m_ChatPDU = SChatPDU;
		chatObj.m_bShowTime = false;
		m_ChatList.add(chatObj);
	}
}
