package pelbezo.mtmgr;

import android.os.Handler;

import java.nio.ByteBuffer;

/**
 * 房间事件的接收者(课堂管理 MeetingMgr 持有).
 */
public interface IRoomSink {

    /** 命令号为 cmd 的 PDU 交给 handler: Message.what 为命令号, obj 为从命令号起的 ByteBuffer */
    void setPDUReceiver(short cmd, Handler handler);

    /** 从连接 conType (49 命令, 52 音频, 53 视频) 收到命令号为 cmd 的 PDU */
    void onReceive(byte conType, ByteBuffer buffer, short cmd);

    /** 音视频引擎的回报: 1 采集音量, 2 播放音量, 3 视频尺寸(宽*65535+高, param 为用户), 4 摄像头尺寸 */
    void onUserCall(int nType, int nValue, Object param);

    /** 连接 conType 断开 */
    void onDisconnect(byte conType, int nReason);

    /** 需要重新登录课堂 */
    void onRelogin();
}
