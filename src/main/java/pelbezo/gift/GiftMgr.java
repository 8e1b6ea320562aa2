/*
 * Runs the in-meeting gift feature as one process-wide instance. It builds signed request URLs for
 * listing gifts, querying balances, charging and sending, reads the server's result strings, and
 * passes outcomes to the registered GiftViewController. Network work goes to a GiftRequestThread
 * and animation fetching to a GiftDownload; startInital recreates both and leaveMeeting stops
 * them. Sent and received gifts travel through the room as GiftActionPDU messages and are grouped
 * into combo lists keyed by sender, gift, count and combo start time. The cached query, balance
 * and send data exist only between startInital and clearAllInfo.
 */
package pelbezo.gift;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.GiftActionPDU;

public class GiftMgr 
{
	/**
	 * Load states passed to GiftViewController.refreshGiftData by checkGiftQuery.
	 */
	public static final int GIFT_LOAD_NULL = 0;
	public static final int GIFT_LOADING = 1;
	public static final int GIFT_LOADED = 2;
	public static final int GIFT_LOADED_ALLGIFTDISABLE = 3;
	public static final int GIFT_LOADED_NOGIFT = 4;
	public static final int GIFT_LOAD_FAILD = 5;
	public static final int MSG_GIFT_QUERY = 1;
	public static final int MSG_GIFT_SEND = 4;
	public static final int MSG_GIFT_BALANCEQUERY = 3;
	public static final int MSG_GIFT_DOWNLOAD = 5;
	public static final int MSG_GIFT_SENDCHAT = 6;
	public static final int MSG_UPDATE_GIFT_ITEM = 2;
	/**
	 * Request types that select the query format in getGiftURL; onLoginOK passes GIFT_QUERY to
	 * checkSendGiftView, and GIFT_BALANCECHARGE is also the request code for the charge activity.
	 */
	public static final int GIFT_BALANCECHARGE = 3;
	public static final int GIFT_BALANCEQUERY = 2;
	public static final int GIFT_QUERY = 1;
	public static final int GIFT_SEND = 4;
	public static final int GIFT_SEND_COMBOM_END = 5;

	/**
	 * Parsed form of the server's result text; getGiftResultType maps any unrecognised text to
	 * VPGiftResultTypeNull.
	 */
	private enum VPGiftResultType
	{
		VPGiftResultTypeNull,
		VPGiftResultTypeOK,
		VPGiftResultTypeRequestTimeOut,
		VPGiftResultTypeSessionExpired,
		VPGiftResultTypeVerifyFailed,
		VPGiftResultTypeTimesIDErr,
		VPGiftResultTypeAccountErr,
		VPGiftResultTypeGiftVerifyFailed,
		VPGiftResultTypeFreeGiftNotEnough,
		VPGiftResultTypeBalanceNotEnough,
		VPGiftResultTypeGiftDisabled,
		VPGiftResultTypeMeetingIDErr,
		VPGiftResultTypeNoGift,
		VPGiftResultTypeAllGiftsDisabled,
		VPGiftResultTypeNetErr,
		VPGiftResultTypeUnknownErr
	}
	
	/**
	 * Parameters for one gift request; init fills the meeting, session, user and token fields from
	 * the current meeting and settings, and the caller sets the gift fields.
	 */
	public static class GiftAttri
	{
		int dwMeetID = 0;
		short wTimesID = 0;
		long ullWebUserID = 0;
		int iUserID = 0;
		String strNickName = "";
		String strToken = "";
		
		String strGiftGUID = "";	//礼物属性
		int dwSendNum = 0;         //赠送数量
		int dwComboNum = 0;         //Combo数
		int dwComboTime = 0;        //Combo时戳
		
		public GiftAttri()
		{
		
		}
		
		public void init()
		{
			dwMeetID = MeetingMgr.meetingID();
			wTimesID = MeetingMgr.timesID();
			ullWebUserID = MeetingMgr.myWebUserID();
			strToken = GlobalSetting.getInstance().m_strGiftToken;
			iUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebUserID);
			strNickName = UserMgr.getInstance().getUserNickNameByWebID(ullWebUserID);
		}
		
		/**
		 * Copies the identity, token and gift fields, but iUserID and strNickName keep their own
		 * values.
		 */
		public void clone(GiftAttri pGiftAttri)
		{		
			dwMeetID = pGiftAttri.dwMeetID;
			wTimesID = pGiftAttri.wTimesID;
			ullWebUserID = pGiftAttri.ullWebUserID;
			strToken = pGiftAttri.strToken;
			
			strGiftGUID = pGiftAttri.strGiftGUID;	//礼物属性
			dwSendNum = pGiftAttri.dwSendNum;         //赠送数量
			dwComboNum = pGiftAttri.dwComboNum;         //Combo数
			dwComboTime = pGiftAttri.dwComboTime;        //Combo时戳	
		}
	}
	
	/**
	 * One entry of the gift list; getGiftData finds entries by m_strGiftGUID, and addDownload
	 * queues m_strGiftAnimateURL under that GUID.
	 */
	public static class GiftData
	{
		public String m_strGiftName = "";
		public String m_strGiftGUID = "";
		public String m_strGiftImgURL = "";
		public String m_strGiftAnimateURL = "";
		public long m_ullGiftPrice = 0;
		public long m_ullGiftBalance = 0;
		public String m_strUnit = "";
		public boolean m_bValuable = false;
		boolean m_bShowInStudent = false;
		boolean m_bShowInTeacher = false;
		
		public GiftData()
		{
		
		}
		
		public void clone(GiftData gift)
		{
			m_strGiftName = gift.m_strGiftName;
			m_strGiftGUID = gift.m_strGiftGUID;
			m_strGiftImgURL = gift.m_strGiftImgURL;
			m_strGiftAnimateURL = gift.m_strGiftAnimateURL;
			m_ullGiftPrice = gift.m_ullGiftPrice;
			m_ullGiftBalance = gift.m_ullGiftBalance;
			m_strUnit = gift.m_strUnit;
			m_bValuable = gift.m_bValuable;
			m_bShowInStudent = gift.m_bShowInStudent;
			m_bShowInTeacher = gift.m_bShowInTeacher;
		}
	}
	
	public static class BalanceData
	{
		String m_Unit = "";
		String m_Text = "";
		long m_ullBalance = 0;
		String m_GiftGUID = "";
		
		public BalanceData()
		{
		
		}
		
		public void clone(BalanceData balance)
		{
			m_Unit = balance.m_Unit;
			m_Text = balance.m_Text;
			m_ullBalance = balance.m_ullBalance;
			m_GiftGUID = balance.m_GiftGUID;
		}
	}
	
	/**
	 * Result text and balances from a balance query; clone rebuilds the list from new BalanceData
	 * objects, so the cache does not share entries with the source reply.
	 */
	public static class BalanceQueryData
	{
		String m_strResult = "";
		List< BalanceData > m_BalanceList = new ArrayList< BalanceData >();
		public BalanceQueryData()
		{
			
		}
		
		public void clone(BalanceQueryData balance)
		{
			m_strResult = balance.m_strResult;
			m_BalanceList.clear();
			for(int i = 0; i < balance.m_BalanceList.size(); i++)
			{
				BalanceData newdata = new BalanceData();
				newdata.clone(balance.m_BalanceList.get(i));
				m_BalanceList.add(newdata);
			}
		}
	}
	
	/**
	 * Result text and gift list from a gift query, deep-copied by clone in the same way as
	 * BalanceQueryData.
	 */
	public static class GiftQueryData
	{
		String m_strResult = "";
		List< GiftData > m_giftList = new ArrayList< GiftData >();
		
		
		public GiftQueryData()
		{
			
		}
		
		public void clone(GiftQueryData gift)
		{
			m_strResult = gift.m_strResult;
			
			m_giftList.clear();
			for(int i = 0; i < gift.m_giftList.size(); i++)
			{
				GiftData newdata = new GiftData();
				newdata.clone(gift.m_giftList.get(i));
				m_giftList.add(newdata);
			}
		}
	}
	
	/**
	 * Reply to a send request; checkSendGift builds a SendData from its gift, count and combo
	 * fields and uses m_ullBalance to update that gift's balance in the view.
	 */
	public static class GiftSendData
	{
		String m_strResult = "";
		long m_ullWebUserID = 0;
		String m_giftGUID = "";
		int m_iGiftNum = 0;
		String m_UnitType = "";
		long m_ullBalance = 0;
		boolean m_bFree = false; 
		int m_GiftCombo = 0;
		int m_GiftComboTime = 0;
		
		public GiftSendData()
		{
		
		}
		
		public void clone(GiftSendData pData)
		{
			
			m_strResult = pData.m_strResult;
			m_ullWebUserID = pData.m_ullWebUserID;
			m_giftGUID = pData.m_giftGUID;
			m_iGiftNum = pData.m_iGiftNum;
			m_UnitType = pData.m_UnitType;
			m_ullBalance = pData.m_ullBalance;
			m_bFree = pData.m_bFree;
			m_GiftCombo = pData.m_GiftCombo;
			m_GiftComboTime = pData.m_GiftComboTime;		
		}
	}
	
	/**
	 * One gift event, sent or received; FirstComboTime defaults to the tick count at construction
	 * and, together with the sender, gift and count, forms the getSendMapKey grouping key.
	 */
	public static class SendData
	{
		public int FromUserID = 0;
		public String FromUserName = "";
		public String GiftGUID = "";
		public int GiftNum = 1;
		public int ComboNum = 1;
		public int FirstComboTime = VPUtils.getTickCount();
		
		public SendData()
		{
			GiftGUID = "";
		}
		
		/**
		 * A combo continues only when the previous event has the same gift (or a null gift), the
		 * same count and the same FirstComboTime; for example, a previous ComboNum of 3 gives 4,
		 * and any mismatch restarts the count at 1.
		 */
		public void updateCombo(SendData preData)
		{
			if(preData.GiftGUID == null || GiftGUID.equals(preData.GiftGUID))
			{
				if(GiftNum == preData.GiftNum)
				{
					if(FirstComboTime == preData.FirstComboTime)
					{
						ComboNum = preData.ComboNum+1; //匹配上加一
					}
					else
					{
						ComboNum = 1;
					}
				}
				else
				{
					ComboNum = 1;
				}
			}
			else
			{
				ComboNum = 1;
			}
		}
		
		public void clone(SendData pData)
		{
			FromUserID = pData.FromUserID;
			FromUserName = pData.FromUserName;
			GiftGUID = pData.GiftGUID;
			GiftNum = pData.GiftNum;
			ComboNum = pData.ComboNum;
			FirstComboTime = pData.FirstComboTime;
		}
		
	}
	
	/*
	 * 获取实例
	 */
	public static GiftMgr getInstance()
	{
		// Returns the eagerly created instance; there is no lazy creation and no locking.
		return _instance;
	}
	
	/*
	 * 构造函数
	 */
	public GiftMgr()
	{
		//注册pdu接收
		registerPDUReceiver();
	}
	
	/*
	 * 登录成功后
	 */
	public void onLoginOK()
	{
		// Nothing is requested when no gift URL is configured; otherwise the gift list is queried
		// first and the balance last, with checkSendGiftView receiving GIFT_QUERY in between.
		VPLog.log("onLoginOK");
		
		if(GlobalSetting.getInstance().m_strGiftURL.isEmpty())
		{
			return;
		}
		
		queryGift();
		
		if(m_pVC != null)
		{
			m_pVC.checkSendGiftView(GIFT_QUERY);
		}
		
		balanceQuery();
	}
	
	/*
	 * 进入房间
	 */
	public void startInital()
	{
		VPLog.log("startInital");
		// Rebuilds the cached data and, when a gift URL is set, also the request thread and
		// downloader; see myInit.
		myInit();
	}
	
	/*
	 * 离开房间
	 */
	public void leaveMeeting()
	{
		// The workers are stopped first, then clearAllInfo empties the caches, stops the view's
		// timer and unregisters the view; the worker fields stay set until myInit replaces them.
		if(m_GiftThread != null)
		{
			m_GiftThread.exit();
		}
		
		if(m_Download != null)
		{
			m_Download.exit();
		}
		
		clearAllInfo();
	}
	
	/*
	 * VC指针
	 */
	public void setVC(GiftViewController pVC)
	{
		// myInit passes the current value to each new GiftRequestThread and GiftDownload, so a
		// view set after startInital does not reach those workers; the check methods compare their
		// caller against this value.
		m_pVC = pVC;
	}
	public GiftViewController getVC() 
	{
		return m_pVC;
	}
	
	/*
	 * 注册接收
	 */
	private void registerPDUReceiver() 
	{
		// 设置接收PDU的处理器，-31467 为礼物PDU
		m_ReceivePDUHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// msg.obj is cast before the command check, so every message on this handler must
				// carry a ByteBuffer.
				ByteBuffer byteBuffer = (ByteBuffer) msg.obj;
				if (msg.what == GiftActionPDU.CMD) 
				{
					recvGift(byteBuffer);
				}
			}
		};

		// The room sink routes incoming PDUs with GiftActionPDU.CMD to this handler, which runs
		// recvGift on the handler's thread.
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(GiftActionPDU.CMD, m_ReceivePDUHandler);
	}
	
	/*
	 * 发送礼物送出PDU
	 */
	public void sendGiftPDU(SendData sendData)
	{
		GiftActionPDU pdu = new GiftActionPDU();
		// The outgoing action takes this user's ID and nickname rather than sendData's From
		// fields; the event is then recorded locally through addSendData so it joins the own-send
		// list.
		pdu.ActionID = 1;
		pdu.FromUserID = MeetingMgr.myUserID();
		pdu.FromUserNickName = MeetingMgr.myNickName();
		pdu.GiftGUID = sendData.GiftGUID;
		pdu.GiftNum = sendData.GiftNum;
		pdu.ComboNum = sendData.ComboNum;
		pdu.FirstComboTime = sendData.FirstComboTime;
		
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, MeetingMgr.myUserID(), true);
		
		addSendData(sendData);
	}
	
	/*
	 * pdu接收处理
	 */
	private void recvGift(ByteBuffer byteBuffer)
	{
		// A received gift action becomes a SendData that keeps its ComboNum and FirstComboTime, so
		// it groups with earlier events of the same combo.
		GiftActionPDU pdu = new GiftActionPDU();
		pdu.decode(byteBuffer);
		SendData sendData = new SendData();
		sendData.FromUserID = pdu.FromUserID;
		sendData.FromUserName = pdu.FromUserNickName;
		sendData.GiftGUID = pdu.GiftGUID;
		sendData.GiftNum = pdu.GiftNum;
		sendData.ComboNum = pdu.ComboNum;
		sendData.FirstComboTime = pdu.FirstComboTime;
		
		addSendData(sendData);
	}
	
	/*
	 * 添加一个礼物
	 */
	public void addOneGiftImg(final GiftViewController pVC, final String strGiftIMG, GiftImageData pImageData)
	{
		// Calls from a view controller other than the registered one, or with an empty image key,
		// are dropped; an existing entry for the key is replaced before the view redraws it.
		if(pVC != m_pVC || m_pVC == null || strGiftIMG.isEmpty())
		{
			return;
		}
		
		synchronized(m_OneGiftImgMap)
		{
			m_OneGiftImgMap.put(strGiftIMG, pImageData);
		}
		m_pVC.updateGiftImg(strGiftIMG);
	}
	
	public GiftImageData getOneGiftImgData(final String strGiftIMG)
	{
		// Returns null for an empty or unknown key; the lock matches the writers in addOneGiftImg
		// and clearAllInfo.
		if(strGiftIMG.isEmpty())
		{
			return null;
		}
		synchronized(m_OneGiftImgMap)
		{			
			GiftImageData pData = null;
			if(m_OneGiftImgMap.containsKey(strGiftIMG))
			{
				pData = m_OneGiftImgMap.get(strGiftIMG);
			}
			return pData;		
		}
	}
	
	/*
	 * 获取校验码
	 */
	private String getVerifyKey(final String strSource)
	{
		// The verify value is the lowercased MD5 result of the source text followed by VERIFYKEY.
		String compstring = strSource + VERIFYKEY;
		return MD5.stringMD5(compstring).toLowerCase();
	}
	
	/*
	 * 获取URL
	 */
	public String getGiftURL(final int iReqType, final GiftAttri pGiftAttri)
	{
		// No URL is built without a gift URL (before myInit or after clearAllInfo) or without
		// attributes.
		if(m_strGiftURL.isEmpty() || pGiftAttri == null)
		{
			return "";
		}
		
		String strBaseURL = "";
			
		int dwMeetID = pGiftAttri.dwMeetID;
		short wTimesID = pGiftAttri.wTimesID;
		long ullWebUserID = pGiftAttri.ullWebUserID;
		
		// The token comes from this manager's cached m_strGiftToken, not from pGiftAttri.strToken.
		String strToken = m_strGiftToken;
		
		// Request time in whole seconds from the web server clock; it goes into both the signed
		// text and the query string.
		long lTime = MeetingMgr.getInstance().getWebServerTime().getTime()/1000;
		String strGiftGUID = pGiftAttri.strGiftGUID;
		int dwSendNum = pGiftAttri.dwSendNum;
		int dwComboNum = pGiftAttri.dwComboNum;
		
		String strVerify = "";
		String strClientType = "AndroidPhone";
		if(VPUtils.isPadDevice())
		{
			strClientType = "AndroidPad";
		}
		
		switch (iReqType)
		{
			case GIFT_QUERY:
				// The gift-list query is unsigned and carries no token or time.
				strBaseURL = String.format("action=GiftQuery&UserID=%d&MeetingID=%d&TimesID=%d&ClientType=%s", ullWebUserID, dwMeetID,wTimesID,strClientType);
			break;
			case GIFT_BALANCEQUERY:
			{
				// The signed text joins the action name and the values with no separators; for
				// example, user 7, meeting 100, times 2, token T and time 1000 give
				// BalanceQuery71002T1000.
				String strTemp = String.format("BalanceQuery%d%d%d%s%d", ullWebUserID, dwMeetID, wTimesID, strToken, lTime);
				strVerify = getVerifyKey(strTemp);
				strBaseURL = String.format("action=BalanceQuery&UserID=%d&MeetingID=%d&TimesID=%d&Token=%s&Time=%d&Verify=%s&ClientType=%s", 
						ullWebUserID, dwMeetID, wTimesID, strToken, lTime,strVerify,strClientType);
			}
			break;
			case GIFT_BALANCECHARGE:
			{
				String strTemp = String.format("BalanceCharge%d%s%d", ullWebUserID, strToken, lTime);
				strVerify = getVerifyKey(strTemp);
				strBaseURL = String.format("action=BalanceCharge&UserID=%d&Token=%s&Time=%d&Verify=%s&ClientType=%s", 
						ullWebUserID, strToken, lTime,strVerify,strClientType);
			}
			break;
			case GIFT_SEND:
			{
				// The signed order (meeting, times, user, gift, count, combo, token, time) differs
				// from the query-string order below, so the two must be edited separately.
				String strTemp = String.format("GiftSend%d%d%d%s%d%d%s%d", dwMeetID, wTimesID, ullWebUserID, strGiftGUID, dwSendNum, dwComboNum, strToken,lTime);
				strVerify = getVerifyKey(strTemp);
				strBaseURL = String.format("action=GiftSend&UserID=%d&MeetingID=%d&TimesID=%d&GiftGUID=%s&GiftNum=%d&ComboNum=%d&Token=%s&Time=%d&Verify=%s&ClientType=%s", 
						ullWebUserID, dwMeetID, wTimesID, strGiftGUID, dwSendNum, dwComboNum, strToken, lTime, strVerify,strClientType);
			}
			break;
			// An unknown request type leaves the query part empty, so the result is the base URL
			// alone, plus an ampersand when the base does not end in a question mark.
			default:
				break;
		}
		
		//格式化最终的URL地址
		String strEncode = m_strGiftURL.substring(m_strGiftURL.length()-1);
		String strURL = "";
		if(strEncode.compareTo("?") == 0)
		{
			strURL = String.format("%s%s", m_strGiftURL, strBaseURL);
		}
		else
		{
			strURL = String.format("%s&%s", m_strGiftURL, strBaseURL);
		}
		
		return strURL;
	}
	
	/*
	 * 获取返回码类型
	 */
	private VPGiftResultType getGiftResultType(final String strResult)
	{
		// Matching is exact and case-insensitive; any other text, including an empty result, stays
		// VPGiftResultTypeNull.
		VPGiftResultType resultType = VPGiftResultType.VPGiftResultTypeNull;
		if (strResult.compareToIgnoreCase("OK") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeOK;
		} 
		else if (strResult.compareToIgnoreCase("RequestTimeOut") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeRequestTimeOut;
		} 
		else if (strResult.compareToIgnoreCase("SessionExpired") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeSessionExpired;
		} 
		else if (strResult.compareToIgnoreCase("VerifyFailed") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeVerifyFailed;
		} 
		else if (strResult.compareToIgnoreCase("TimesIDErr") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeTimesIDErr;
		} 
		else if (strResult.compareToIgnoreCase("AccountErr") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeAccountErr;
		} 
		else if (strResult.compareToIgnoreCase("GiftVerifyFailed") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeGiftVerifyFailed;
		} 
		else if (strResult.compareToIgnoreCase("FreeGiftNotEnough") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeFreeGiftNotEnough;
		} 
		else if (strResult.compareToIgnoreCase("BalanceNotEnough") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeBalanceNotEnough;
		} 
		else if (strResult.compareToIgnoreCase("GiftDisabled") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeGiftDisabled;
		} 
		else if (strResult.compareToIgnoreCase("MeetingIDErr") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeMeetingIDErr;
		} 
		else if (strResult.compareToIgnoreCase("NoGift") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeNoGift;
		} 
		else if (strResult.compareToIgnoreCase("AllGiftsDisabled") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeAllGiftsDisabled;
		} 
		else if (strResult.compareToIgnoreCase("NetErr") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeNetErr;
		} 
		else if (strResult.compareToIgnoreCase("UnknownErr") == 0) 
		{
			resultType = VPGiftResultType.VPGiftResultTypeUnknownErr;
		}
		
		return resultType;
	}
	
	/*
	 * 显示送礼提示
	 */
	private void showGiftTip(final VPGiftResultType giftType)
	{
		
		// Success shows nothing; every other type gets a tip with the send-failed suffix, and
		// types without their own case, such as BalanceNotEnough, use the generic sorry text.
		if(giftType == VPGiftResultType.VPGiftResultTypeOK)
		{
			return;
		}
		
		String strTip = "";
		switch(giftType)
		{
			case VPGiftResultTypeNull:
				strTip = "抱歉";
				break;
			case VPGiftResultTypeRequestTimeOut:
				strTip = "请求超时";
				break;
			case VPGiftResultTypeSessionExpired:
				strTip = "会话过期";
				break;
			case VPGiftResultTypeVerifyFailed:
				strTip = "数据验证失败";
				break;
			case VPGiftResultTypeMeetingIDErr:
				strTip = "课程异常";
				break;
			case VPGiftResultTypeTimesIDErr:
				strTip = "课次异常";
				break;
			case VPGiftResultTypeAccountErr:
				strTip = "个人账户异常";
				break;
			case VPGiftResultTypeGiftVerifyFailed:
				strTip = "礼物验证失败";
				break;
			case VPGiftResultTypeFreeGiftNotEnough:
				strTip = "免费礼物个数不足";
				break;
			case VPGiftResultTypeGiftDisabled:
				strTip = "当前礼物被禁用";
				break;
			case VPGiftResultTypeNetErr:
				strTip = "网络错误";
				break;
			case VPGiftResultTypeUnknownErr:
				strTip = "其他未知错误";
				break;
			default:
				strTip = "抱歉";
				break;
		}
		
		if(!strTip.isEmpty())
		{
			String strNewTip = strTip + "，送礼失败！";
			iMeetingApp.getInstance().showAppTips(strNewTip);
			VPLog.logI("sendGiftError=%s", strNewTip);
		}
	}
	
	/*
	 * 查询礼物校验
	 */
	public void checkGiftQuery(final GiftViewController pVC, GiftQueryData pData)
	{
		// Needs the cache created by myInit and a call from the registered view controller; the
		// cached list is replaced before the view refresh reads it.
		if(pData == null || m_GiftQueryData == null )
		{
			return;
		}
		
		if(pVC != m_pVC || m_pVC == null)
		{
			return;
		}
		
		m_GiftQueryData.clone(pData);
		
		VPGiftResultType resultType = getGiftResultType(m_GiftQueryData.m_strResult);
		// OK maps to GIFT_LOADED, NoGift to GIFT_LOADED_NOGIFT, AllGiftsDisabled to
		// GIFT_LOADED_ALLGIFTDISABLE, and anything else to GIFT_LOAD_FAILD.
		if (resultType == VPGiftResultType.VPGiftResultTypeOK)
		{
			if(m_pVC != null)
			{
				m_pVC.refreshGiftData(GIFT_LOADED);
			}
		}
		else if (resultType == VPGiftResultType.VPGiftResultTypeNoGift)
		{
			if(m_pVC != null)
			{
				m_pVC.refreshGiftData(GIFT_LOADED_NOGIFT);
			}
		}
		else if (resultType == VPGiftResultType.VPGiftResultTypeAllGiftsDisabled)
		{
			if(m_pVC != null)
			{
				m_pVC.refreshGiftData(GIFT_LOADED_ALLGIFTDISABLE);
			}
		}
		else
		{
			if(m_pVC != null)
			{
				m_pVC.refreshGiftData(GIFT_LOAD_FAILD);
				VPLog.logI("resultType=%s", resultType);
			}
		}		
	}
	
	/*
	 * 余额查询校验
	 */
	public void checkBalanceQuery(final GiftViewController pVC, BalanceQueryData pData)
	{
		if(pData == null || m_BalanceQueryData == null )
		{
			return;
		}
		
		if(pVC != m_pVC || m_pVC == null)
		{
			return;
		}
		
		// The cache is replaced even on failure, so getBalanceList and getBalance reflect the
		// latest reply; the view learns whether to show the failure state before it refreshes.
		m_BalanceQueryData.clone(pData);
		
		VPGiftResultType resultType = getGiftResultType(m_BalanceQueryData.m_strResult);
		if (resultType == VPGiftResultType.VPGiftResultTypeOK)
		{
			if(m_pVC != null)
			{
				m_pVC.setShowBalanceFaild(false);
				m_pVC.updateBalance();
			}
		}
		else
		{
			if(m_pVC != null)
			{
				m_pVC.setShowBalanceFaild(true);
				m_pVC.updateBalance();
				VPLog.logI("resultType=%s",resultType);
			}
		}	
	}
	
	/*
	 * 礼物送出校验
	 */
	public void checkSendGift(final GiftViewController pVC, GiftSendData pData)
	{
		// Unlike the other checks, a null reply is logged after the view-controller check instead
		// of being dropped silently.
		if(m_GiftSendData == null)
		{
			return;
		}
		
		if(pVC != m_pVC || m_pVC == null)
		{
			return;
		}
		if(pData == null)
		{
			VPLog.logI("giftsenddata = null");
			return;
		}
		m_GiftSendData.clone(pData);
		
		
		VPGiftResultType resultType = getGiftResultType(m_GiftSendData.m_strResult);
		// On success the confirmed gift is broadcast and recorded through sendGiftPDU using the
		// reply's combo fields, and the view's balance for that gift becomes the returned balance.
		if (resultType == VPGiftResultType.VPGiftResultTypeOK)
		{
			SendData sendData = new SendData();
			sendData.GiftGUID = pData.m_giftGUID;
			sendData.FromUserID = MeetingMgr.myUserID();
			sendData.FromUserName = MeetingMgr.myNickName();
			sendData.GiftNum = pData.m_iGiftNum;
			sendData.ComboNum = pData.m_GiftCombo;
			sendData.FirstComboTime = pData.m_GiftComboTime;
			sendGiftPDU(sendData);
			if(m_pVC != null)
			{
				m_pVC.updateBalanceItem(pData.m_giftGUID, pData.m_ullBalance);
			}
		}
		else if (resultType == VPGiftResultType.VPGiftResultTypeBalanceNotEnough)
		{
			if(m_pVC != null)
			{
				m_pVC.cancelCombo();
				// The charge prompt is throttled: the tip and the delayed charge call happen only
				// when at least 2000 units of VPUtils.timeGetTime have passed since the last
				// prompt, but the combo is cancelled every time.
				if(VPUtils.timeGetTime()-m_lastTickcountTime >= 2000) {
					m_lastTickcountTime = VPUtils.timeGetTime();
					iMeetingApp.getInstance().showAppTips("余额不足，请充值！");
					m_pVC.balanceChargeDelay();
				}				
			}
		}
		else
		{
			// Any other failure shows a tip and ends the running combo.
			showGiftTip(resultType);
			if(m_pVC != null)
			{
				m_pVC.cancelCombo();	
			}	
		}
	}
	
	/*
	 * 获取下载数量
	 */
	public int getGiftDownLoadingCount()
	{
		// Zero when no downloader has been created yet.
		int nDownLoadCount = 0;
		if(m_Download != null)
		{
			nDownLoadCount = m_Download.getDownloadCount();
		}
		return nDownLoadCount;
	}
	
	/*
	 * 跳转到充值页面
	 */
	public void gotoZerobookCharge(Activity activity)
	{
		// The charge screen opens only if some activity resolves this action and category;
		// otherwise nothing happens and m_bIntoCharge stays unchanged. The result comes back to
		// the activity under request code GIFT_BALANCECHARGE.
		Intent intent = new Intent("android.intent.action.ZEROBOOK");
		intent.addCategory("android.intent.category.ZEROBOOK.REWARD_CHARGE");
		
		boolean bIntent = false;
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(intent, 0);
		if(availableActivities.size() > 0)
		{
			bIntent = true;
		}
		if(bIntent)
		{
			activity.startActivityForResult(intent, GIFT_BALANCECHARGE);
			activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
			m_bIntoCharge = true;
		}
	}
	
	/*
	 * 获取礼物路径
	 */
	public String getImgDir()
	{
		return VPUtils.getVPLocalDir("Gift/");
	}
	
	/*
	 * 获取礼物列表
	 */
	public List< GiftData > getGiftDataList()
	{
		// Returns the cached list itself, so callers see later clone updates and should not change
		// it; without cached data a new empty list is returned.
		List< GiftData > list = new ArrayList< GiftData >();
		if (m_GiftQueryData != null )
		{
			list = m_GiftQueryData.m_giftList;
		}
		return list;
	}
	
	public GiftData getGiftData(final String strGiftGUID)
	{
		GiftData pData = null;
		// Linear search by exact GUID; returns null when there is no cached data or no match.
		if(m_GiftQueryData == null)
		{
			return null;
		}
		
		List< GiftData > list = m_GiftQueryData.m_giftList;
		for (int i = 0; i < list.size(); i++) 
		{
			GiftData data = list.get(i);
			if(data.m_strGiftGUID.equals(strGiftGUID))
			{
				pData = data;
				break;
			}
		}
		
		return pData;
	}
	
	/*
	 * 获取余额列表
	 */
	public List< BalanceData > getBalanceList()
	{
		List< BalanceData > list = new ArrayList< BalanceData >();
		if (m_BalanceQueryData != null)
		{
			list = m_BalanceQueryData.m_BalanceList;
		}
		return list;
	}
	
	public BalanceData getBalance()
	{
		BalanceData pData = null;
		if(m_BalanceQueryData == null)
		{
			return null;
		}
		
		List< BalanceData > list = m_BalanceQueryData.m_BalanceList;
		for (int i = 0; i < list.size(); i++) 
		{
			BalanceData data = list.get(i);
			// Picks the first balance whose unit is ZB in any letter case; returns null if there
			// is none.
			if(data.m_Unit.compareToIgnoreCase("ZB") == 0)
			{				
				pData = data;
				break;
			}
		}
		
		return pData;
	}
	
	/*
	 * 显示钱数
	 */
	public String getShowMoney(final long money)
	{
		// money is read as hundredths, and trailing zero digits are dropped: 1205 gives 12.05,
		// 1230 gives 12.3, and 1200 gives 12.
		long dec = money/10%10;
		long real = money/100;
		long end = money%10;
		String strMoeny = "";
		
		if (end != 0) 
		{
			strMoeny = String.format("%d.%d%d", real,dec,end);
		}

		else if(dec != 0)
		{
			strMoeny = String.format("%d.%d", real,dec);
		}
		else
		{
			strMoeny = String.format("%d", real);
		}
		
		return strMoeny;
	}
	
	/*
	 * 获取缓存Key
	 */
	public String getSendMapKey(SendData sendData)
	{
		// The int FromUserID makes the whole sum string concatenation with no separators; user 12,
		// gift g1, count 3 and time 500 give 12g13500.
		return sendData.FromUserID+sendData.GiftGUID+sendData.GiftNum+sendData.FirstComboTime;
	}
	
	/*
	 * 添加一个送礼数据
	 */
	public void addSendData(SendData sendData)
	{
		String strKey = getSendMapKey(sendData);
		if(strKey.isEmpty())
		{
			return;
		}
		
		// Events for gifts missing from the cached gift list are dropped, including any that
		// arrive before the first successful query.
		GiftData giftData = getGiftData(sendData.GiftGUID);
		if(giftData == null)
		{
			return;
		}
		
		// A repeated key extends its existing list; only a new key goes into the own or other key
		// list, so each key appears once, in first-seen order, split by whether this user sent it.
		if( m_SendDataMap.containsKey(strKey) )
		{
			List<SendData> pList = m_SendDataMap.get(strKey);
			pList.add(sendData);
			m_SendDataMap.put(strKey, pList);
		}
		else
		{
			List<SendData> pList = new ArrayList<SendData>();
			pList.add(sendData);
			m_SendDataMap.put(strKey, pList);
			
			if(sendData.FromUserID == MeetingMgr.myUserID())
			{
				m_OwnSendList.add(strKey);
			}
			else
			{
				m_OtherSendList.add(strKey);
			}
		}
	}
	
	/*
	 * 添加下载
	 */
	public void addDownload(final GiftViewController pVC, GiftData gift )
	{
		if(pVC != m_pVC || m_pVC == null)
		{
			return;
		}
		
		// Queues the gift's animation URL under its GUID on the downloader created by myInit.
		m_Download.addDownload(gift.m_strGiftGUID, gift.m_strGiftAnimateURL);
	}
	
	/*
	 * 发送聊天
	 */
	public void sendChatInfo(final GiftViewController pVC, SendData sendData, boolean force )
	{
		// force skips the view-controller check, so the chat message is posted even without a
		// registered view.
		if((pVC != m_pVC || m_pVC == null) && !force)
		{
			return;
		}

		
		ChatMgr.getInstance().sendGift(sendData);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getOwnSendList()
	{
		return m_OwnSendList;
	}
	
	public List<String> getOtherSendList()
	{
		return m_OtherSendList;
	}
	
	public Map<String, List<SendData>> getSendDataMap()
	{
		return m_SendDataMap;
	}
	
	/*
	 * 退出房间后清空信息
	 */
	public void clearAllInfo()
	{
		// After this, the check methods return early because their cached targets are null, until
		// myInit recreates them.
		m_strGiftURL = "";
		m_strGiftToken = "";
		m_GiftQueryData = null;
		m_BalanceQueryData = null;
		m_GiftSendData = null;
		m_lastGiftQueryTime = 0;
		m_bIntoCharge = false;
		
		synchronized(m_OneGiftImgMap)
		{			
			m_OneGiftImgMap.clear();
		}
		m_OwnSendList.clear();
		m_OtherSendList.clear();
		
		m_SendDataMap.clear();
		
		
		if(m_pVC != null)
		{
			// The view's timer is stopped before the reference is dropped.
			m_pVC.stopTimer();
			
			m_pVC = null;
		}
	}
	
	/*
	 * 初始化部分成员
	 */
	private void myInit()
	{
		// The URL and token are copied from the global settings only while empty, so once set they
		// stay until clearAllInfo resets them.
		if(m_strGiftURL.isEmpty()) 
		{
			m_strGiftURL = GlobalSetting.getInstance().m_strGiftURL;
			m_strGiftURL.isEmpty();
		}
		if(m_strGiftToken.isEmpty()) 
		{
			m_strGiftToken = GlobalSetting.getInstance().m_strGiftToken;
			m_strGiftToken.isEmpty();
		}
		
		// Fresh caches for this session; checkGiftQuery, checkBalanceQuery and checkSendGift do
		// nothing while these are null.
		m_GiftQueryData = new GiftQueryData();
		m_BalanceQueryData = new BalanceQueryData();
		m_GiftSendData = new GiftSendData();
		m_lastGiftQueryTime = 0;
		
		// Workers exist only when a gift URL is configured, and any earlier worker is stopped
		// before its replacement starts.
		if(!GlobalSetting.getInstance().m_strGiftURL.isEmpty())
		{
			if(m_GiftThread != null )
			{
				m_GiftThread.exit();
			}
			m_GiftThread = new GiftRequestThread(m_pVC);
			m_GiftThread.start();
			
			Handler handler = new Handler();
			// startGiftThread runs 500 ms later on this thread's Looper, and only if a request
			// thread is still referenced at that point.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(m_GiftThread != null)
					{
						m_GiftThread.startGiftThread();
					}
				}
			}, 500);
			
			
			if(m_Download != null)
			{
				m_Download.exit();
			}
			m_Download = new GiftDownload(m_pVC);
			m_Download.startDownload();
		}
	}
	
	/*
	 * 礼物余额查询
	 */
	public void balanceQuery()
	{
		if(m_GiftThread != null)
		{
			m_GiftThread.balanceQuery();
		}
	}
	
	public void sendGift(SendData sendData)
	{
		if(m_GiftThread != null)
		{
			m_GiftThread.sendGift(sendData);
		}
	}
	
	public void queryGift()
	{
		// The query time is stamped even when no request thread exists.
		m_lastGiftQueryTime = VPUtils.timeGetTime();
		if(m_GiftThread != null)
		{
			m_GiftThread.queryGift();
		}
	}
	
	public int getLastGiftQueryTime()
	{
		return m_lastGiftQueryTime;
	}
	
	public void sendGiftComboEnd()
	{
		if(m_GiftThread != null)
		{
			m_GiftThread.sendGiftComboEnd();
		}
	}
	
	/**
	 * Eager creation runs the constructor, and so registerPDUReceiver, when the class first loads;
	 * the no-argument Handler needs a Looper on that thread.
	 */
	private static GiftMgr _instance = new GiftMgr();		 			//单例
	public boolean m_bIntoCharge = false;								//是否去充值页面
	private String m_strGiftURL = "";									//礼物URL 
	private String m_strGiftToken = "";									//礼物Token	
	private GiftQueryData m_GiftQueryData;						//查询
	private BalanceQueryData m_BalanceQueryData;					//余额
	private GiftSendData m_GiftSendData;
	/**
	 * Decoded gift images by image key; all access synchronizes on the map itself.
	 */
	private Map<String, GiftImageData> m_OneGiftImgMap = new HashMap<String, GiftImageData>();
	private List<String> m_OtherSendList = new ArrayList<String>();
	private List<String> m_OwnSendList = new ArrayList<String>();
	/**
	 * Combo groups keyed by getSendMapKey; m_OwnSendList and m_OtherSendList hold these keys in
	 * first-seen order.
	 */
	private Map<String, List<SendData>> m_SendDataMap = new HashMap<String, List<SendData>>();
	/**
	 * Appended to every source text that getVerifyKey signs.
	 */
	public static final String VERIFYKEY = "VERIFY_KEY_PLACEHOLDER";
	public static final int CHARGE_CODE = 3;
	/**
	 * Time of the last low-balance prompt, used for the 2000-unit throttle in checkSendGift.
	 */
	private int m_lastTickcountTime = 0;
	/**
	 * Set by queryGift and reset to 0 by myInit and clearAllInfo.
	 */
	private int m_lastGiftQueryTime = 0;
	
	public Handler m_ReceivePDUHandler;
	private GiftRequestThread m_GiftThread = null;
	private GiftDownload m_Download;
	private GiftViewController m_pVC = null;
	
	public static final String VPUR_RESULT = "Result";
	public static final String VPUR_OK = "OK";
	public static final String VPUR_BALANCES = "Balances";
	public static final String VPUR_BALANCE = "Balance";
	public static final String VPUR_UNIT = "Unit";
	public static final String VPUR_TEXT = "Text";
	public static final String VPUR_GIFTS = "Gifts";
	public static final String VPUR_NAME = "Name";
	public static final String VPUR_GIFTGUID = "GiftGUID";
	public static final String VPUR_GIFTPRICE = "Price";
	public static final String VPUR_VALUABLE = "Valuable";
	public static final String VPUR_SHOWINSTUDENT = "ShowInStudent";
	public static final String VPUR_SHOWINTEACHER = "ShowInTeacher";
	public static final String VPUR_GIFTIMG = "Img";
	public static final String VPUR_GIFTANIMATE = "Animate";
	public static final String VPUR_GIFTINFO = "GiftInfo";
	public static final String VPUR_BALANCEINFO = "BalanceInfo";
	public static final String VPUR_GIFTNUM = "GiftNum";
	public static final String VPUR_ACTION = "Action";
	public static final String VPUR_MEETINGID = "MeetingID";
	public static final String VPUR_TIMESID = "TimesID";
	public static final String VPUR_USERID = "UserID";
}
