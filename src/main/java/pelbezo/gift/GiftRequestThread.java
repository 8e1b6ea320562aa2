/*
 * Runs gift-related HTTP requests on a background Looper thread and hands the parsed results to a
 * Handler bound to the constructing thread. Callers construct it with a view controller, call
 * start(), which waits until the worker Handler exists, and then call startGiftThread() to enter
 * the task loop. queryGift, balanceQuery, sendGift and sendGiftComboEnd push GiftTasks onto a
 * locked list and notify m_NotifyEvent, which wakes the loop. Each request is retried up to three
 * times, and its JSON reply is checked against the current meeting's IDs. m_lastSendData keeps the
 * last successful send, so combos merge and can later be reported to chat.
 */
package pelbezo.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;

public class GiftRequestThread extends Thread {
	
	/**
	 * The only message the worker Handler acts on; it runs execute(), which keeps the looper
	 * thread busy until m_isRunning goes false.
	 */
	private static final int SGIFT_TARTTHREAD = 1;
	/**
	 * Each request makes up to this many HTTP-plus-parse attempts before the result is reported as
	 * "NetErr".
	 */
	private static final int m_MaxTryTimes = 3;
	
	/**
	 * Written on the worker thread in run() and read on the caller thread by start(),
	 * startGiftThread() and exit(), hence volatile.
	 */
	private volatile Handler m_Handler = null;
	private Looper m_Looper = null;
	/**
	 * Set by startGiftThread() and cleared by exit(); it gates both the task loop and whether
	 * results are delivered.
	 */
	private volatile boolean m_isRunning = false;
	
	/**
	 * FIFO queue guarded by its own monitor, because callers push onto it from their own threads
	 * while the worker pops.
	 */
	private List<GiftTask> m_GiftTaskList = new ArrayList<GiftTask>();
	/**
	 * Also used as a lock; an empty GiftGUID means there is no send waiting to be reported to
	 * chat.
	 */
	private GiftMgr.SendData m_lastSendData= new GiftMgr.SendData();
	private GiftViewController m_pVC = null;
	
	/**
	 * Shared by the startup handshake in start()/run() and by the wake-ups from pushTask() and
	 * exit().
	 */
	public Object m_NotifyEvent = new Object();
	
	/**
	 * One queued request; the action type selects the work in doTask (1 query, 2 balance, 4 send,
	 * 5 combo end), and strURL is filled in by pushTask.
	 */
	public static class GiftTask {
		int iActionType;
		boolean bResult;
		String strURL;
		String strReturnData;
		GiftMgr.GiftAttri stGiftAttri;
		
		GiftTask(int iActionType, GiftMgr.GiftAttri stGiftAttri) {
			this.iActionType = iActionType;
			this.bResult = false;
			this.strReturnData = "";
			this.stGiftAttri = stGiftAttri;
		}
		
		/**
		 * Copies into this task's existing stGiftAttri rather than sharing the other's, so
		 * stGiftAttri must be non-null; strURL is not copied.
		 */
		void clone(GiftTask other) {
			this.iActionType = other.iActionType;
			this.stGiftAttri.clone(other.stGiftAttri);
			this.bResult = other.bResult;
			this.strReturnData = other.strReturnData;
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructs this object, and worker results are handled there.
	 */
	private Handler m_GiftHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// chat info is still delivered after the thread has stopped
			if (!m_isRunning && msg.what != GiftMgr.MSG_GIFT_SENDCHAT)
				return;
			
			switch (msg.what) {
			case GiftMgr.MSG_GIFT_QUERY:
				GiftMgr.getInstance().checkGiftQuery(m_pVC, (GiftMgr.GiftQueryData)msg.obj);
				break;
			case GiftMgr.MSG_GIFT_SEND:
				GiftMgr.getInstance().checkSendGift(m_pVC, (GiftMgr.GiftSendData)msg.obj);
				break;
			case GiftMgr.MSG_GIFT_BALANCEQUERY:
				GiftMgr.getInstance().checkBalanceQuery(m_pVC, (GiftMgr.BalanceQueryData)msg.obj);
				break;
			case GiftMgr.MSG_GIFT_DOWNLOAD:
				GiftMgr.getInstance().addDownload(m_pVC, (GiftMgr.GiftData)msg.obj);
				break;
			case GiftMgr.MSG_GIFT_SENDCHAT:
				GiftMgr.getInstance().sendChatInfo(m_pVC, (GiftMgr.SendData)msg.obj, msg.arg1 == 1);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		};	
	};
	
	public GiftRequestThread(GiftViewController pVC) {
		m_pVC = pVC;
	}
	
	/**
	 * Gives the thread a Looper, creates m_Handler on it, signals start(), and then blocks in
	 * Looper.loop() until exit() quits it.
	 */
	public void run() {
		
		Looper.prepare();
		m_Looper = Looper.myLooper();
		try {
			m_Handler = new Handler(m_Looper) {
				@Override
				public void handleMessage(Message msg) {
					//process incoming messages here
					switch (msg.what) {
					case SGIFT_TARTTHREAD:
						execute();
						break;
					default:
						break;
					}
				}
			};
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		// Tells a caller waiting in start() that m_Handler is now usable.
		VPUtils.doNotify(m_NotifyEvent);
		Looper.loop();
	}

	@Override
	public synchronized void start() {
		super.start();
		// Only waits when run() has not yet created the handler; otherwise start() returns at
		// once.
		if (null == m_Handler)
			VPUtils.doWaitFor(m_NotifyEvent);
	}

	/**
	 * m_Handler is cleared first, so a later startGiftThread() does nothing. Pending gift info
	 * goes straight to ChatMgr on the calling thread, and the final notify wakes execute() so it
	 * sees m_isRunning false and returns.
	 */
	public void exit() {
		if (null != m_Looper) {
			m_Handler = null;
			m_Looper.quit();
			clearTask();
			sendGiftInfoToChat2();
			m_isRunning = false;
			VPUtils.doNotify(m_NotifyEvent);
		}
	}
	
	/**
	 * Does nothing before start() has produced m_Handler or while already running; otherwise it
	 * posts the start message, so execute() runs on the worker thread.
	 */
	public void startGiftThread() {
		if (null != m_Handler) {
			if (m_isRunning)
				return;
			m_isRunning = true;
			Message m = m_Handler.obtainMessage(SGIFT_TARTTHREAD, 0, 0, null);
			m_Handler.sendMessage(m);
		}
	}
	
	/**
	 * The inner loop drains the queue in order, and the wait follows only once it is empty; tasks
	 * pushed before startGiftThread() are therefore still processed.
	 */
	private void execute() {
		while(m_isRunning) {
			while(m_isRunning) {
				GiftTask task = popTask();
				if (null == task)
					break;
				doTask(task);
			}
			VPUtils.doWaitFor(m_NotifyEvent);
		}
	}
	
	// push task into task queue
	private void pushTask(GiftTask task) {
		if (null == task)
			return;
		
		// The URL is built on the pushing thread, before the task becomes visible to the worker.
		task.strURL = GiftMgr.getInstance().getGiftURL(task.iActionType, task.stGiftAttri);
		
		synchronized (m_GiftTaskList) {
			m_GiftTaskList.add(task);
		}
		
		VPUtils.doNotify(m_NotifyEvent);
	}
	
	// pop task from task queue
	private GiftTask popTask() {
		synchronized (m_GiftTaskList) {
			GiftTask task = null;
			if (m_GiftTaskList.size() > 0) {
				task = m_GiftTaskList.get(0);
				m_GiftTaskList.remove(0);
			}
			return task;
		}
	}
	
	private void clearTask() {
		synchronized (m_GiftTaskList) { 
			m_GiftTaskList.clear();
		}
	}
	
	/**
	 * Action 5 does no HTTP and only flushes the pending send to chat. For the others, a result is
	 * dropped if exit() has run meanwhile or there is no controller.
	 */
	private void doTask(GiftTask task) {
		if (null == task) 
			return;
		
		if (task.iActionType == 5) {
			sendGiftInfoToChat(false);
			return;
		}
		
		Message msg = null;
		if (task.iActionType == 1)
			msg = doGiftQuery(task);
		else if (task.iActionType == 2)
			msg = doBalanceQuery(task);
		else if (task.iActionType == 4) {
			GiftMgr.SendData lastSendData = new GiftMgr.SendData(); 
			msg = doSendGift(task);
		}
		
		if (null != msg && m_isRunning && null != m_pVC) {
			m_GiftHandler.sendMessage(msg);
		}
	}
	
	public void balanceQuery() {  
		GiftMgr.GiftAttri attri = new GiftMgr.GiftAttri();
		attri.init();
		pushTask(new GiftTask(2, attri));
	}
	
	public void sendGift(GiftMgr.SendData sd) {
		GiftMgr.GiftAttri attri = new GiftMgr.GiftAttri();
		attri.init();
		// Copies the caller's send request into a fresh attribute, so later changes to sd do not
		// reach the queued task.
		attri.strGiftGUID = sd.GiftGUID;
		attri.dwComboNum = sd.ComboNum;
		attri.dwSendNum = sd.GiftNum;
		attri.dwComboTime = sd.FirstComboTime;
		pushTask(new GiftTask(4, attri));
	}
	
	public void queryGift() {
		GiftMgr.GiftAttri attri = new GiftMgr.GiftAttri();
		attri.init();
		pushTask(new GiftTask(1, attri));
	}
	
	public Handler getHandler() {
		return m_GiftHandler;
	} 
	
	/**
	 * Posts a copy so that later sends, which overwrite m_lastSendData, cannot change the posted
	 * object; clearing GiftGUID makes each send reported once. bImmediate travels as arg1 and is
	 * read back as msg.arg1 == 1.
	 */
	public void sendGiftInfoToChat(boolean bImmediate) {
		synchronized (m_lastSendData) {
			if (!m_lastSendData.GiftGUID.isEmpty()) {
				GiftMgr.SendData sd = new GiftMgr.SendData();
				sd.clone(m_lastSendData);
				Message msg = getHandler().obtainMessage(GiftMgr.MSG_GIFT_SENDCHAT, bImmediate ? 1 : 0, 0, sd);
				getHandler().sendMessage(msg);
				m_lastSendData.GiftGUID = "";
			}
		}
	}
	
	public void sendGiftInfoToChat2() { 
		synchronized (m_lastSendData) {
			if (!m_lastSendData.GiftGUID.isEmpty()) {
				// Unlike sendGiftInfoToChat, this passes the shared object itself rather than a
				// copy, then clears its GUID.
				ChatMgr.getInstance().sendGift(m_lastSendData);
				m_lastSendData.GiftGUID = "";
			}
		}
	}
	
	/**
	 * Goes through the queue rather than flushing directly, so the flush runs only after every
	 * send queued before it.
	 */
	public void sendGiftComboEnd() {
		GiftMgr.GiftAttri attri = new GiftMgr.GiftAttri();
		pushTask(new GiftTask(5, attri));
	}
	
	private Message doGiftQuery(GiftTask task){
		if (null == task)
			return null;
		
		GiftMgr.GiftAttri stGiftAttri = task.stGiftAttri;
		String strURL = task.strURL;
		if (strURL.isEmpty()) {
			VPLog.logI("strURL.empty so STA_NULL");
			return null;
		}
		
		VPLog.logI("strURL=%s", strURL);
		
		//repeat 3 time if fail 
		Integer[] outStatusCode = { 0 };
		ByteBuffer[] ppData = new ByteBuffer[1];
		int iTryTimes ;
		GiftMgr.GiftQueryData data = new GiftMgr.GiftQueryData();
		Message message = null;
		// A failed fetch or a parse that returns false moves on to the next attempt; a successful
		// parse breaks with the message set.
		for (iTryTimes=0; iTryTimes<m_MaxTryTimes; iTryTimes++)
		{
			if (!VPUtils.getHTTPContent(strURL, outStatusCode, ppData)) {
				VPLog.logI("STA_DOGIFTQUERY http TryTimes=%d", iTryTimes);
				continue;
			}
			// Decodes the whole backing array with the platform default charset.
			String strData = new String(ppData[0].array());
			if (loadGiftQueryJson(strData, data)) {
				message = getHandler().obtainMessage(GiftMgr.MSG_GIFT_QUERY, data);
				break;
			}
			else {
				VPLog.logI("STA_DOGIFTQUERY loadGiftQueryJson TryTimes=%d", iTryTimes); 
				continue;
			}
		}
		// Reached only when no attempt broke out: attempts 0, 1 and 2 all fail, iTryTimes ends at
		// 3, and the reply is marked "NetErr".
		if (iTryTimes>=m_MaxTryTimes)
		{
			data.m_strResult = "NetErr";
			message = getHandler().obtainMessage(GiftMgr.MSG_GIFT_QUERY, data);
		}
		return message;
	}
	
	private Message doBalanceQuery(GiftTask task) {
		if (null == task)
			return null;
		
		if (null == task.stGiftAttri)
			return null;
		
		String strURL = task.strURL;
		if (strURL.isEmpty()) {
			VPLog.logI("strURL.empty so STA_NULL");
			return null;
		}
		
		VPLog.logI("strURL=%s", strURL);
		
		//repeat 3 time if fail
		Integer[] outStatusCode = { 0 };
		ByteBuffer[] ppData = new ByteBuffer[1];
		int iTryTimes;
		GiftMgr.BalanceQueryData data = new GiftMgr.BalanceQueryData();
		Message message = null;
		for (iTryTimes=0; iTryTimes<m_MaxTryTimes; iTryTimes++)
		{
			if (!VPUtils.getHTTPContent(strURL, outStatusCode, ppData)) {
				VPLog.logI("STA_doBalanceQuery http TryTimes=%d", iTryTimes);
				continue;
			}
			String strData = new String(ppData[0].array());
			if (loadBalanceQueryJson(strData, data)) {
				message = getHandler().obtainMessage(GiftMgr.MSG_GIFT_BALANCEQUERY, data);
				break;
			}
			else {
				VPLog.logI("STA_doBalanceQuery loadBalanceQueryJson TryTimes=%d", iTryTimes);
				continue;
			}
		}
		if (iTryTimes>=m_MaxTryTimes)
		{
			data.m_strResult = "NetErr";
			message = getHandler().obtainMessage(GiftMgr.MSG_GIFT_BALANCEQUERY, data);
		}
		return message;
	}
	
	public Message doSendGift(GiftTask task) {
		if (null == task)
			return null;
		 
		GiftMgr.GiftAttri stGiftAttri = task.stGiftAttri;
		if (null == stGiftAttri)
			return null;
		
		String strURL = task.strURL;
		if (strURL.isEmpty())
			return null;
		
		Integer[] outStatusCode = { 0 };
		ByteBuffer[] ppData = new ByteBuffer[1];
		int iTryTimes;
		GiftMgr.GiftSendData data = new GiftMgr.GiftSendData();
		Message message = null;
		for (iTryTimes=0; iTryTimes<m_MaxTryTimes; iTryTimes++)
		{
			if (!VPUtils.getHTTPContent(strURL, outStatusCode, ppData)) {
				VPLog.logI("STA_doSendGift http tryTimes=%d", iTryTimes);
				continue;
			}
			String strData = new String(ppData[0].array());
			
			// Any parsed reply produces a message, but only an "OK" result (in any case) updates
			// the combo state.
			if (loadGiftSendJson(strData, data)) {
				if (data.m_strResult.compareToIgnoreCase("OK") == 0)
				{
					GiftMgr.SendData sd = new GiftMgr.SendData();
					sd.GiftGUID = stGiftAttri.strGiftGUID;
					sd.FromUserID = stGiftAttri.iUserID;
					sd.FromUserName = stGiftAttri.strNickName;
					sd.GiftNum = stGiftAttri.dwSendNum;
					sd.ComboNum = stGiftAttri.dwComboNum;
					sd.FirstComboTime = stGiftAttri.dwComboTime;

					// Merges with the previous successful send, if one is still pending, and then
					// stores this send as the new pending one, so combo counts build up until a
					// chat flush clears GiftGUID.
					synchronized (m_lastSendData) {
						if (null != m_lastSendData) {
							if (!m_lastSendData.GiftGUID.isEmpty()) {
								sd.updateCombo(m_lastSendData);
								VPLog.logI("GiftGUID=%s, Combo=%d", sd.GiftGUID, sd.ComboNum);
							}
						}
						m_lastSendData.clone(sd);
					}

					// The merged combo values are returned to the UI, not just the values from
					// this request.
					data.m_GiftCombo = sd.ComboNum;
					data.m_GiftComboTime = sd.FirstComboTime;
				}
				message = getHandler().obtainMessage(GiftMgr.MSG_GIFT_SEND, data);
				break; 
			} else {
				VPLog.logI("STA_doSendGift loadGiftSendJson tryTimes=%d", iTryTimes);
				continue;
			}
		}   
		if (iTryTimes>=m_MaxTryTimes) { 
			data.m_strResult = "NetErr";
			message = getHandler().obtainMessage(GiftMgr.MSG_GIFT_SEND, data);
		}
		return message;
	}
	
	/**
	 * Returning false makes doGiftQuery retry; a reply is rejected unless its user, meeting and
	 * times IDs match the current meeting.
	 */
	private boolean loadGiftQueryJson(String strData, GiftMgr.GiftQueryData data) {
		if (strData.isEmpty())
			return false;
		try {
			JSONObject json = new JSONObject(strData);
			String strAction = json.optString("Action");
			String strResult = json.optString("Result");
			long uiWebUserID = json.optLong("UserID");
			int meetingID = json.optInt("MeetingID");
			int timesID = json.optInt("TimesID");
			
			if (uiWebUserID != MeetingMgr.myWebUserID()
				|| meetingID != MeetingMgr.meetingID()
				|| timesID != MeetingMgr.timesID().shortValue() ) {
				VPLog.logI("ullWebUserID=%d, meetingID=%d, timesID=%d, myWebUserID=%d, myMeetingID=%d, myTimesID=%d",
						uiWebUserID, meetingID, timesID, MeetingMgr.myWebUserID(),
						MeetingMgr.meetingID(), MeetingMgr.timesID());
				return false;
			}
			
			JSONObject jsonGiftInfo = json.optJSONObject("GiftInfo");
			if (null == jsonGiftInfo) {
				VPLog.logI("jsonGiftInfo = null");
				return false;
			}
			int iGiftNum = jsonGiftInfo.optInt("GiftNum");
			
			JSONArray GiftArray = jsonGiftInfo.optJSONArray("Gifts");
			if (null == GiftArray) {
				VPLog.logI("GiftArray = null");
				return false;
			}
		
			// The result is stored even when it is not "OK"; such replies still return true, so
			// there is no retry, and the gift list stays empty.
			data.m_strResult = strResult;
			
			if (strResult.compareToIgnoreCase("OK") == 0)
			{
				GiftMgr.GiftData gd = null;
				// Null entries are skipped. Each gift with an animation URL is also posted for
				// download as its own copy, separate from the object kept in m_giftList.
				for (int i=0; i<GiftArray.length(); i++) {
					gd = new GiftMgr.GiftData();
					json = GiftArray.optJSONObject(i);
					if (null == json) {
						VPLog.logI("json = null, i=%d", i);
						continue;
					}
					
					gd.m_strGiftName = json.optString("Name");
					gd.m_strGiftGUID = json.optString("GiftGUID");
					gd.m_strGiftImgURL = json.optString("Img");
					gd.m_strGiftAnimateURL = json.optString("Animate");
					gd.m_ullGiftPrice = json.optLong("Price");
					gd.m_ullGiftBalance = json.optLong("Balance");
					gd.m_strUnit = json.optString("Unit");
					gd.m_bValuable = json.optInt("Valuable") != 0;
					gd.m_bShowInStudent = json.optInt("ShowInStudent") != 0;
					gd.m_bShowInTeacher = json.optInt("ShowInTeacher") != 0;
					
					data.m_giftList.add(gd);
					
					// gifts with an animation get it downloaded
					if (!gd.m_strGiftAnimateURL.isEmpty()) {
						GiftMgr.GiftData gd2 = new GiftMgr.GiftData();
						gd2.clone(gd);
						Message msg = getHandler().obtainMessage(GiftMgr.MSG_GIFT_DOWNLOAD, gd2);
						getHandler().sendMessage(msg);
					}
				}
			}	
			else {
				VPLog.logI("strResult=%s", strResult);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Same ID checks as the gift query, but here the "OK" test is case-sensitive.
	 */
	private boolean loadBalanceQueryJson(String strData, GiftMgr.BalanceQueryData data) {
		if (strData.isEmpty())
			return false;
		
		try {
			JSONObject json = new JSONObject(strData);
			
			 String strAction = json.optString("Action");
			 String errcode = json.optString("Result");
			 long uiWebUserID = json.optLong("UserID");
			 int meetingID = json.optInt("MeetingID");
			 int timesID = json.optInt("TimesID");
			 
			 if (meetingID != MeetingMgr.meetingID()
				|| timesID != MeetingMgr.timesID().shortValue()
				|| uiWebUserID != MeetingMgr.myWebUserID() ){
				 VPLog.logI("ullWebUserID=%d, meetingID=%d, timesID=%d, myWebUserID=%d, myMeetingID=%d, myTimesID=%d",
						 uiWebUserID, meetingID, timesID, MeetingMgr.myWebUserID(), MeetingMgr.meetingID(), MeetingMgr.timesID());
				 return false;
			 }
			 
			 data.m_strResult = errcode;

			 if (errcode.equals("OK")) {
			 					
				JSONObject jsonBanlanceInfo = json.optJSONObject("BalanceInfo");
				// A missing BalanceInfo or Balances array only fails the parse for an "OK" reply,
				// and that failure leads to a retry.
				if (null == jsonBanlanceInfo) {
					VPLog.logI("jsonBanlanceInfo = null");
					return false;
				}
			 
				JSONArray BalanceArray = jsonBanlanceInfo.optJSONArray("Balances");
			 	if (null == BalanceArray) {
			 		VPLog.logI("BalanceArray = null");
			 		return false;
			 	}
			 
			 	int count = BalanceArray.length();
			 
			 	GiftMgr.BalanceData bd = null;
			 	for (int i=0; i< count; i++) {
			 		bd = new GiftMgr.BalanceData();
			 		json = BalanceArray.optJSONObject(i);
			 		if (null == json) {
			 			VPLog.logI("json = null, i=%d", i);
						continue;
					}
			 		
			 		bd.m_Unit = json.optString("Unit");
			 		bd.m_Text = json.optString("Text");
			 		bd.m_ullBalance = json.optLong("Balance");
			 		bd.m_GiftGUID = json.optString("GiftGUID");
			 		
			 		data.m_BalanceList.add(bd);		 	
			 	} 	
			 }	
			 else
			 {
				 VPLog.logI("errcode=%s", errcode);
			 }
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the user ID is checked here, not the meeting or times IDs. A field that is absent keeps
	 * its default (empty string or 0), and the balance is read only for an "OK" result.
	 */
	private boolean loadGiftSendJson(String strData, GiftMgr.GiftSendData data) {
		if (strData.isEmpty())
			return false;
		
		try {
			JSONObject json = new JSONObject(strData);
			
			String strAction = json.optString("Action");
			String strErrCode = json.optString("Result");
			long ullWebUserID = json.optLong("UserID");
			
			if (ullWebUserID != MeetingMgr.myWebUserID()) {
				VPLog.logI("ullWebUserID=%d, myWebUserID=%d", ullWebUserID, MeetingMgr.myWebUserID());
				return false;
			}
			
			// a gift is free only when the reply carries no unit
			String strUnitType = "";
			boolean bFree = true;
			if (json.has("Unit") ) {
				strUnitType = json.optString("Unit");
				bFree = false;
			}
			
			String strGiftGUID = "";
			if (json.has("GiftGUID"))
				strGiftGUID = json.optString("GiftGUID");
			
			int iGiftNum = 0;
			if (json.has("GiftNum"))
				iGiftNum = json.optInt("GiftNum");
			
			long ullBalance = 0;
			if (strErrCode.compareToIgnoreCase("OK") == 0)
				ullBalance = json.optLong("Balance");
			
			 data.m_strResult = strErrCode;
			 data.m_giftGUID = strGiftGUID;
			 data.m_ullWebUserID = ullWebUserID;
			 data.m_iGiftNum = iGiftNum;
			 data.m_UnitType = strUnitType;
			 data.m_ullBalance = ullBalance;
			 data.m_bFree = bFree;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
