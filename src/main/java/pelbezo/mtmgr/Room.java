/*
 * Manages the client side of a meeting session as a single shared instance. advLogin first asks a
 * login server for a proxy, then joins the meeting over a command connection to that proxy; audio
 * and video connections to the same proxy are opened later by avConnCheck. Outgoing commands, bulk
 * data and engine media are framed here and sent on those connections, and their sinks pass
 * received data back through the work thread. Proxy address, user id, join result and server time
 * are kept in fields, so login must succeed before join, media connections or server-time queries
 * give useful values.
 */
package pelbezo.mtmgr;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelbezo.av.AVEngine;
import pelbezo.av.AVEngineCallback;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AllowSpeakPDU;
import pelbezo.mtmgr.PDU.AllowVideoPDU;
import pelbezo.mtmgr.PDU.ChangeMeetingModePDU;
import pelbezo.mtmgr.PDU.DenySpeakPDU;
import pelbezo.mtmgr.PDU.DenyVideoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.mtmgr.PDU.GetWebDAVServerPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.wcp.IWCPConnection;
import pelbezo.wcp.WCP;


public class Room implements IRoom {
    /**
     * Created when the class loads; GetRoom hands out this instance, and the constructor has
     * already wired the sinks to it.
     */
    private static Room s_Room = new Room();
    private String m_strLoginServerIP;
    private int m_nLoginPort;
    /**
     * Used only during loginToLoginServer; it collects the connect result (m_Reason) and the
     * GetServerInfo reply (m_ResPDU) that waitFor blocks on.
     */
    private RoomWCPConnectionLoginSink m_LoginRecvSink = new RoomWCPConnectionLoginSink();
    private IWCPConnection m_LoginConnection;
    private RoomWCPConnectionCommandSink m_CommandRecvSink = new RoomWCPConnectionCommandSink();
    private IWCPConnection m_CommandConnection;
    private RoomWCPConnectionAudioSink m_AudioRecvSink = new RoomWCPConnectionAudioSink();
    private IWCPConnection m_AudioConnection;
    private RoomWCPConnectionVideoSink m_VideoRecvSink = new RoomWCPConnectionVideoSink();
    private IWCPConnection m_VideoConnection;
    /**
     * Used only by getWebDAVServer, which reuses m_LoginConnection with this sink instead of the
     * login sink.
     */
    private RoomWCPConnectionGetWebDAVServerSink m_GetWebDAVServerSink = new RoomWCPConnectionGetWebDAVServerSink();

    /**
     * Proxy ids that accepted a login but then failed every join attempt; cleared at the start of
     * advLogin and sent to the login server in each GetServerInfoPDU.
     */
    private Set<Integer> m_FailedProxyID = new HashSet<Integer>();

    private short[] m_wRoomServerIPPort = new short[3];
    /**
     * Filled from the GetServerInfo reply; only element 0 is used as the port for the command,
     * audio and video connections.
     */
    private short[] m_wProxyServerIPPort = new short[3];
    /**
     * Proxy address as an int; reset to 0 before each GetServerInfo reply is evaluated, so a
     * failed login leaves it 0.
     */
    private int m_dwProxyServerIPAddr;
    private int m_dwProxyID;
    public int m_dwUserID = 0;
    public int m_dwMeetingID;
    public long m_ullWebUserID = 0;

    public AVEngine m_AVEngine = null;
    public AVSender m_AVSender = null;
    public IRoomSink m_RoomSink = null;
    Context m_Context = null;
    SurfaceView m_rendererView = null;
    SurfaceView m_captureView = null;
    private int m_dwBulkDataPacketSize;

    /**
     * Each connectAudio/connectVideo call adds one and joinMeeting resets both to 0, so the first
     * connect of each stream counts too; getAVReconnectTimes subtracts those two.
     */
    public int m_AudioReconnectTimes = 0;
    public int m_VideoReconnectTimes = 0;
    public boolean m_bNeedRestartCameraFlag = false;

    public String m_szServerInternetProvider;
    public String m_szLocalInternetProvider;
    /**
     * Server time in seconds from the join result, paired with m_ServerTimeResponseTime (local
     * milliseconds from System.nanoTime when it arrived).
     */
    private int m_dwServerTime = 0;
    private long m_ServerTimeResponseTime = 0;


    /**
     * avConnCheck acts only in RS_IN_MEETING, and leaveMeeting sets RS_FREE first, so automatic
     * media reconnects stop before the connections are closed.
     */
    public RoomState m_RoomState = RoomState.RS_FREE;
    public MtMgrWorkThread m_WorkThread = new MtMgrWorkThread();

    private Handler m_MainThreadMsgHandler;

    public static IRoom GetRoom()
    {
        return s_Room;
    }

    /**
     * Splits an int into big-endian bytes, highest first: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        //由高位到低位
        result[0] = (byte)((i >> 24) & 0xFF);
        result[1] = (byte)((i >> 16) & 0xFF);
        result[2] = (byte)((i >> 8) & 0xFF);
        result[3] = (byte)(i & 0xFF);
        return result;
    }

    /**
     * Same byte order as intToByteArray but as unsigned values 0..255 in an int array, so
     * 0xFF000000 yields 255 rather than -1 in slot 0.
     */
    public static int[] intToIntArray(int i)
    {
        int[] result = new int[4];
        result[0] = (i >> 24) & 0xFF;
        result[1] = (i >> 16) & 0xFF;
        result[2] = (i >> 8) & 0xFF;
        result[3] = i & 0xFF;
        return result;
    }

    /**
     * Only the command, audio and video sinks get the work thread and this room; the login and
     * WebDAV sinks are used synchronously through waitFor and need neither. 1448 is the largest
     * payload per bulk packet in sendBulkData.
     */
    public Room()
    {
        m_WorkThread.init(Room.this);
        m_CommandRecvSink.setRoomThread(m_WorkThread);
        m_AudioRecvSink.setRoomThread(m_WorkThread);
        m_VideoRecvSink.setRoomThread(m_WorkThread);

        m_CommandRecvSink.setRoom(Room.this);
        m_AudioRecvSink.setRoom(Room.this);
        m_VideoRecvSink.setRoom(Room.this);

        m_dwBulkDataPacketSize = 1448;
    }

    /**
     * Must be set before joinMeeting runs, because a successful join calls m_RoomSink.onReceive
     * without a null check.
     */
    @Override
    public boolean setRoomSink(IRoomSink pSink)
    {
        m_RoomSink = pSink;
        return true;
    }

    @Override
    public boolean setContext(Context context, SurfaceView rendererView, SurfaceView captureView) {
        m_Context = context;
        m_rendererView = rendererView;
        m_captureView = captureView;
        return true;
    }

    @Override
    public SurfaceView createRendererView(Context context) {
        return AVEngine.CreateRendererView(context);
    }

    @Override
    public SurfaceView createCaptureView(Context context) {
        return AVEngine.CreateCaptureView(context);
    }

    /**
     * Creates a fresh AVSender each time and registers it as the engine callback, so encoded media
     * from this engine goes out on this room's audio and video connections.
     */
    @Override
    public boolean setAVEngine(AVEngine pAVEngine)
    {
        m_AVEngine = pAVEngine;
        m_AVSender = new AVSender();
        m_AVEngine.SetAVEngineCallback(m_AVSender);
        VPLog.logI("SetAVEngineCallback ");
        return true;
    }

    /**
     * The saved position is 1-based; a missing or zero value becomes 1, which advLogin treats as
     * the first address and so reorders nothing.
     */
    int getLastLoginAddrPos()
    {
        int pos = iMeetingApp.getInstance().getpreint("LoginAddrPos", 0);
        if (pos < 1)
            pos = 1;
        return pos;
    }

    void setLastLoginAddrPos(int pos)
    {
        iMeetingApp.getInstance().setpre("LoginAddrPos", pos);
    }

    /**
     * Tries each address in the semicolon list for up to three passes; per address up to six
     * logins, and after each successful login up to five joins. Returns true on the first
     * successful join. retInfo.response holds the last error code on failure; an empty address
     * list returns false with no attempt.
     */
    @Override
    public boolean advLogin(String strLoginServerAddr, JoinMeetingPDU    JoinInfo, RetInfo retInfo)
    {
        int pos = 0;
        boolean bSuccess = false;
        int nUseHttp = 0;
        int nLoginSvrPort = 7000;
        int nUseHttpTry;
        String pLoginServerAddr = null;
        Map<String, Integer> ilist = new TreeMap<>();
        List<String> addrlist = new ArrayList<String>();
        int pos1;
        if (strLoginServerAddr == null || strLoginServerAddr.isEmpty())
        {
            VPLog.logW("LoginServerIP err " + retInfo.response);
            return false;
        }

        // Clamped below to the list size, so a list that has shrunk since the last save still
        // gives a valid position; an empty list gives 0.
        pos = getLastLoginAddrPos();
        pos1 = 1;
        TfxStr.tfxSplitParm(strLoginServerAddr, ";", addrlist);
        // map each address (without the '@' prefix, lower case) to its 1-based position
        for (Iterator<String> i = addrlist.iterator(); i.hasNext(); ) {
            String item = i.next();
            item = item.trim();
            if (!item.isEmpty() && item.getBytes()[0] == '@')
                item = item.substring(1);
            pLoginServerAddr = item.toLowerCase();
            ilist.put(pLoginServerAddr, pos1++);
        }

        if(pos > addrlist.size())
            pos = addrlist.size();

        // try the last successful address first
        if( addrlist.size() > 1 && pos > 1 )
        {
            pos1 = pos - 1;
            pLoginServerAddr = addrlist.get(pos1);
            addrlist.remove(pLoginServerAddr);
            addrlist.add(0, pLoginServerAddr);
        }

        // Starting empty lets every proxy be offered again on a new login call.
        m_FailedProxyID.clear();

        for (nUseHttpTry = 1; nUseHttpTry <= 3; nUseHttpTry++)
        {
            for (Iterator<String> i = addrlist.iterator(); i.hasNext(); ) {
                String item = i.next();
                item = item.trim();
                nUseHttp = 0;
                // a leading '@' selects the HTTP login port
                if (!item.isEmpty() && item.getBytes()[0] == '@')
                {
                    nUseHttp = 1;
                    item = item.substring(1);
                }
                // Lookup uses the stripped, lower-case form, matching how ilist was built, so "@B"
                // and "b" resolve to the same position.
                if (item.isEmpty() || !ilist.containsKey(item.toLowerCase()))
                    continue;

                pos = ilist.get(item.toLowerCase());
                if (nUseHttp == 0)
                    nLoginSvrPort = 7000;
                else
                    nLoginSvrPort = 7070;


                int Jointrytime = 0;
                int trytime = 0;
                for (trytime = 0; trytime < 6; trytime++)
                {
                    bSuccess = loginToLoginServer(item, nLoginSvrPort, JoinInfo, retInfo);
                    if (bSuccess)
                    {
                        // Saved as soon as the login server answers, even if the following joins
                        // fail, so the next call starts from this address.
                        setLastLoginAddrPos(pos);
                        VPLog.logI("GetProxy " + m_dwProxyID);
                        for (Jointrytime = 0; Jointrytime < 5; Jointrytime++) {
                            bSuccess = joinMeeting(JoinInfo, retInfo);
                            if (bSuccess) {
                                return true;
                            }
                            // VP_ERR_PROXY_NOT_READY: wait 500 ms and rejoin the same proxy, using
                            // up one of the five join attempts.
                            if (retInfo.response == 31) {
                                VPLog.logW("JoinMeeting VP_ERR_PROXY_NOT_READY");
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                            else if (retInfo.response == 5)
                            {
                                VPLog.logW("JoinMeeting VP_ERR_AUDIO_CODEC_UNMATCH dwMeetingAttrib=%d",JoinInfo.dwMeetingAttrib);
                                if(12 == JoinInfo.getAudioType())
                                    JoinInfo.setAudioType(7);
                                else
                                    JoinInfo.setAudioType(12);
                                continue;
                            }
                            else
                            {
                                VPLog.logW("JoinMeeting err " + retInfo.response + " Jointrytime " + Jointrytime);
                            }
                        }

                        // After five failed joins the proxy is remembered, and the next login
                        // attempt in this loop sends it as excluded so the login server can hand
                        // out a different proxy.
                        if ( m_dwProxyID != 0 )
                        {
                            VPLog.logI("Ignore Proxy " + m_dwProxyID);
                            m_FailedProxyID.add(m_dwProxyID);
                        }
                    }
                    else
                    {
                        VPLog.logW("LoginToLoginServer err " + retInfo.response + " trytime " + trytime);
                        // These codes (connect failure 4, login reply timeout 8, and 30) stop
                        // retrying this address and move on to the next one.
                        if (retInfo.response == 4
                            || retInfo.response == 8
                                || retInfo.response == 30)
                            break;
                        else if (retInfo.response == 1)
                        {
                            // Version mismatch: switch the PDU version used by IPDU and retry the
                            // same address on the next attempt.
                            IPDU.switchPDUVersion();
                        }
                        else if (retInfo.response == 40)
                        {
                            if (retInfo.strParam == null || retInfo.strParam.isEmpty()) {
                                retInfo.response = 15;
                                break;
                            }
                            item = retInfo.strParam;
                            if (ilist.containsKey(item.toLowerCase()))
                                pos = ilist.get(item.toLowerCase());
                            else {
                                retInfo.response = 15;
                                break;
                            }

                            continue;
                        }
                        else {
                            try {
                                Thread.sleep(1000);  // Android线程暂停函数,为毫秒数
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (bSuccess)
                    break;
            }
            if (bSuccess)
                break;
        }
        return bSuccess;
    }

    /**
     * Opens a fresh connection to the login server, asks for a proxy with GetServerInfoPDU and
     * stores the proxy address, ports, id and user id. Each exit disconnects and clears
     * m_LoginConnection. Sets retInfo.response to 4 on connect failure, 8 on reply timeout, 15
     * when no proxy is offered, or the server's own code.
     */
    private boolean loginToLoginServer(String strLoginServerIP, int nLoginPort, JoinMeetingPDU JoinInfo, RetInfo retInfo)
    {
        if (m_LoginConnection != null)
        {
            m_LoginConnection.disconnect();
            m_LoginConnection = null;
        }

        m_strLoginServerIP = strLoginServerIP;
        m_nLoginPort = nLoginPort;

        // Recorded before connecting, so these fields change even when the login then fails.
        m_ullWebUserID = JoinInfo.ullWebUserID;
        m_dwMeetingID = JoinInfo.dwMeetingID;
        m_LoginConnection = WCP.createWCPConnection();
        m_LoginConnection.setSink(m_LoginRecvSink);
        String lver = VPUtils.getPDUVersionString(IPDU.getPDUVersion());
        VPLog.logI("LoginToLoginServer Connect ip=%s port=%d local_ver=%s",strLoginServerIP,nLoginPort,lver);
        m_LoginConnection.connect(strLoginServerIP, nLoginPort, (byte)65);
        // Blocks up to 5 s for the connect result; a nonzero m_Reason from the sink means the
        // connect did not complete.
        m_LoginRecvSink.waitFor(5000);
        if (m_LoginRecvSink.m_Reason != 0 || m_LoginConnection == null)
        {
            VPLog.logW("connect timeout m_LoginConnection=%s", m_LoginConnection);
            retInfo.response = 4;
            if (m_LoginConnection != null)
                m_LoginConnection.disconnect();
            m_LoginConnection = null;
            return false;
        }

        GetServerInfoPDU pdu = new GetServerInfoPDU();
        pdu.szNickName = JoinInfo.szNickName;
        pdu.dwMeetingID = JoinInfo.dwMeetingID;
        pdu.ullWebUserID = JoinInfo.ullWebUserID;
        pdu.dwUserID = JoinInfo.dwUserID;
        // The set itself is assigned, so proxies recorded by advLogin are sent as ones the server
        // should not offer.
        pdu.m_vProxyID = m_FailedProxyID;
        pdu.LanguageID = 1;

        // Server type 0 maps to 1 and any other value to 2.
        if(JoinInfo.getServerType() == 0)
            pdu.bClientUseServerType = 1;
        else
            pdu.bClientUseServerType = 2;

        // Client type 0x11 for a pad device, 0x01 otherwise.
        if( VPUtils.isPadDevice() )
            pdu.dwClientType = 0x11;
        else
            pdu.dwClientType = 0x01;
        pdu.wUserRole = JoinInfo.wUserRole;
        pdu.m_Info.put("PAT", String.format("%d", GlobalSetting.getInstance().m_nProxyAllocType));

        ByteBuffer dataBuf = ByteBuffer.allocate(1000);
        pdu.encode(dataBuf);
        dataBuf.flip();
        VPLog.logI("wait pdu begin");
        m_LoginConnection.send(dataBuf);
        m_LoginRecvSink.waitFor(5000);
        VPLog.logI("wait pdu end");
        if (m_LoginRecvSink.m_ResPDU == null)
        {
            VPLog.logI("VP_ERR_RES_TIME_OUT_LOGINSERVER");
            retInfo.response = 8;
            m_LoginConnection.disconnect();
            m_LoginConnection = null;
            return false;
        } else
        {
            GetServerInfoResPDU resPDU = m_LoginRecvSink.m_ResPDU;
            // Proxy fields are zeroed before the reply is checked, so any failure below leaves no
            // proxy from an earlier login in place.
            m_wRoomServerIPPort[0] = 0;
            m_wRoomServerIPPort[1] = 0;
            m_wRoomServerIPPort[2] = 0;
            m_dwProxyID = 0;
            m_dwProxyServerIPAddr = 0;
            m_wProxyServerIPPort[0] = 0;
            m_wProxyServerIPPort[1] = 0;
            m_wProxyServerIPPort[2] = 0;
            if (resPDU.response != 0)
            {
                VPLog.logW("response=%d", resPDU.response);
                retInfo.response = resPDU.response;
                // On version mismatch the server's version travels in the svrip field; it is
                // copied to retInfo.intParam for logging by the caller.
                if (resPDU.response == 1)
                {
                    retInfo.intParam = resPDU.svrip;
                    VPLog.logW("VP_ERR_INVALID_VERSION local=%s server=%s", VPUtils.getPDUVersionString(IPDU.getPDUVersion()), VPUtils.getPDUVersionString(retInfo.intParam));
                } else if (resPDU.response == 40)
                {
                    retInfo.strParam = resPDU.szType;
                    VPLog.logW("VP_ERR_SWITCH_LOGINSERVER login_addr=%s", retInfo.strParam);
                }
                m_LoginConnection.disconnect();
                m_LoginConnection = null;
                return false;
            }
            else if (resPDU.proxyid == 0)
            {
                VPLog.logW("VP_ERR_NONE_SERVER");
                retInfo.response = 15;
                m_LoginConnection.disconnect();
                m_LoginConnection = null;
                return false;
            }
            else {
                m_dwProxyServerIPAddr = resPDU.svrip;
                m_wProxyServerIPPort[0] = resPDU.svrport[0];
                m_wProxyServerIPPort[1] = resPDU.svrport[1];
                m_wProxyServerIPPort[2] = resPDU.svrport[2];
                m_dwProxyID = resPDU.proxyid;
                // A nonzero user id from the server replaces the caller's id in JoinInfo, so the
                // later JoinMeetingPDU carries the id the server assigned.
                if (resPDU.dwUserID != 0) {
                    if (JoinInfo.dwUserID != 0) {
                        int dwJoinUserID = JoinInfo.dwUserID;
                        int dwGetServerInfoResUserID = resPDU.dwUserID;
                    }
                    m_dwUserID = resPDU.dwUserID;

                    JoinInfo.dwUserID = m_dwUserID;
                }
                VPLog.logI("server_ip=%s port=%d proxy_id=%d ResPDU.dwUserID=%d JoinInfo.dwUserID=%d",
                        VPUtils.getIPString(resPDU.svrip), resPDU.svrport[0], resPDU.proxyid, resPDU.dwUserID, JoinInfo.dwUserID);
                // Only the first provider in the reply's collection is kept.
                if( !resPDU.Provider.isEmpty() )
                    m_szServerInternetProvider=  resPDU.Provider.iterator().next();
                m_szLocalInternetProvider  = resPDU.szType;
                WebDAVServerMgr.getInstance().setWebDAVPara(resPDU.NetDiskParam);
                retInfo.response = 0;
                if (m_LoginConnection != null)
                {
                    m_LoginConnection.disconnect();
                    m_LoginConnection = null;
                }
                return true;
            }
        }
    }

    /**
     * Opens the command connection to the proxy found by loginToLoginServer, sends JoinInfo on it
     * and waits for the join result. Sets retInfo.response to 3 on connect failure, 34 on reply
     * timeout, or the result code from the proxy. On success the command connection stays open for
     * the rest of the session.
     */
    private boolean joinMeeting(JoinMeetingPDU JoinInfo, RetInfo retInfo)
    {
        m_ullWebUserID = JoinInfo.ullWebUserID;

        if (m_CommandConnection != null)
        {
            m_CommandConnection.disconnect();
            m_CommandConnection = null;
        }

        m_CommandConnection = WCP.createWCPConnection();
        m_CommandConnection.setSink(m_CommandRecvSink);
        // Clearing the old result is what makes the null check after waitFor detect a timeout
        // rather than see a reply from an earlier join.
        m_CommandRecvSink.m_ResPDU = null;
        // A new join restarts the reconnect count that getAVReconnectTimes reports.
        m_AudioReconnectTimes = 0;
        m_VideoReconnectTimes = 0;
        String lver = VPUtils.getPDUVersionString(IPDU.getPDUVersion());
        VPLog.logI("JoinMeeting Connect ip=%s port=%d local_ver=%s", VPUtils.getIPString(m_dwProxyServerIPAddr), m_wProxyServerIPPort[0],lver);
        m_CommandConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], RoomWCPConnectionCommandSink.CONNECTION_TYPE_CMD);
        m_CommandRecvSink.waitFor(5000);
        if(m_CommandRecvSink.m_Reason != 0)
        {
            VPLog.logW("connect timeout");
            retInfo.response = 3;
            m_CommandConnection.disconnect();
            m_CommandConnection = null;
            return false;
        }
        VPLog.logI("wait pdu begin JoinInfo.dwUserID=%d",JoinInfo.dwUserID);
        // sendPDU2 goes through m_CommandConnection, which was just connected above.
        sendPDU2(JoinInfo);
        m_CommandRecvSink.waitFor(5000);
        VPLog.logI("wait pdu end");
        if (m_CommandRecvSink.m_ResPDU == null)
        {
            VPLog.logW("VP_ERR_RES_TIME_OUT_PROXYSERVER");
            retInfo.response = 34;
            m_CommandConnection.disconnect();
            m_CommandConnection = null;
            return false;
        }
        else
        {
            retInfo.response = m_CommandRecvSink.m_ResPDU.dwResult;
            if(retInfo.response != 0)
            {
                VPLog.logW("response=%d", retInfo.response);
                if (retInfo.response == 1)
                    VPLog.logW("VP_ERR_INVALID_VERSION local=%s server=%s", VPUtils.getPDUVersionString(IPDU.getPDUVersion()), VPUtils.getPDUVersionString(retInfo.intParam));
                m_CommandConnection.disconnect();
                m_CommandConnection = null;
                return false;
            }
            // intParam carries the user id and intParam2 the next-option value from the join
            // result back to the caller.
            retInfo.intParam = m_CommandRecvSink.m_ResPDU.dwUserID;
            retInfo.intParam2 = m_CommandRecvSink.m_ResPDU.dwNextOpt;
            m_dwUserID = m_CommandRecvSink.m_ResPDU.dwUserID;
            // hand the meeting mode from the join result to the room sink
            ChangeMeetingModePDU changeMeetingModePDU = new ChangeMeetingModePDU();
            changeMeetingModePDU.m_MeetingMode = m_CommandRecvSink.m_ResPDU.bMeetingMode;
            ByteBuffer byteBuffer = ByteBuffer.allocate(100);
            changeMeetingModePDU.encode(byteBuffer);
            byteBuffer.flip();
            m_RoomSink.onReceive(RoomWCPConnectionCommandSink.CONNECTION_TYPE_CMD, byteBuffer, ChangeMeetingModePDU.CMD);
            // Stored with the local time of receipt so getServerTime can add the time elapsed
            // since the join.
            m_dwServerTime = m_CommandRecvSink.m_ResPDU.dwServerTime;
            m_ServerTimeResponseTime = System.nanoTime() / 1000 / 1000;
        }
        VPLog.logW("join ok. uid=%d",m_dwUserID);
        return true;
    }

    /**
     * Returns the join result's extra info for the given group type, or an empty string when there
     * is no join result or no entry for that type.
     */
    @Override
    public String getJoinResultExtraInfo(byte groupType)
    {
        String result = "";
        if(m_CommandRecvSink.m_ResPDU != null)
        {
            result = m_CommandRecvSink.m_ResPDU.ExtInfo.get(groupType);
            if( result == null )
                result = "";
        }
        return result;
    }

    /**
     * Replaces any video connection with a new one to the proxy and waits up to 5 s for it; on
     * failure the new connection is dropped and left null, so avConnCheck will try again.
     */
    public void connectVideo()
    {
        // The same lock is taken by leaveMeeting, so closing and replacing the video connection
        // cannot interleave.
        synchronized(m_VideoRecvSink) {
            if (m_VideoConnection != null) {
                // Detaching the shared sink first keeps late callbacks from the old connection out
                // of the sink the new connection uses.
                m_VideoConnection.setSink(null);
                m_VideoConnection.disconnect();
                m_VideoConnection = null;
            }
            m_VideoConnection = WCP.createWCPConnection();
            m_VideoConnection.setSink(m_VideoRecvSink);
            m_VideoReconnectTimes ++;
            VPLog.logI("Video Connect");
            m_VideoConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], RoomWCPConnectionVideoSink.CONNECTION_TYPE_VIDEO);
        }
        // Waits outside the lock, so leaveMeeting is not held up for the 5 s timeout.
        m_VideoRecvSink.waitFor(5000);
        if(m_VideoRecvSink.m_Reason != 0)
        {
            VPLog.logI("Video Connect Failed " + m_VideoRecvSink.m_Reason);
            synchronized(m_VideoRecvSink) {
                if (m_VideoConnection != null) {
                    m_VideoConnection.disconnect();
                    m_VideoConnection = null;
                }
            }
        } else {
            VPLog.logI("Video Connect Sucess");
        }
    }

    /**
     * Same pattern as connectVideo for the audio connection: replace under the sink lock, wait up
     * to 5 s outside it, and drop the connection on failure.
     */
    public void connectAudio()
    {
        synchronized(m_AudioRecvSink) {
            if (m_AudioConnection != null) {
                m_AudioConnection.setSink(null);
                m_AudioConnection.disconnect();
                m_AudioConnection = null;
            }
            m_AudioConnection = WCP.createWCPConnection();
            m_AudioConnection.setSink(m_AudioRecvSink);
            m_AudioReconnectTimes ++;
            VPLog.logI("Audio Connect");
            m_AudioConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], RoomWCPConnectionAudioSink.CONNECTION_TYPE_AUDIO);
        }
        m_AudioRecvSink.waitFor(5000);
        if(m_AudioRecvSink.m_Reason != 0)
        {
            synchronized(m_AudioRecvSink) {
                VPLog.logI("Audio Connect Failed " + m_AudioRecvSink.m_Reason);
                if (m_AudioConnection != null) {
                    m_AudioConnection.disconnect();
                    m_AudioConnection = null;
                }
            }
        } else {
            VPLog.logI("Audio Connect Sucess");
        }
    }

    /**
     * Sends an already encoded buffer on the command connection; returns false only when there is
     * no command connection, not when the send itself fails.
     */
    @Override
    public boolean sendPDU(ByteBuffer dataBuf)
    {
        if(m_CommandConnection == null)
        {
            VPLog.logW("m_CommandConnection == null");
            return false;
        }
        m_CommandConnection.send(dataBuf);
        return true;
    }

    /**
     * Encodes into a 2000-byte buffer and flips it for sending; the encoded PDU must fit in that
     * size.
     */
    @Override
    public boolean sendPDU2(IPDU pdu)
    {
        ByteBuffer dataBuf = ByteBuffer.allocate(2000);
        pdu.encode(dataBuf);
        dataBuf.flip();
        return sendPDU(dataBuf);
    }

    @Override
    public boolean sendByAudio(ByteBuffer dataBuf)
    {
        if(m_AudioConnection == null)
        {
            VPLog.logW("m_AudioConnection == null");
            return false;
        }
        m_AudioConnection.send(dataBuf);
        return true;
    }

    @Override
    public boolean sendByVideo(ByteBuffer dataBuf)
    {
        if(m_VideoConnection == null)
        {
            VPLog.logW("m_VideoConnection == null");
            return false;
        }
        m_VideoConnection.send(dataBuf);
        return true;
    }

    /**
     * Wraps the PDU in a forward or bulk header (see addForwardHead) and sends it on the command
     * connection.
     */
    @Override
    public boolean forwardByCommand(IPDU pdu, int dstUserID, boolean bForwardByServer)
    {
        return sendPDU(addForwardHead(pdu, dstUserID, bForwardByServer));
    }

    /**
     * Prefixes the encoded PDU with a little-endian header. CMD_BULK and CMD_USER_DATA get the
     * command and own user id. Any other command above -31488 gets CMD_FORWARD, a server-forward
     * flag byte, the own user id and dstUserID. Commands at or below -31488 are sent with no
     * header.
     */
    protected ByteBuffer addForwardHead(IPDU pdu, int dstUserID, boolean bForwardByServer)
    {
        ByteBuffer bufOut = ByteBuffer.allocate(2000);
        bufOut.order(ByteOrder.LITTLE_ENDIAN);
        switch(pdu.m_Cmd)
        {
        case RoomWCPConnectionCommandSink.CMD_BULK:
        case RoomWCPConnectionCommandSink.CMD_USER_DATA:
            bufOut.putShort(pdu.m_Cmd);
            bufOut.putInt(m_dwUserID);
            break;

        default:
            if (pdu.m_Cmd > -31488) {
                bufOut.putShort(RoomWCPConnectionCommandSink.CMD_FORWARD);
                bufOut.put(bForwardByServer ? (byte)1 : (byte)0);
                bufOut.putInt(m_dwUserID);
                bufOut.putInt(dstUserID);
            }
            break;
        }
        pdu.encode(bufOut);
        bufOut.flip();
        return bufOut;
    }

    /**
     * Called periodically; reconnects a media stream that has no connection or whose last received
     * data is at least 10000 VPUtils.timeGetTime units old. A timestamp of 0 means nothing has
     * been received yet, so the no-data check waits until data has arrived once.
     */
    public void avConnCheck()
    {
        if (m_RoomState != RoomState.RS_IN_MEETING)
        {
            return;
        }

        int timegetTime = VPUtils.timeGetTime();
        if ( m_AudioConnection == null )
        {
            VPLog.logI("AVConnCheck ConnectAudio");
            connectAudio();
        }
        else if ( timegetTime - m_AudioRecvSink.m_dwLastRecvTimeStamp >= 10000 && m_AudioRecvSink.m_dwLastRecvTimeStamp != 0 )
        {
            VPLog.logI("AVConnCheck Audio No Data");
            connectAudio();
        }

        if ( m_VideoConnection == null )
        {
            VPLog.logI("AVConnCheck ConnectVideo");
            connectVideo();
        }
        else if ( timegetTime - m_VideoRecvSink.m_dwLastRecvTimeStamp >= 10000 && m_VideoRecvSink.m_dwLastRecvTimeStamp != 0 )
        {
            VPLog.logI("AVConnCheck Video No Data");
            connectVideo();
        }

    }

    @Override
    public RoomState getRoomState()
    {
        return m_RoomState;
    }

    /**
     * Splits the remaining bytes of dataBuf into packets of at most m_dwBulkDataPacketSize bytes,
     * each with a control block giving channel, start offset and total length. Example: 3000 bytes
     * give packets of 1448, 1448 and 104 bytes at offsets 0, 1448 and 2896, all with total 3000.
     * An empty buffer sends nothing and returns true.
     */
    @Override
    public boolean sendBulkData(int channel_id, ByteBuffer dataBuf) {
        int dwBufLen = dataBuf.remaining();
        int postlen = dwBufLen;
        BULKCONTROLDATA BulkControlData = new BULKCONTROLDATA();
        BulkControlData.dwChannelID = channel_id;
        BulkControlData.dwStartPos = 0;
        BulkControlData.dwTotalBytes = dwBufLen;
        ByteBuffer bulkControlBuf;

        ByteBuffer packetBuf;

        int datalen;
        // One buffer is reused for every packet: 100 extra bytes cover the command, user id and
        // control block in front of the payload.
        packetBuf = ByteBuffer.allocate(m_dwBulkDataPacketSize + 100);
        packetBuf.order(ByteOrder.LITTLE_ENDIAN);
        // send the data in packets of at most m_dwBulkDataPacketSize bytes
        while (postlen != 0) {
            boolean bFlag = true;
            if (postlen > m_dwBulkDataPacketSize) {
                datalen = m_dwBulkDataPacketSize;
            }
            else
                datalen = postlen;
            // Encoded again each round because dwStartPos advances after every packet.
            bulkControlBuf = BulkControlData.encode();

            bFlag = createBulkDataBuffer(packetBuf, RoomWCPConnectionCommandSink.CMD_BULK, bulkControlBuf, dataBuf, datalen);
            if (bFlag) {
                // Stops at the first failed packet; packets already sent are not taken back.
                bFlag = sendPDU(packetBuf);
            }
            if (bFlag == false) {
                VPLog.logE("SendByCommand failed dwChannelID=%d dwBufLen=%d", channel_id, postlen);
                return false;
            }
            postlen -= datalen;
            BulkControlData.dwStartPos += datalen;
        }
        return true;
    }

    /**
     * Writes command, own user id, control block and datalen bytes taken from dataBuf into bufOut,
     * then flips it for sending. Returns false without touching either buffer when fewer than
     * datalen bytes remain.
     */
    public boolean createBulkDataBuffer(ByteBuffer bufOut, short usCmd, ByteBuffer bulkControlData, ByteBuffer dataBuf, int datalen) {
        if (dataBuf.remaining() < datalen) {
            return false;
        }
        bufOut.clear();
        bufOut.putShort(usCmd);
        bufOut.putInt(m_dwUserID);
        bufOut.put(bulkControlData);
        byte[] tmp_buf = new byte[datalen];
        dataBuf.get(tmp_buf);
        bufOut.put(tmp_buf);
        bufOut.flip();
        return true;
    }

    /**
     * Prepares the audio/video engine after a join: a first join runs initAVEngine, a relogin
     * reuses the engine and only resets meeting info and transmit. Skipped without an engine or in
     * assistant mode. Engine or view exceptions are caught and logged, and message 2 is still
     * posted to the work thread; false is returned only when a relogin finds no join result.
     */
    @Override
    public boolean joinMeetingComplete( boolean bRelogin )
    {
        VPLog.logI("> JoinMeetingComplete prepare AVEngine. bRelogin=%b", bRelogin);
        try {
            if (m_AVEngine != null && !iMeetingApp.getInstance().isAssistantMode()) {
                // Stops all capture and rendering before the engine is set up again.
                release();
                VideoMgr.getInstance().getLocalVideoEngine().getH264Hw();
                if (!bRelogin ) {
                    initAVEngine();
                    // Hiding and showing the remote view again makes it rebind to the newly
                    // initialized engine.
                    if( iMeetingApp.getInstance().getIMainActivity().getVideoViewController().isRemoteVideoViewShowed() ) {
                        iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showVideoView(false);
                        iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showVideoView(true);
                    }
                    VPLog.logI("- m_AVEngine.start av end.");
                }
                else {
                    if (m_CommandRecvSink.m_ResPDU == null) {
                        VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
                        return false;
                    }
                    m_AVEngine.SetMeetingInfo(IPDU.getPDUVersion(), m_CommandRecvSink.m_ResPDU.dwMeetingID, m_dwUserID, 0);
                    m_AVEngine.Set169VideoFirst( iMeetingApp.getInstance().isTeacherPhoneMode());
                    m_AVEngine.StartAudioRender();
                    m_AVEngine.SetAudioTransmit(true);
                    m_AVEngine.SetVideoTransmit(true);
                    // On relogin the local preview is cycled the same way so it attaches to the
                    // restarted capture.
                    if( iMeetingApp.getInstance().getIMainActivity().getVideoViewController().isLocalVideoViewShowed() ) {
                        iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showLocalVideoView(false);
                        iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showLocalVideoView(true);
                    }
                }
                // The interval value 300 is passed straight to the engine; getAVLostPacketsRate
                // reads the result.
                m_AVEngine.StartCountAVLostPackets(300);
            }
        }
        catch (Exception e)
        {
            VPLog.logE("- m_AVEngine call exception.");
        }

        if (iMeetingApp.getInstance().isAssistantMode() && bRelogin) {
            if (m_CommandRecvSink.m_ResPDU == null) {
                VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
                return false;
            }
        }
        m_WorkThread.postMessage(2,0,0,null);
        VPLog.logI("< JoinMeetingComplete");
        return true;
    }

    @Override
    public boolean setMainThreadHandler(Handler mainThreadMsgHandler )
    {
        m_MainThreadMsgHandler = mainThreadMsgHandler;
        return true;
    }

    /**
     * Formats the proxy int with its lowest byte printed first, so the dotted string reverses the
     * order produced by intToIntArray. Only port slot 0 is reported.
     */
    @Override
    public boolean getServerConnInfo(ServerConnInfo ServerInfo)
    {
        int[] dwSvrIPPieces = Room.intToIntArray(m_dwProxyServerIPAddr);
        ServerInfo.m_nServerPort = m_wProxyServerIPPort[0];
        ServerInfo.m_strServerAddr = String.format("%d.%d.%d.%d", dwSvrIPPieces[3], dwSvrIPPieces[2], dwSvrIPPieces[1], dwSvrIPPieces[0]);
        return true;
    }

    @Override
    public void release()
    {
        m_AVEngine.StopAudioCapture();
        m_AVEngine.StopVideoCapture();
        m_AVEngine.StopAudioRender();
        m_AVEngine.StopAllVideoRender();
    }

    /**
     * Acts only when the target is this client's user id: sends AllowSpeakPDU, then starts audio
     * capture and transmit.
     */
    @Override
    public void allowSpeak(int dwUserID) {
        if (dwUserID != m_dwUserID)
            return;
        AllowSpeakPDU pdu = new AllowSpeakPDU();
        pdu.dwUserID = dwUserID;
        pdu.dwSourceId = MeetingMgr.myUserID();
        sendPDU2(pdu);
        m_AVEngine.StartAudioCapture();
        m_AVEngine.SetAudioTransmit(true);
    }

    /**
     * Mirror of allowSpeak: only for this client's user id; sends DenySpeakPDU, then stops audio
     * capture and transmit.
     */
    @Override
    public void denySpeak(int dwUserID) {
        if (dwUserID != m_dwUserID)
            return;
        DenySpeakPDU pdu = new DenySpeakPDU();
        pdu.dwUserID = dwUserID;
        pdu.dwSourceId = MeetingMgr.myUserID();
        sendPDU2(pdu);
        m_AVEngine.StopAudioCapture();
        m_AVEngine.SetAudioTransmit(false);
    }

    /**
     * Returns -1 when there is no video sink, otherwise the video sink's round-trip time cut to an
     * int.
     */
    @Override
    public int getVideoRTT()
    {
        if( m_VideoRecvSink == null )
            return -1;
        return (int)m_VideoRecvSink.m_VideoRTT.getRealRTT();
    }

    @Override
    public void displayVideo(int dwUserID) {
        displayVideoInView(dwUserID, m_rendererView);
    }

    /**
     * Asks the server for another user's video on channel 1, then starts rendering it into the
     * given view. For this client's own id no request is sent, only the render.
     */
    @Override
    public void displayVideoInView(int dwUserID, SurfaceView view) {
        {
            AllowVideoPDU pdu = new AllowVideoPDU();
            pdu.dwSourceId = m_dwUserID;
            pdu.dwUserID = dwUserID;
            pdu.nVideoChannel = 1;
            if(pdu.dwSourceId != pdu.dwUserID)
                sendPDU2(pdu);
            if (m_AVEngine != null) {
                boolean bH264HW = VideoMgr.getInstance().getLocalVideoEngine().getH264Hw();
                m_AVEngine.StartVideoRenderExt(bH264HW, dwUserID, view);
            }
        }
    }

    /**
     * Sends DenyVideoPDU for any user, including this client, then stops that user's render.
     */
    @Override
    public void closeVideo(int dwUserID) {
        {
            DenyVideoPDU pdu = new DenyVideoPDU();
            pdu.dwSourceId = m_dwUserID;
            pdu.dwUserID = dwUserID;
            sendPDU2(pdu);
            if(m_AVEngine != null) {
                m_AVEngine.StopVideoRenderExt(dwUserID);
            }
        }
    }

    /**
     * Closes the command connection. With bLockEvent 0 the command sink also gets onDisconnect
     * with reason 2, so the usual disconnect handling runs; any other value closes without that
     * callback.
     */
    @Override
    public void cleanConn(byte bLockEvent)
    {
        VPLog.logI("> CleanConn()");
        if(m_CommandConnection != null)
        {
            m_CommandConnection.disconnect();
            if (m_CommandRecvSink != null && bLockEvent == 0) {
                VPLog.logI("- cmd OnDisconnect()");
                m_CommandRecvSink.onDisconnect(m_CommandConnection, 2);
            }
            m_CommandConnection = null;
        }
        VPLog.logI("< CleanConn()");
    }

    @Override
    public boolean isConnCleaned()
    {
        return  m_CommandConnection == null;
    }

    /**
     * Hands the relogin to the work thread as message 101 rather than running it on the caller's
     * thread.
     */
    @Override
    public void postRelogin()
    {
        if(m_WorkThread != null ) {
            m_WorkThread.postMessage(101, 0, 0, null);
        }
    }

    /**
     * Runs cleanConn with the disconnect callback enabled, so reconnecting follows the same path
     * as a dropped connection.
     */
    @Override
    public void forceReconnect()
    {
        cleanConn((byte)0);
    }

    /**
     * State goes to RS_FREE first so avConnCheck stops reopening media while the connections below
     * are closed.
     */
    @Override
    public void leaveMeeting()
    {
        m_RoomState = RoomState.RS_FREE;

        if( m_CommandConnection != null ) {
            m_CommandConnection.disconnect();
            m_CommandConnection = null;
        }
        synchronized(m_AudioRecvSink)
        {
            if( m_AudioConnection != null ) {
                m_AudioConnection.disconnect();
                m_AudioConnection = null;
            }
        }
        synchronized(m_VideoRecvSink)
        {
            if( m_VideoConnection != null ) {
                m_VideoConnection.disconnect();
                m_VideoConnection = null;
            }
        }

        if(m_AVEngine != null) {
            m_AVEngine.StopDelayDelete();
        }
    }

    @Override
    public void setClientStatus(byte status)
    {
        m_WorkThread.setClientStatus(status);
    }

    /**
     * Reuses the login server address and port saved by the last loginToLoginServer, so a login
     * must have run first. Opens a new login-server connection, asks for a WebDAV server excluding
     * vDenyedID, and returns its info in retInfo.strParam; 4 means no connection and 8 no reply.
     */
    @Override
    public boolean getWebDAVServer(Set<Integer> vDenyedID, RetInfo retInfo)
    {
        if( m_LoginConnection != null )
        {
            m_LoginConnection.disconnect();
            m_LoginConnection = null;
        }
        if (m_strLoginServerIP.isEmpty()) {
            retInfo.response = 4;
            return false;
        }
        m_LoginConnection = WCP.createWCPConnection();
        m_LoginConnection.setSink(m_GetWebDAVServerSink);

        String lver = VPUtils.getPDUVersionString(IPDU.getPDUVersion());
        VPLog.logI("GetWebDAVServer LoginToLoginServer Connect ip=%s port=%d local_ver=%s",m_strLoginServerIP,m_nLoginPort,lver);
        m_LoginConnection.connect(m_strLoginServerIP, m_nLoginPort, (byte)65);
        m_GetWebDAVServerSink.waitFor(5000);
        if(m_GetWebDAVServerSink.m_Reason != 0)
        {
            VPLog.logW("GetWebDAVServer connect LoginServer timeout");
            retInfo.response = 4;
            m_LoginConnection.disconnect();
            m_LoginConnection = null;
            return false;
        }

        GetWebDAVServerPDU pdu = new GetWebDAVServerPDU();
        pdu.dwVersion = IPDU.getPDUVersion();
        pdu.m_vDenyedID = vDenyedID;
        pdu.m_Info = new TreeMap<String, String>();
        ByteBuffer dataBuf = ByteBuffer.allocate(1000);
        pdu.encode(dataBuf);
        dataBuf.flip();
        m_LoginConnection.send(dataBuf);
        m_GetWebDAVServerSink.waitFor(5000);
        if(m_GetWebDAVServerSink.m_ResPDU == null)
        {
            VPLog.logW("GetWebDAVServer m_ResPDU=null");
            retInfo.response = 8;
            m_LoginConnection.disconnect();
            m_LoginConnection = null;
            return false;
        }
        retInfo.strParam = m_GetWebDAVServerSink.m_ResPDU.strDataSvrInfo;
        retInfo.response = 0;
        m_LoginConnection.disconnect();
        m_LoginConnection = null;
        // The reply is cleared after use so the next call's null check can detect a timeout.
        m_GetWebDAVServerSink.m_ResPDU = null;
        return true;
    }

    /**
     * Joins local and server provider with "/": "X" and "Y" give "X/Y", only "Y" gives "/Y",
     * neither gives an empty string.
     */
    @Override
    public String getNetProvider()
    {
        String net = new String();
        if( m_szLocalInternetProvider != null && !m_szLocalInternetProvider.isEmpty() )
            net = m_szLocalInternetProvider;
        if( m_szServerInternetProvider != null && !m_szServerInternetProvider.isEmpty() ) {
            String temp = net + "/";
            net = temp + m_szServerInternetProvider;
        }
        return net;
    }


    /**
     * Sums option 260 of each open connection; closed connections add nothing, so the total drops
     * when a connection is replaced.
     */
    @Override
    public long getInTraffic()
    {
        long traffic = 0;
        if(m_CommandConnection != null) {
            traffic += Long.valueOf(m_CommandConnection.getOpt(260));
        }
        if ( m_AudioConnection != null )
        {
            traffic += Long.valueOf(m_AudioConnection.getOpt(260));
        }

        if ( m_VideoConnection != null )
        {
            traffic += Long.valueOf(m_VideoConnection.getOpt(260));
        }

        return traffic;
    }

    /**
     * Same as getInTraffic but with option 259.
     */
    @Override
    public long getOutTraffic()
    {
        long traffic = 0;
        if(m_CommandConnection != null) {
            traffic += Long.valueOf(m_CommandConnection.getOpt(259));
        }
        if ( m_AudioConnection != null )
        {
            traffic += Long.valueOf(m_AudioConnection.getOpt(259));
        }

        if ( m_VideoConnection != null )
        {
            traffic += Long.valueOf(m_VideoConnection.getOpt(259));
        }

        return traffic;
    }

    /**
     * Subtracts the first connect of audio and video: audio 3 and video 1 give 2. Never negative.
     */
    @Override
    public int getAVReconnectTimes()
    {
        int reconnect = m_AudioReconnectTimes + m_VideoReconnectTimes - 2;
        if ( reconnect < 0 ) reconnect = 0;
        return reconnect;
    }

    /**
     * Negative rates from the engine are reported as 0.
     */
    @Override
    public double getAVLostPacketsRate()
    {
        double lostvalue = m_AVEngine.GetAVLostPacketsRate();
        if (lostvalue < 0)
            lostvalue = 0;
        return lostvalue;
    }

    /**
     * Server seconds times 1000 plus milliseconds elapsed since the join reply: server time 1000 s
     * and 2500 ms elapsed give 1,002,500 ms. Falls back to the local clock until a join has
     * recorded both values.
     */
    @Override
    public Date getServerTime() {
        if (m_ServerTimeResponseTime == 0 || m_dwServerTime == 0) {
            return new Date(System.currentTimeMillis());
        } else {
            long currentNS = System.nanoTime() / 1000 / 1000;
            return new Date(m_dwServerTime * 1000L + currentNS - m_ServerTimeResponseTime);
        }
    }

    public void setNeedRestartCameraFlag() {
        m_bNeedRestartCameraFlag = true;
    }

    /**
     * Read-and-clear: returns true once after OnCameraError and false afterwards until the next
     * camera error.
     */
    @Override
    public boolean getNeedRestartCameraFlag() {
        boolean needrestartcamera = m_bNeedRestartCameraFlag;
        m_bNeedRestartCameraFlag = false;
        return needrestartcamera;
    }

    /**
     * Initializes the engine with the views from setContext and starts audio rendering for the
     * joined meeting. Without a join result it stops after Init, leaving meeting info unset.
     */
    @Override
    public void initAVEngine() {
        VPLog.logI("- m_AVEngine.Init begin.");
        m_AVEngine.Init(m_Context, m_captureView, m_rendererView);
        m_AVEngine.StartDelayDelete();
        VideoMgr.getInstance().setAVEngineLowFlowBitmap();
        VPLog.logI("- m_AVEngine.Init end.");
        if (m_CommandRecvSink.m_ResPDU == null) {
            VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
            return;
        }
        VPLog.logI("- m_AVEngine.start av begin.");
        m_AVEngine.SetMeetingInfo(IPDU.getPDUVersion(), m_CommandRecvSink.m_ResPDU.dwMeetingID, m_dwUserID, 0);
        m_AVEngine.Set169VideoFirst(iMeetingApp.getInstance().isTeacherPhoneMode());
        m_AVEngine.StartAudioRender();
        m_AVEngine.GetAVLostPacketsRate();
    }

    /**
     * Engine callback: outgoing media is copied into a new buffer and sent on the matching
     * connection, where it is dropped with a warning if that connection is absent; volume and size
     * events go to m_RoomSink as onUserCall codes 1 to 4.
     */
    public class AVSender implements AVEngineCallback {

        @Override
        public void OnAudioDataSend(byte[] pData, int pDataSize) {
            ByteBuffer dataBuf = ByteBuffer.allocate(pDataSize);
            dataBuf.order(ByteOrder.LITTLE_ENDIAN);
            dataBuf.put(pData, 0, pDataSize);
            dataBuf.flip();
            sendByAudio(dataBuf);
        }

        @Override
        public void OnVideoDataSend(byte[] pData, int pDataSize) {
            ByteBuffer dataBuf = ByteBuffer.allocate(pDataSize);
            dataBuf.order(ByteOrder.LITTLE_ENDIAN);
            dataBuf.put(pData, 0, pDataSize);
            dataBuf.flip();
            sendByVideo(dataBuf);
        }

        @Override
        public void OnAudioDataRecVolume(int dwRecVolume) {
            if (m_RoomSink == null) return;
            m_RoomSink.onUserCall(1, dwRecVolume, null);
        }

        @Override
        public void OnAudioDataPlayVolume(int dwPlayVolume) {
            if (m_RoomSink == null) return;
            m_RoomSink.onUserCall(2, dwPlayVolume, null);
        }

        @Override
        public void OnVideoSize(int dwUserID, int width, int height) {
            if (m_RoomSink == null) return;
            Integer dwParam3 = new Integer(dwUserID);
            // Width and height are packed into one int as width * 65535 + height: 640 by 480 gives
            // 41,942,880; the user id travels as the third argument.
            m_RoomSink.onUserCall(3, width * 65535 + height, dwParam3);
        }

        @Override
        public void OnCameraSize(int width, int height) {
            if (m_RoomSink == null) return;
            m_RoomSink.onUserCall(4, width * 65535 + height, null);
        }

        @Override
        public void OnCameraError(int iError)
        {
            // Only sets the flag; the camera is restarted by whoever polls
            // getNeedRestartCameraFlag.
            VPLog.logW("OnCameraError iError=%d", iError);
            setNeedRestartCameraFlag();
        }
    }
}
