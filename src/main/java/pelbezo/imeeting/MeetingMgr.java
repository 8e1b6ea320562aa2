/*
 * Process-wide singleton that holds the room connection and the local user's identity, logs in on
 * a background thread and routes received PDUs. The identity lives in static fields that
 * setJoinInfo fills and joinMeeting copies into the join PDU; a successful login stores the
 * assigned user ID and marks the session as logged in. RoomSinkImpl handles meeting-mode and user
 * join/leave notices itself, then gives each registered Handler its own copy of the buffer.
 * UserDataChannel is one of those receivers and also sends desktop-share and document calls, which
 * go out only while logged in. doExit resets the session state.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.common.VPLog;
import pelbezo.mtmgr.IRoom;
import pelbezo.mtmgr.IRoomSink;
import pelbezo.mtmgr.PDU.ChangeMeetingModePDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.NotifyUserInfoPDU;
import pelbezo.mtmgr.PDU.UserDataPDU;
import pelbezo.mtmgr.RetInfo;
import pelbezo.mtmgr.Room;

/**
 * 课堂管理: 持有房间(Room)和它的事件接收者, 保存本人在课堂中的身份(用户号, 网站用户号,
 * 昵称, 角色), 在后台线程里登录并加入课堂, 把收到的 PDU 按命令号分发给各模块注册的 Handler.
 */
public class MeetingMgr {

    /** 加入课堂的结果消息: arg1 为 1 成功 0 失败, obj 为 RetInfo */
    public static final int MSG_JOIN_RESULT = 1001;

    /** 教师角色 */
    public static final short ROLE_TEACHER = 4;

    /**
     * Created lazily by getInstance under the class lock; the constructor attaches the sink to the
     * room.
     */
    private static MeetingMgr s_Instance = null;

    /**
     * Identity is static so the static accessors work without an instance; the user ID stays zero
     * until a login succeeds and doExit sets it back to zero.
     */
    private static int s_dwMyUserID = 0;
    private static long s_ullMyWebUserID = 0;
    private static int s_dwMeetingID = 0;
    private static short s_wTimesID = 0;
    private static short s_wMyRole = 0;
    private static String s_strMyNickName = "";

    public IRoom m_Room = null;
    public RoomSinkImpl m_RoomSink = new RoomSinkImpl();
    public AVEngine m_avEngine = null;

    /** 重新连接中(非 0) */
    public int m_bReconnecting = 0;

    /**
     * Volatile because the join thread and the sink callbacks write it while other threads read it
     * in send, doExit and callHost.
     */
    private volatile boolean m_bMeetingLogined = false;
    /**
     * Counts successful logins since the last doExit: 1 is the first entry, and anything above 1
     * is a re-login after a disconnect.
     */
    private int m_nLoginTimes = 0;
    /**
     * Last mode taken from a ChangeMeetingModePDU; isLargeMeetingMode tests bit 0.
     */
    private byte m_bMeetingMode = 0;
    private Date m_MeetingStartTime = new Date();
    /**
     * Monotonic tick paired with m_WebServerTime, so elapsed time can be added without being
     * affected by wall-clock changes.
     */
    private long m_lWebResponseTick = 0;
    private Date m_WebServerTime = null;
    private final List<String> m_VPActionData = new ArrayList<String>();
    private int m_dwWRFPlayingUserID = 0;
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());

    /**
     * 房间事件的接收者: 按命令号分发 PDU, 音视频回报和断线转到主线程.
     */
    public class RoomSinkImpl implements IRoomSink {
        /**
         * Maps a command number to its handlers; every access synchronizes on the map itself.
         */
        private final Map<Short, List<Handler>> m_Receivers = new HashMap<Short, List<Handler>>();

        @Override
        public void setPDUReceiver(short cmd, Handler handler) {
            synchronized (m_Receivers) {
                List<Handler> list = m_Receivers.get(cmd);
                // The list is created on the first registration for a command, and a handler that
                // is already present is not added twice, so it gets one message per PDU.
                if (list == null) {
                    list = new ArrayList<Handler>();
                    m_Receivers.put(cmd, list);
                }
                if (!list.contains(handler)) {
                    list.add(handler);
                }
            }
        }

        public void removePDUReceiver(short cmd, Handler handler) {
            synchronized (m_Receivers) {
                List<Handler> list = m_Receivers.get(cmd);
                if (list != null) {
                    list.remove(handler);
                }
            }
        }

        @Override
        public void onReceive(byte conType, ByteBuffer buffer, short cmd) {
            // These two commands update local state first; decoding uses a duplicate so the
            // buffer's position is unchanged for the forwarding below.
            if (cmd == ChangeMeetingModePDU.CMD) {
                ChangeMeetingModePDU pdu = new ChangeMeetingModePDU();
                if (pdu.decode(buffer.duplicate())) {
                    m_bMeetingMode = pdu.m_MeetingMode;
                    SyncMgr.getInstance().fireOnMeetingModeChange(pdu.m_MeetingMode);
                }
            } else if (cmd == NotifyUserInfoPDU.CMD) {
                NotifyUserInfoPDU pdu = new NotifyUserInfoPDU();
                if (pdu.decode(buffer.duplicate())) {
                    onNotifyUserInfo(pdu);
                }
            }
            List<Handler> targets;
            // The handler list is copied under the lock and posting happens outside it, so
            // receivers can register or unregister while a PDU is being dispatched.
            synchronized (m_Receivers) {
                List<Handler> list = m_Receivers.get(cmd);
                targets = list == null ? null : new ArrayList<Handler>(list);
            }
            if (targets == null) {
                return;
            }
            for (Handler h : targets) {
                // 每个接收者各拿一份, 从命令号起读
                ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
                copy.put(buffer.duplicate());
                copy.flip();
                // what is the command, arg1 the connection type and obj the copy; the message is
                // handled on the handler's own looper.
                h.obtainMessage(cmd, conType, 0, copy).sendToTarget();
            }
        }

        @Override
        public void onUserCall(int nType, int nValue, Object param) {
            // Only type 1 is used, and its value is passed to AudioMgr as the received volume;
            // other types are ignored.
            if (nType == 1) {
                AudioMgr.getInstance().onRecVolume(nValue);
            }
        }

        @Override
        public void onDisconnect(final byte conType, final int nReason) {
            VPLog.logW("onDisconnect conType=%d reason=%d", conType, nReason);
            // Clearing the login flag makes send return false and callHost do nothing until a
            // later joinMeeting succeeds, which also sets m_bReconnecting back to 0.
            m_bMeetingLogined = false;
            m_bReconnecting = 1;
        }

        @Override
        public void onRelogin() {
            VPLog.logI("onRelogin");
            // Only the reconnect flag is raised here; the login state is left as it is.
            m_bReconnecting = 1;
        }
    }

    /** 用户数据(网络对象, 屏幕共享)的收发 */
    private final UserDataChannel m_UserDataChannel = new UserDataChannel();

    private MeetingMgr() {
        m_Room = Room.GetRoom();
        m_Room.setRoomSink(m_RoomSink);
        // User data arrives through the same command dispatch as other PDUs, reaching the
        // channel's main-thread handler.
        m_RoomSink.setPDUReceiver(UserDataPDU.CMD, m_UserDataChannel.m_RecvHandler);
    }

    /** 用户进出: 更新用户表和主讲人 */
    private void onNotifyUserInfo(NotifyUserInfoPDU pdu) {
        for (NotifyUserInfoPDU.UserInfo u : pdu.UserList) {
            // A nonzero bJoin adds every listed user and zero marks each one offline; a zero
            // presenter ID leaves the current presenter unchanged.
            if (pdu.bJoin != 0) {
                UserMgr.getInstance().addUser(u.dwUserID, u.ullWebUserID, u.szNickName, u.wUserRole);
            } else {
                UserMgr.getInstance().setUserOffline(u.dwUserID);
            }
        }
        if (pdu.dwPresenterUserID != 0) {
            UserMgr.getInstance().setPresenterUserID(pdu.dwPresenterUserID);
        }
    }

    /**
     * 用户数据通道(UserDataPDU): 收到的屏幕共享数据交给 DesktopShareMgr, 网络对象的事件交给对象表和文档管理;
     * 屏幕共享和文档的远端调用由此发给课堂里的其他人.
     */
    private class UserDataChannel implements pelbezo.netobj.NetObjSendData, pelbezo.docview.DocComm.IDocFunctionSender {
        /**
         * Bound to the main looper, so the desktop-share and document callbacks below run on the
         * UI thread.
         */
        final Handler m_RecvHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                UserDataPDU pdu = new UserDataPDU();
                // Messages for other commands, and payloads that fail to decode, are dropped.
                if (msg.what != UserDataPDU.CMD || !pdu.decodeForwarded((ByteBuffer) msg.obj)) {
                    return;
                }
                if (pdu.bChannel == UserDataPDU.CHANNEL_DESKTOPSHARE) {
                    DesktopShareMgr.getInstance().recvData(pdu.Data);
                } else if (pdu.bChannel == UserDataPDU.CHANNEL_NETOBJ && pdu.Data.length > 0) {
                    onNetObjEvent(pdu.Data[0], java.util.Arrays.copyOfRange(pdu.Data, 1, pdu.Data.length));
                }
            }
        };

        private void onNetObjEvent(byte bEvent, byte[] data) {
            pelbezo.netobj.NetObjClientImpl client = pelbezo.netobj.NetObjClientImpl.getInstance();
            pelbezo.docview.DocManger docMgr = pelbezo.docview.DocManger.getInstance();
            // Without a main activity, objects are still created and dropped in the client table,
            // but all view work is skipped.
            boolean bHasView = iMeetingApp.getInstance().getIMainActivity() != null;
            try {
                switch (bEvent) {
                    case UserDataPDU.EVENT_CREATE_OBJ: {
                        pelbezo.netobj.NetObject obj = client.createNetObj(new pelbezo.netobj.VPByteStreamImpl(data), new String[1]);
                        // Only a RemoteDocument is attached to a view; other object types just
                        // stay registered in the client.
                        if (obj instanceof pelbezo.docview.RemoteDocument && bHasView) {
                            docMgr.attachView((pelbezo.docview.RemoteDocument) obj);
                        }
                        break;
                    }
                    case UserDataPDU.EVENT_DROP_OBJ: {
                        String strID = new String(data);
                        // The object is looked up and its document closed before dropNetObj,
                        // because the lookup by ID needs it to still be registered.
                        Object obj = client.getNetObj(strID);
                        if (obj instanceof pelbezo.docview.RemoteDocument && bHasView) {
                            docMgr.closeDoc((pelbezo.docview.RemoteDocument) obj, false);
                        }
                        client.dropNetObj(strID);
                        break;
                    }
                    case UserDataPDU.EVENT_CALL_OBJ: {
                        pelbezo.netobj.VPByteStream stream = new pelbezo.netobj.VPByteStreamImpl(data);
                        // The body begins with the target object's GUID; the rest of the stream is
                        // left for onCallProcedure. Calls for unknown IDs are ignored.
                        pelbezo.netobj.NetObject obj = client.getNetObj(stream.readVPGuid().toString());
                        if (obj != null) {
                            obj.onCallProcedure(stream);
                        }
                        break;
                    }
                    case UserDataPDU.EVENT_SET_CUR_VIEW:
                        if (bHasView) {
                            docMgr.setActiveViewByDocID(new String(data));
                        }
                        break;
                    default:
                        break;
                }
            } catch (java.io.IOException e) {
                VPLog.logW("net object event %d: %s", bEvent, e.toString());
            }
        }

        private boolean send(byte bChannel, byte[] data) {
            UserDataPDU pdu = new UserDataPDU();
            pdu.bChannel = bChannel;
            pdu.Data = data;
            // The && short-circuits, so nothing reaches the room while logged out and the caller
            // gets false.
            return m_bMeetingLogined && m_Room.forwardByCommand(pdu, 0, true);
        }

        @Override
        public boolean sendData(byte[] pData, int nType) {
            // nType is narrowed straight to the channel byte, so values above 127 wrap around (200
            // becomes -56).
            return send((byte) nType, pData);
        }

        private boolean sendNetObjEvent(byte bEvent, byte[] data) {
            // Builds the layout that the receive handler splits: with 3 data bytes the result is 4
            // bytes, with the event at index 0 and the data at 1 to 3.
            byte[] event = new byte[data.length + 1];
            event[0] = bEvent;
            System.arraycopy(data, 0, event, 1, data.length);
            return send(UserDataPDU.CHANNEL_NETOBJ, event);
        }

        @Override
        public boolean sendDocFunction(byte[] data) {
            // Document calls and new documents map to EVENT_CALL_OBJ and EVENT_CREATE_OBJ, which
            // are the receive cases that dispatch them on other clients.
            return sendNetObjEvent(UserDataPDU.EVENT_CALL_OBJ, data);
        }

        @Override
        public boolean sendNewDoc(byte[] data) {
            return sendNetObjEvent(UserDataPDU.EVENT_CREATE_OBJ, data);
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances and register two
     * sinks.
     */
    public static synchronized MeetingMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new MeetingMgr();
        }
        return s_Instance;
    }

    // 本人身份
    public static int myUserID() {
        return s_dwMyUserID;
    }

    public static long myWebUserID() {
        return s_ullMyWebUserID;
    }

    public static int meetingID() {
        return s_dwMeetingID;
    }

    public static Short timesID() {
        return s_wTimesID;
    }

    public static short myRole() {
        return s_wMyRole;
    }

    public static void setMyRole(short wRole) {
        s_wMyRole = wRole;
        // The role is kept both here and in the app object, and they are updated together.
        iMeetingApp.getInstance().setMyRole(wRole);
    }

    public static String myNickName() {
        return s_strMyNickName;
    }

    /** 进入课堂前由课堂列表的信息设置 */
    public void setJoinInfo(int dwMeetingID, short wTimesID, long ullWebUserID, String strNickName, short wRole) {
        s_dwMeetingID = dwMeetingID;
        s_wTimesID = wTimesID;
        s_ullMyWebUserID = ullWebUserID;
        s_strMyNickName = strNickName == null ? "" : strNickName;
        setMyRole(wRole);
    }

    /**
     * 在后台线程里登录课堂服务器并加入课堂; 结果以 MSG_JOIN_RESULT 发给 resultHandler.
     * strLoginServerAddr 为 ';' 分隔的登录服务器地址.
     */
    public void joinMeeting(final String strLoginServerAddr, final JoinMeetingPDU joinInfo, final Handler resultHandler) {
        // Overwrites the identity fields of the caller's PDU; its other fields stay as the caller
        // set them.
        joinInfo.dwMeetingID = s_dwMeetingID;
        joinInfo.ullWebUserID = s_ullMyWebUserID;
        joinInfo.szNickName = s_strMyNickName;
        joinInfo.wUserRole = s_wMyRole;
        // 屏幕共享和文档的远端调用经用户数据通道发给其他人
        DesktopShareMgr.getInstance().setSendData(m_UserDataChannel);
        pelbezo.docview.DocComm.getInstance().setDocFunctionSender(m_UserDataChannel);
        // 以 Runnable 运行: VPLog 取调用位置时要求线程栈里还有 Thread.run 一层
        Thread t = new Thread(new Runnable() {
            public void run() {
                RetInfo retInfo = new RetInfo();
                // Blocks this background thread; on success retInfo.intParam holds the user ID the
                // server assigned.
                boolean bOK = m_Room.advLogin(strLoginServerAddr, joinInfo, retInfo);
                if (bOK) {
                    s_dwMyUserID = retInfo.intParam;
                    m_nLoginTimes++;
                    // The start time is set only on the first login, so a reconnect keeps the
                    // original start.
                    if (m_nLoginTimes == 1) {
                        m_MeetingStartTime = new Date();
                    }
                    m_bMeetingLogined = true;
                    m_bReconnecting = 0;
                    // 本人先进用户表; 其他人由服务器的用户进出通知加入
                    UserMgr.getInstance().addUser(s_dwMyUserID, s_ullMyWebUserID, s_strMyNickName, s_wMyRole);
                    // true tells the room that this login is a reconnect.
                    m_Room.joinMeetingComplete(m_nLoginTimes > 1);
                }
                // On failure, uid keeps whatever value it had before: 0 on a first attempt.
                VPLog.logI("joinMeeting result=%b response=%d uid=%d", bOK, retInfo.response, s_dwMyUserID);
                if (resultHandler != null) {
                    // Posted for both outcomes, with arg1 set to 1 or 0 and retInfo as obj, so the
                    // caller can read the server's response.
                    resultHandler.obtainMessage(MSG_JOIN_RESULT, bOK ? 1 : 0, 0, retInfo).sendToTarget();
                }
            }
        }, "MeetingMgr.Join");
        t.start();
    }

    public boolean isMeetingLogined() {
        return m_bMeetingLogined;
    }

    /** 本次进入课堂后的第一次登录(非重连) */
    public boolean isFirstLogin() {
        // Also true at 0, which covers the time before any login and after doExit.
        return m_nLoginTimes <= 1;
    }

    /** 大课模式: 课堂模式的第 1 位 */
    public boolean isLargeMeetingMode() {
        // For example, mode 0x03 is large-class mode and 0x02 is not.
        return (m_bMeetingMode & 0x01) != 0;
    }

    public Date getMeetingStartTime() {
        return m_MeetingStartTime;
    }

    /** 课堂服务器时间 */
    public Date getServerTime() {
        return m_Room.getServerTime();
    }

    /** 课堂服务器时间(秒) */
    public int getServerTime2() {
        // Milliseconds are divided down to whole seconds and truncated to int.
        return (int) (getServerTime().getTime() / 1000);
    }

    /** 收到网站应答的时刻, 用来推算网站时间 */
    public void tagResponseTime() {
        // Stores a wall-clock Date together with the monotonic tick. For example, if the Date was
        // T, a call 90000 ms later returns T plus 90 s. Before any tag, the device's current time
        // is returned.
        m_lWebResponseTick = SystemClock.elapsedRealtime();
        m_WebServerTime = new Date();
    }

    public Date getWebServerTime() {
        if (m_WebServerTime == null) {
            return new Date();
        }
        return new Date(m_WebServerTime.getTime() + SystemClock.elapsedRealtime() - m_lWebResponseTick);
    }

    /** 点播中正在播放其数据的用户, 0 为不在点播 */
    public int getWRFPlayingUserID() {
        return m_dwWRFPlayingUserID;
    }

    public int getWRFPlayingUserIDForViewOnly() {
        return m_dwWRFPlayingUserID;
    }

    public void setWRFPlayingUserID(int dwUserID) {
        m_dwWRFPlayingUserID = dwUserID;
    }

    /** 记录一次学生行为(如答题, 看文档), 供课后统计 */
    public void addVPActionData(String strAction, int nValue) {
        synchronized (m_VPActionData) {
            // Entries look like "action:value:S", where S is the server time in seconds; the
            // version for another user appends that user's web ID as a fourth field.
            m_VPActionData.add(String.format("%s:%d:%d", strAction, nValue, getServerTime2()));
        }
    }

    public void addVPActionDataForOther(String strAction, int nValue, long ullWebUserID) {
        synchronized (m_VPActionData) {
            m_VPActionData.add(String.format("%s:%d:%d:%d", strAction, nValue, getServerTime2(), ullWebUserID));
        }
    }

    public List<String> getVPActionData() {
        synchronized (m_VPActionData) {
            // Returns a snapshot, so callers can iterate it while new actions are being recorded.
            return new ArrayList<String>(m_VPActionData);
        }
    }

    /** 离开课堂 */
    public void doExit() {
        VPLog.logI("doExit logined=%b", m_bMeetingLogined);
        // leaveMeeting is sent only while logged in, but the state below is reset in every case.
        // The meeting ID, nickname and role stay set.
        if (m_bMeetingLogined) {
            m_Room.leaveMeeting();
        }
        m_bMeetingLogined = false;
        m_bReconnecting = 0;
        // Resetting the count makes the next successful join count as a first login again.
        m_nLoginTimes = 0;
        s_dwMyUserID = 0;
        UserMgr.getInstance().removeAllUsers();
        synchronized (m_VPActionData) {
            m_VPActionData.clear();
        }
    }

    /** 调试登录(login.txt)给出的课堂服务器地址 */
    public String m_strDebugLoginServer = "";
    /** 进课堂时记下的课堂信息, 供"课堂详情"页显示 */
    private final Map<String, String> m_DetailInfo = new HashMap<String, String>();

    /**
     * 调试登录: 本地目录下的 login.txt(INI, [login] 节: server, meetingid, timesid, webuserid, nickname, role)
     * 给出课堂服务器和身份. 没有文件或读不了返回 false.
     */
    public boolean loadLoginInfoFromSDFile() {
        // The file lives in the app's local directory; if it is missing, the method returns false
        // before reading anything.
        String strPath = pelbezo.common.VPUtils.getVPLocalDir("") + "login.txt";
        if (!new java.io.File(strPath).isFile()) {
            return false;
        }
        try {
            pelbezo.common.IniReader ini = new pelbezo.common.IniReader(strPath);
            m_strDebugLoginServer = ini.getValue("login", "server", "");
            // A missing role defaults to 2. A non-numeric webuserid throws NumberFormatException,
            // which is caught below and gives false.
            setJoinInfo(ini.getIntValue("login", "meetingid", 0),
                    (short) ini.getIntValue("login", "timesid", 0),
                    Long.parseLong(ini.getValue("login", "webuserid", "0").trim()),
                    ini.getValue("login", "nickname", ""),
                    (short) ini.getIntValue("login", "role", 2));
            // The identity has already been applied by this point, but true comes back only when a
            // server address was given.
            return !m_strDebugLoginServer.isEmpty();
        } catch (java.io.IOException | NumberFormatException e) {
            VPLog.logW("loadLoginInfoFromSDFile %s", e.toString());
            return false;
        }
    }

    /** 记下课堂号, 身份, 开始时刻, 人数, 供详情页显示 */
    public void saveMeetingInfoForDetailActivity() {
        synchronized (m_DetailInfo) {
            // Rebuilt from scratch on each call, so the page shows values as they were at the
            // moment this ran.
            m_DetailInfo.clear();
            m_DetailInfo.put("meetingid", String.valueOf(meetingID()));
            m_DetailInfo.put("nickname", myNickName());
            m_DetailInfo.put("role", String.valueOf(myRole()));
            m_DetailInfo.put("starttime", String.valueOf(getMeetingStartTime().getTime()));
            m_DetailInfo.put("usercount", String.valueOf(UserMgr.getInstance().getAllUsers().size()));
        }
    }

    public Map<String, String> getMeetingInfoForDetailActivity() {
        synchronized (m_DetailInfo) {
            // A copy is returned so the detail page never shares the guarded map.
            return new HashMap<String, String>(m_DetailInfo);
        }
    }

    /**
     * 文档视图和网络同步. doc 为 null: 显示网络上正在看的文档(D-DOC 窗口参数);
     * 否则有同步权限的人把 doc 设为大家正在看的文档.
     */
    public void syncDataViewFromNet(pelbezo.docview.RemoteDocument doc) {
        // A null doc pulls the D-DOC window parameter from SyncMgr and activates that document; an
        // empty parameter changes nothing.
        if (doc == null) {
            String strDocID = SyncMgr.getInstance().getWindowAddParam("D-DOC");
            if (!strDocID.isEmpty()) {
                pelbezo.docview.DocManger.getInstance().setActiveViewByDocID(strDocID);
            }
            return;
        }
        // Without sync privilege, the call does nothing and the shared window status is not
        // changed.
        if (PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
            SyncMgr.getInstance().setWindowStatusEx("D-DOC", 1, doc.getNetClassID().toString());
        }
    }

    /** 呼叫主持人: 举手请主持人注意(只在课堂中) */
    public void callHost() {
        // Raises the raise-hand status only while logged in; otherwise the call has no effect.
        if (m_bMeetingLogined) {
            UserStatusMgr.getInstance().enableMyStatus(UserStatusMgr.STATUS_RAISE_HAND);
        }
    }
}
