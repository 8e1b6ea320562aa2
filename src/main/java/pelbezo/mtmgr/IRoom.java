/*
 * Declares the room operations the app calls. They cover setup (sink, context, views, engine,
 * main-thread handler), login and join, and sending on the command, audio and video connections.
 * They also cover speak and video control, reconnect and leave, and traffic and server statistics.
 * Most calls report success as a boolean, and some also take a RetInfo or ServerConnInfo argument.
 * Room events go to the IRoomSink given to setRoomSink.
 */
package pelbezo.mtmgr;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Set;

import pelbezo.av.AVEngine;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;

/**
 * 课堂房间: 登录服务器, 加入课堂, 命令/音频/视频三条连接上的收发.
 */
public interface IRoom {

    /**
     * There are only two states, so getRoomState tells only whether the client is in a class or
     * not.
     */
    enum RoomState {
        /** 未在课堂中 */
        RS_FREE,
        /** 已加入课堂, 音视频连接随之建立 */
        RS_IN_MEETING,
    }

    boolean setRoomSink(IRoomSink pSink);

    boolean setContext(Context context, SurfaceView rendererView, SurfaceView captureView);

    SurfaceView createRendererView(Context context);

    SurfaceView createCaptureView(Context context);

    boolean setAVEngine(AVEngine pAVEngine);

    /** strLoginServerAddr 为 ';' 分隔的登录服务器地址, '@' 开头的走 7070 端口 */
    boolean advLogin(String strLoginServerAddr, JoinMeetingPDU JoinInfo, RetInfo retInfo);

    String getJoinResultExtraInfo(byte groupType);

    boolean sendPDU(ByteBuffer dataBuf);

    boolean sendPDU2(IPDU pdu);

    boolean sendByAudio(ByteBuffer dataBuf);

    boolean sendByVideo(ByteBuffer dataBuf);

    boolean forwardByCommand(IPDU pdu, int dstUserID, boolean bForwardByServer);

    RoomState getRoomState();

    boolean sendBulkData(int channel_id, ByteBuffer dataBuf);

    boolean joinMeetingComplete(boolean bRelogin);

    boolean setMainThreadHandler(Handler mainThreadMsgHandler);

    boolean getServerConnInfo(ServerConnInfo ServerInfo);

    void release();

    void allowSpeak(int dwUserID);

    void denySpeak(int dwUserID);

    int getVideoRTT();

    void displayVideo(int dwUserID);

    /**
     * VideoViewController calls this with a view from createRendererView when it shows the remote
     * video, and calls closeVideo with the same user id when it hides it.
     */
    void displayVideoInView(int dwUserID, SurfaceView view);

    void closeVideo(int dwUserID);

    /** bLockEvent 为 0 时按断线通知命令连接的接收者 */
    void cleanConn(byte bLockEvent);

    boolean isConnCleaned();

    void postRelogin();

    void forceReconnect();

    void leaveMeeting();

    void setClientStatus(byte status);

    boolean getWebDAVServer(Set<Integer> vDenyedID, RetInfo retInfo);

    String getNetProvider();

    long getInTraffic();

    long getOutTraffic();

    int getAVReconnectTimes();

    double getAVLostPacketsRate();

    Date getServerTime();

    boolean getNeedRestartCameraFlag();

    void initAVEngine();
}
