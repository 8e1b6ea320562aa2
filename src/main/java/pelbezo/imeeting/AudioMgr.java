/*
 * Tracks whether the local microphone heard sound recently, and toggles speaking rights when a
 * microphone button is pressed. onRecVolume records the time of any volume above the threshold,
 * and isRecentlyMICUsing compares that time with the elapsed-real-time clock. onMicButtonClicked
 * flips a user's audio state in UserMgr and tells the room. For oneself it calls the room
 * directly; for other users it sends a PDU, and only when the caller is a manager or assister.
 */
package pelbezo.imeeting;

import android.os.SystemClock;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.AllowSpeakPDU;
import pelbezo.mtmgr.PDU.DenySpeakPDU;

/**
 * 课堂音频: 本机麦克风最近是否有声音(音量回报), 点麦克风按钮时开关本人或(教师操作)他人的发言.
 */
public class AudioMgr {

    /** 采集音量超过它算有声音 */
    public static final int MIC_VOLUME_THRESHOLD = 10;
    /** 最近多少毫秒内有声音算"正在用麦" */
    public static final long MIC_RECENT_MS = 1000;

    private static AudioMgr s_Instance = null;

    /**
     * Written from volume reports and read by isRecentlyMICUsing; 0 means no sound has been heard
     * yet.
     */
    private volatile long m_lLastMicSoundTick = 0;

    private AudioMgr() {
    }

    public static synchronized AudioMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new AudioMgr();
        }
        return s_Instance;
    }

    /** 引擎报来的采集音量 */
    public void onRecVolume(int nVolume) {
        if (nVolume > MIC_VOLUME_THRESHOLD) {
            m_lLastMicSoundTick = SystemClock.elapsedRealtime();
        }
    }

    public boolean isRecentlyMICUsing() {
        long last = m_lLastMicSoundTick;
        // Example: sound recorded at 5000 ms and checked at 5800 gives 800 < 1000, so true;
        // checked at 6000 it gives false.
        return last != 0 && SystemClock.elapsedRealtime() - last < MIC_RECENT_MS;
    }

    /**
     * 点某用户的麦克风按钮: 本人则开关自己的发言;
     * 教师/助教点别人则请服务器允许或取消其发言.
     */
    public void onMicButtonClicked(int dwUserID) {
        UserMgr users = UserMgr.getInstance();
        boolean bEnabled = users.getAudioState(dwUserID) == UserMgr.UserMediaState.STATE_ENABLED;
        // User ID 0 is treated the same as the local user.
        if (dwUserID == 0 || dwUserID == MeetingMgr.myUserID()) {
            int uid = MeetingMgr.myUserID();
            if (bEnabled) {
                MeetingMgr.getInstance().m_Room.denySpeak(uid);
                users.setAudioState(uid, UserMgr.UserMediaState.STATE_DISABLED);
            } else {
                MeetingMgr.getInstance().m_Room.allowSpeak(uid);
                users.setAudioState(uid, UserMgr.UserMediaState.STATE_ENABLED);
            }
            return;
        }
        if (!users.isManagerOrAssister()) {
            VPLog.logI("onMicButtonClicked uid=%d ignored: not a manager", dwUserID);
            return;
        }
        // The local state is flipped right after the PDU is sent, without waiting for the server.
        if (bEnabled) {
            DenySpeakPDU pdu = new DenySpeakPDU();
            pdu.dwSourceId = MeetingMgr.myUserID();
            pdu.dwUserID = dwUserID;
            MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
            users.setAudioState(dwUserID, UserMgr.UserMediaState.STATE_DISABLED);
        } else {
            AllowSpeakPDU pdu = new AllowSpeakPDU();
            pdu.dwSourceId = MeetingMgr.myUserID();
            pdu.dwUserID = dwUserID;
            MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
            users.setAudioState(dwUserID, UserMgr.UserMediaState.STATE_ENABLED);
        }
    }
}
