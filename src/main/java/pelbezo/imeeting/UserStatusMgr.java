/*
 * Keeps a table of status bit flags for each meeting user and broadcasts every change. Status
 * notifications from the room arrive as ByteBuffer messages on a Handler and are decoded into one
 * or more UserStatusInfo records. Each record goes through dealUserStatusInfoData, which merges
 * only the masked bits into the stored value, may request user data, and passes the old and new
 * values to SyncMgr as message 13. Outgoing changes made by setUserStatus and its enable and
 * disable wrappers only send a PDU; the table changes when a notification is processed or through
 * internalSetUserStatus.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoEXPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoMassPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.UserStatusInfo;

public class UserStatusMgr {
	
	/**
	 * Bit flags that are combined in one int per user; masks and queries test them with bitwise
	 * AND, so several flags may be passed at once.
	 */
	public static final int	STATUS_SPEAKER_OPEN = 0x0001;
	public static final int STATUS_VIDEO		= 0x0002;
	public static final int STATUS_VIDEO_INSTALL= 0x0004;
	public static final int STATUS_SHARING_DESKTOP = 0x0008;
	public static final int STATUS_AUDIO_INSTALL= 0x0040;
	public static final int STATUS_RAISE_HAND 	= 0x0020;
	public static final int STATUS_USING_AEC    = 0x0080;
	public static final int STATUS_DEANTEACH    = 0x0100;
	public static final int STATUS_MOBILE_FLAG	= 0x0200;//标识mobile用户
	
	public static final int STATUS_MOBILE_PAD		= 0x2000;//标识mobile用户
	public static final int STATUS_MOBILE_IOS	    = 0x4000;//标识mobile用户
	public static final int STATUS_SEND_FLUX 	= 0x8000;//上传流量控制

	
	/**
	 * Keyed by user id. myInit replaces the map instead of clearing it, so leaveMeeting drops
	 * every stored status.
	 */
	private Map<Integer, UserStatusObj> m_UserStatusObjMap = null;
	/**
	 * Created eagerly when the class loads, so the constructor's Handler and receiver registration
	 * run at that point, on whichever thread first touches the class.
	 */
	private static UserStatusMgr _instance = new UserStatusMgr();
    
    public Handler m_ReceivePDUHandler;

	private UserStatusMgr() { 
		myInit();
		registerPDUReceiver();	
	}
	
	public void myInit() {
		m_UserStatusObjMap = new TreeMap<Integer, UserStatusObj>();
	}
	
	public void startInital() {		
		VPLog.log("startInital");
	}
		
    public void leaveMeeting() {		
		myInit();
	}
    
    private void registerPDUReceiver() {

        // A Handler built with no arguments binds to the looper of the constructing thread, so all
        // three notification types are decoded and merged on that thread, one message at a time.
        m_ReceivePDUHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ByteBuffer pBuffer = (ByteBuffer)msg.obj;

                switch (msg.what) {
                
                case NotifyUserStatusInfoPDU.CMD:
                	onNotifyUserStatusInfo(pBuffer);
                    break;
                case NotifyUserStatusInfoEXPDU.CMD:
                	onNotifyUserStatusInfoEx(pBuffer);
                	break;
                case NotifyUserStatusInfoMassPDU.CMD:
                	onNotifyUserStatusInfoMass(pBuffer);
                	break;
                default:
                	VPLog.logW("UserStatusMgr Handler Unknown Message "+msg.what + " " + msg.arg1 + " " + msg.arg2);
                	break;
                }
            }          
        };

        // The same handler is registered for all three command codes; the switch above tells them
        // apart by msg.what.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(NotifyUserStatusInfoPDU.CMD, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(NotifyUserStatusInfoEXPDU.CMD, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(NotifyUserStatusInfoMassPDU.CMD, m_ReceivePDUHandler);
    }
       
	protected void onNotifyUserStatusInfo(ByteBuffer pBuffer){
		NotifyUserStatusInfoPDU pdu = new NotifyUserStatusInfoPDU();
		pdu.decode(pBuffer);
		
		dealUserStatusInfoData(pdu.UserStatusInfoData, pdu.ReqSourceUserID);
	}
	
	protected void onNotifyUserStatusInfoEx(ByteBuffer pBuffer){
		NotifyUserStatusInfoEXPDU pdu = new NotifyUserStatusInfoEXPDU();
		pdu.decode(pBuffer);
		
		// The extended notification carries a list of records, and each one is merged separately.
		// The source id -1 is used only in log lines.
		for(int i=0;i<pdu.StatusInfoArray.size();i++){
			dealUserStatusInfoData(pdu.StatusInfoArray.get(i),-1);
		}
	}
	
	protected void onNotifyUserStatusInfoMass(ByteBuffer pBuffer){
		NotifyUserStatusInfoMassPDU pdu = new NotifyUserStatusInfoMassPDU();
		pdu.decode(pBuffer);
		
		// One record object is reused for every target and only TargetUserID changes per loop.
		// dealUserStatusInfoData copies the fields it needs, so every listed user gets the same
		// status and mask.
		UserStatusInfo userStatusInfo = new UserStatusInfo();
		userStatusInfo.UserStatus = pdu.UserStatus;
		userStatusInfo.UserStatusMask = pdu.UserStatusMask;
		
		for(int i=0;i<pdu.UserIDVector.size();i++){
			userStatusInfo.TargetUserID = pdu.UserIDVector.get(i);
			dealUserStatusInfoData(userStatusInfo,pdu.ReqSourceUserID);
		}
	}
	
	private void dealUserStatusInfoData(UserStatusInfo userStatusInfo, int reqSourceUserID) {
		
		// Old and new are kept as separate copies so the broadcast can compare them; the stored
		// entry is replaced with pNewStatus rather than edited in place.
		UserStatusObj pOldStatus = null;
		UserStatusObj pNewStatus = new UserStatusObj();
		UserStatusObj status = m_UserStatusObjMap.get(userStatusInfo.TargetUserID);
		
		// First report for this user: the stored entry starts from the full UserStatus (see
		// updateFromInfo). The old status is an empty object with the same id, so the broadcast
		// shows the change as starting from 0.
		if (null == status) {
			pNewStatus.updateFromInfo(userStatusInfo);
			
			m_UserStatusObjMap.put(userStatusInfo.TargetUserID, pNewStatus);
			pOldStatus = new UserStatusObj();
			pOldStatus.m_dwUserID = userStatusInfo.TargetUserID;
			
			if (userStatusInfo.TargetUserID == MeetingMgr.myUserID()) {
				VPLog.logI("My new status UserStatus=0x%04x UserStatusMask=0x%04x ReqSourceUserID=%d", userStatusInfo.UserStatus, userStatusInfo.UserStatusMask, reqSourceUserID);
			}
		}else{
			pOldStatus = status.clone();
			pNewStatus = pOldStatus.clone();
			
			if (userStatusInfo.TargetUserID == MeetingMgr.myUserID()) {
				VPLog.logI("Status changed OldUserStatus=0x%04x NewUserStatus=0x%04x NewUserStatusMask=0x%04x ReqSourceUserID=%d", pOldStatus.m_dwStatus, userStatusInfo.UserStatus, userStatusInfo.UserStatusMask, reqSourceUserID);
			}

			// A value of 0 means no reconnect is in progress; in that case the merged value is
			// stored for any user.
			if (MeetingMgr.getInstance().m_bReconnecting == 0) {
				pNewStatus.updateFromInfo(userStatusInfo);
				m_UserStatusObjMap.put(userStatusInfo.TargetUserID, pNewStatus);
			}
			else {
				pNewStatus.updateFromInfo(userStatusInfo);
				if (userStatusInfo.TargetUserID != MeetingMgr.myUserID()) { // 不是自己的状态，需要立刻更新到map中
					m_UserStatusObjMap.put(userStatusInfo.TargetUserID, pNewStatus);
				}
				else {
					// During a reconnect the local user's map entry is not replaced. If the
					// server's merged value differs, the new copy is reset to the old value and
					// the old value is sent back with mask -1 (all bits), so the broadcast reports
					// no change.
					if (pOldStatus.m_dwStatus != pNewStatus.m_dwStatus) {// 是自己的状态
						pNewStatus.m_dwStatus = pOldStatus.m_dwStatus;
						setUserStatus(MeetingMgr.myUserID(), pOldStatus.m_dwStatus, -1);// 重连了，更新自己的状态到服务器
					}
				}
			}
		}
		// Skips the user-data fetch when the only bit that changed for another user is raise hand
		// and the local user is an attendee. For example, old 0x0021 and new 0x0001 give XOR
		// 0x0020, so there is no fetch; if any other bit also changes, the fetch happens.
		boolean btoLoadHim = true;
		if(userStatusInfo.TargetUserID!=MeetingMgr.myUserID() && UserMgr.getInstance().getUserRole(MeetingMgr.myUserID())==UserMgr.ROLE_ATTENDEE && ( (pOldStatus.m_dwStatus ^pNewStatus.m_dwStatus)==STATUS_RAISE_HAND ))
			btoLoadHim = false;
		
		if(btoLoadHim)
			UserMgr.getInstance().getUserDataByID(userStatusInfo.TargetUserID);
		
		// Runs for every record, even when the merged value equals the old one.
		onSetUserStatus(pOldStatus, pNewStatus);
	}
	
	private void onSetUserStatus(UserStatusObj pOldStatus, UserStatusObj pNewStatus) {
		UserStatusChange status = new UserStatusChange();
		
		status.dwUserID = pNewStatus.m_dwUserID;
		status.dwStatus = pNewStatus.m_dwStatus;
		if (pOldStatus == null)
			status.dwOldStatus = 0;
		else
			status.dwOldStatus = pOldStatus.m_dwStatus;
		
		// Broadcast through SyncMgr with code 13, keyed by the changed user's id, with the
		// UserStatusChange as payload.
		SyncMgr.getInstance().broadMessage(13, status.dwUserID, 0L, status);
		return;
	}
	
	public static UserStatusMgr getInstance() {
		return _instance;
	}
	
	public void internalSetUserStatus(int dwUserID, int dwUserStatus) {

		UserStatusInfo status = new UserStatusInfo();
		status.TargetUserID = dwUserID;
		status.UserStatus = dwUserStatus;
		// An all-ones mask replaces every bit, so the stored value becomes exactly dwUserStatus;
		// nothing is sent to the server.
		status.UserStatusMask = 0xffffffff;
		
		dealUserStatusInfoData(status, dwUserID);
	}

	/**
	 * Sends a status request for any user and leaves bits outside dwUserStatusMask as they are.
	 * The local map is not touched here.
	 */
	public void setUserStatus(int dwUserID, int dwUserStatus, int dwUserStatusMask) {
		NotifyUserStatusInfoPDU pdu = new NotifyUserStatusInfoPDU();
		pdu.UserStatusInfoData.UserStatus = dwUserStatus;
		pdu.UserStatusInfoData.UserStatusMask = dwUserStatusMask;
		pdu.ReqSourceUserID = MeetingMgr.myUserID();
		pdu.UserStatusInfoData.TargetUserID = dwUserID;

		MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	}

	public void enableUserStatus(int dwUserID, int dwUserStatus) {
		
		VPLog.logI("dwUserID=%d dwUserStatus=0x%04x", dwUserID, dwUserStatus);
		// Status and mask both equal the given bits, so those bits get set; for example,
		// STATUS_VIDEO sends status 0x0002 with mask 0x0002.
		setUserStatus(dwUserID, dwUserStatus, dwUserStatus);
	}

	public void disableUserStatus(int dwUserID, int dwUserStatus) {

		VPLog.logI("dwUserID=%d dwUserStatus=0x%04x", dwUserID, dwUserStatus);
		// A zero status under the mask clears only those bits; for example, mask 0x0020 applied to
		// a stored 0x0021 leaves 0x0001.
		setUserStatus(dwUserID, 0x00000000, dwUserStatus);
	}

	public void enableMyStatus(int dwUserStatus) {
		
		VPLog.logI("dwUserStatus=0x%04x", dwUserStatus);
		setUserStatus(MeetingMgr.myUserID(), dwUserStatus, dwUserStatus);
	}

	public void disableMyStatus(int dwUserStatus) {
		
		VPLog.logI("dwUserStatus=0x%04x", dwUserStatus);
		setUserStatus(MeetingMgr.myUserID(), 0x00000000, dwUserStatus);
	}

	public void disableUserStatusMass(List<Integer> userIDVector, int dwUserStatus) {
		VPLog.logI("size=%d dwUserStatus=0x%04x", userIDVector.size(), dwUserStatus);
		
		NotifyUserStatusInfoMassPDU pdu = new NotifyUserStatusInfoMassPDU();
		pdu.ReqSourceUserID = MeetingMgr.myUserID();
		pdu.UserStatus = 0x00000000;
		pdu.UserStatusMask = dwUserStatus;
		for(int i = 0; i < userIDVector.size(); i++) {
			// When addUserID returns true, the PDU is sent and its id list cleared, so the same
			// object collects the next batch. An empty input list sends nothing.
			if(pdu.addUserID(userIDVector.get(i))){
				MeetingMgr.getInstance().m_Room.sendPDU2(pdu);// pdu已满，先发送
				pdu.UserIDVector.clear();
			}
		}
		if (pdu.UserIDVector.size() > 0) {// 发送剩余的userID
			MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
			pdu.UserIDVector.clear();
		}
	}

	
	public boolean hasUserStatus(int dwUserID, int dwUserStatus) {
		UserStatusObj status = m_UserStatusObjMap.get(dwUserID);
		if (status != null) {
			// Returns true if any of the given bits is set, not all of them; for example,
			// STATUS_VIDEO|STATUS_SPEAKER_OPEN against 0x0001 returns true. Unknown users give
			// false.
			return (status.m_dwStatus & dwUserStatus) != 0;
		}
		return false;
	}
	
	public boolean hasUserStatus(int dwUserStatus) {
		return hasUserStatus(MeetingMgr.myUserID(), dwUserStatus);
	}
	
	public int getUserStatus(int dwUserID) {
		UserStatusObj status = m_UserStatusObjMap.get(dwUserID);
		if (status != null)
			return status.m_dwStatus;
		// A user with no stored entry reads as status 0.
		return 0;
	}

	/**
	 * One user's id and bits. It holds only two ints, so a clone is a fully independent copy;
	 * dealUserStatusInfoData updates a copy before storing it.
	 */
	class UserStatusObj implements Cloneable{
		int	m_dwUserID = 0;
		int m_dwStatus = 0;

		public UserStatusObj(){
			m_dwUserID = 0;
			m_dwStatus = 0;
		}
		
		@Override
		public UserStatusObj clone() {
			UserStatusObj o = null;
			try {
				o = (UserStatusObj) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}		
			
		public void updateFromInfo(UserStatusInfo pStatusInfo) {
			// An empty object (user id 0) first takes the id and the full UserStatus, so the
			// masked merge below leaves that value as it is. For example, status 0x0003 with mask
			// 0x0001 stores 0x0003, not 0x0001.
			if(m_dwUserID==0){
				m_dwUserID = pStatusInfo.TargetUserID;
				m_dwStatus = pStatusInfo.UserStatus;
			}
				
			// Records for a different user are ignored. The merge clears the masked bits, then
			// sets the masked bits that are on in UserStatus; for example, stored 0x0003 with
			// status 0x0000 and mask 0x0002 gives 0x0001.
			if(m_dwUserID==pStatusInfo.TargetUserID){
				int dwStatus = pStatusInfo.UserStatus & pStatusInfo.UserStatusMask;
				this.m_dwStatus = this.m_dwStatus & ~pStatusInfo.UserStatusMask;
				this.m_dwStatus |= dwStatus;
			}
		}
	}
	
	/**
	 * Broadcast payload: the user id with the status after and before the change.
	 */
	public class UserStatusChange{
		public int dwUserID = 0;
		public int dwStatus = 0;
		public int dwOldStatus = 0;
		
		UserStatusChange(){
			dwUserID = 0;
			dwStatus = 0;
			dwOldStatus = 0;
		}
	}
}
