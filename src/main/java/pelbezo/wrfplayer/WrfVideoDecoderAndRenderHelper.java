/*
 * Tracks per-user camera and screen-share state during playback, all under m_Lock. Callers report
 * open/close events, keyframes and frame ticks, and decoding can ask whether a keyframe has
 * arrived for a user. checkUsersVideoTick closes camera streams that stop delivering frames.
 * Changes are posted to the UI Handler with arg1 set to WRF_USER_VIDEO_STATUS. A "VideoMode" sync
 * object switches video mode and supplies its layout and user list.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pelbezo.common.VPUtils;

/**
 * 点播时各路视频的状态: 哪些用户开着视频/屏幕共享, 各自的昵称, 关键帧是否已到(未到关键帧前的帧不能解码),
 * 最近收到帧的时刻(超时视为断流). 状态有变化时向界面的 Handler 发 WRF_USER_VIDEO_STATUS.
 */
public class WrfVideoDecoderAndRenderHelper {
    public static final int WRFMODE_ZEROVIDEO = 0;
    public static final int WRFMODE_ONEVIDEO = 1;
    public static final int WRFMODE_TWOVIDEO = 2;

    /** 发给界面的消息 arg1: 用户视频状态变化; arg2 为 1 表示需切换视频模式布局 */
    public static final int WRF_USER_VIDEO_STATUS = 0x501;

    /** 超过这么久没有收到帧, 视为该路视频已停 */
    private static final long VIDEO_TIMEOUT_MS = 5000;

    /**
     * Per-user record. For screen-share entries only the name, data type and keyframe flag are
     * used; their open state lives in m_DSOpened.
     */
    private static class UserVideoInfo {
        String strName = "";
        short yDataType = 0;
        boolean bOpen = false;
        boolean bKeyframeArrived = false;
        long uLastTick = 0;
    }

    private final Object m_Lock = new Object();
    /**
     * Insertion-ordered, so the earliest-added user who is open becomes the showing user.
     */
    private final Map<Integer, UserVideoInfo> m_VideoUsers = new LinkedHashMap<>();
    private final Map<Integer, UserVideoInfo> m_DSUsers = new HashMap<>();
    /**
     * IDs of currently open screen shares, kept apart from m_DSUsers so a share can be open before
     * any info for it exists.
     */
    private final Set<Integer> m_DSOpened = new HashSet<>();
    private Handler m_Handler = null;
    private int m_nWRFMode = WRFMODE_ONEVIDEO;
    private boolean m_bVideoMode = false;
    private int m_nVideoModeLayout = -1;
    private final List<Integer> m_VideoModeUsers = new ArrayList<>();

    public void setPostUserVideoStatusNotification(Handler handler) {
        m_Handler = handler;
    }

    public void setWRFMode(int nMode) {
        m_nWRFMode = nMode;
    }

    public int getWRFMode() {
        return m_nWRFMode;
    }

    /**
     * Creates the entry on first use; callers must hold m_Lock.
     */
    private UserVideoInfo videoUser(int nUserID) {
        UserVideoInfo info = m_VideoUsers.get(nUserID);
        if (info == null) {
            info = new UserVideoInfo();
            m_VideoUsers.put(nUserID, info);
        }
        return info;
    }

    public void clearUsersVideoInfo() {
        synchronized (m_Lock) {
            m_VideoUsers.clear();
            m_DSUsers.clear();
            m_DSOpened.clear();
            m_VideoModeUsers.clear();
            m_bVideoMode = false;
            m_nVideoModeLayout = -1;
        }
    }

    public void setVideoUserInfo(int nUserID, String strName, short yDataType) {
        synchronized (m_Lock) {
            UserVideoInfo info = videoUser(nUserID);
            info.strName = strName;
            info.yDataType = yDataType;
        }
    }

    public void setDSUserInfo(int nUserID, String strName, short yDataType) {
        synchronized (m_Lock) {
            // Replaces any existing entry, which also clears its keyframe flag. setVideoUserInfo,
            // by contrast, keeps the open state and keyframe.
            UserVideoInfo info = new UserVideoInfo();
            info.strName = strName;
            info.yDataType = yDataType;
            m_DSUsers.put(nUserID, info);
        }
    }

    public void onVideoOpenClose(int nUserID, boolean bOpen) {
        synchronized (m_Lock) {
            UserVideoInfo info = videoUser(nUserID);
            info.bOpen = bOpen;
            // Opening or closing always waits for a new keyframe, and a tick of 0 on close keeps
            // the stream out of the timeout check.
            info.bKeyframeArrived = false;
            info.uLastTick = bOpen ? VPUtils.getTickCount64() : 0;
        }
        // Posted after releasing the lock, as are all notifications here.
        postUserVideoStatusNotification(nUserID);
    }

    /**
     * Unlike camera open/close, no notification is sent.
     */
    public void onDSOpenClose(int nFakeDSUserID, boolean bOpen) {
        synchronized (m_Lock) {
            if (bOpen)
                m_DSOpened.add(nFakeDSUserID);
            else
                m_DSOpened.remove(nFakeDSUserID);
            UserVideoInfo info = m_DSUsers.get(nFakeDSUserID);
            if (info != null)
                info.bKeyframeArrived = false;
        }
    }

    public boolean isSharingDS() {
        synchronized (m_Lock) {
            return !m_DSOpened.isEmpty();
        }
    }

    public void setDSVideoKeyframeArrived(int nUserID) {
        synchronized (m_Lock) {
            UserVideoInfo info = m_DSUsers.get(nUserID);
            if (info == null) {
                // A keyframe may arrive before setDSUserInfo, so the entry is created here.
                info = new UserVideoInfo();
                m_DSUsers.put(nUserID, info);
            }
            info.bKeyframeArrived = true;
        }
    }

    public boolean isDSVideoKeyframeArrived(int nUserID) {
        synchronized (m_Lock) {
            UserVideoInfo info = m_DSUsers.get(nUserID);
            return info != null && info.bKeyframeArrived;
        }
    }

    public void setVideoKeyframeArrived(int nUserID) {
        synchronized (m_Lock) {
            videoUser(nUserID).bKeyframeArrived = true;
        }
    }

    public boolean isVideoKeyframeArrived(int nUserID) {
        synchronized (m_Lock) {
            UserVideoInfo info = m_VideoUsers.get(nUserID);
            return info != null && info.bKeyframeArrived;
        }
    }

    /** seek 之后所有视频都要等下一个关键帧; nUserID 为 0 表示全部 */
    public void setClearVideoKeyframe(int nUserID) {
        synchronized (m_Lock) {
            for (Map.Entry<Integer, UserVideoInfo> e : m_VideoUsers.entrySet()) {
                if (nUserID == 0 || e.getKey() == nUserID)
                    e.getValue().bKeyframeArrived = false;
            }
            for (Map.Entry<Integer, UserVideoInfo> e : m_DSUsers.entrySet()) {
                if (nUserID == 0 || e.getKey() == nUserID)
                    e.getValue().bKeyframeArrived = false;
            }
        }
    }

    public void updateUserVideoTick(int nUserID) {
        boolean bNew;
        synchronized (m_Lock) {
            UserVideoInfo info = videoUser(nUserID);
            // A frame for a user not marked open, including one never seen, opens that user and
            // notifies once; later frames only refresh the tick.
            bNew = !info.bOpen;
            info.bOpen = true;
            info.uLastTick = VPUtils.getTickCount64();
        }
        if (bNew)
            postUserVideoStatusNotification(nUserID);
    }

    /** 长时间没有帧的视频视为已关闭 */
    public void checkUsersVideoTick() {
        List<Integer> stopped = new ArrayList<>();
        long now = VPUtils.getTickCount64();
        synchronized (m_Lock) {
            for (Map.Entry<Integer, UserVideoInfo> e : m_VideoUsers.entrySet()) {
                UserVideoInfo info = e.getValue();
                // For example, a last tick of 1000 and now 6001 give 5001 > 5000, so the stream is
                // closed and must wait for a keyframe again.
                if (info.bOpen && info.uLastTick != 0 && now - info.uLastTick > VIDEO_TIMEOUT_MS) {
                    info.bOpen = false;
                    info.bKeyframeArrived = false;
                    stopped.add(e.getKey());
                }
            }
        }
        for (Integer id : stopped)
            postUserVideoStatusNotification(id);
    }

    /** 显示在主视频区的用户: 第一个开着视频的 */
    public int getShowingVideoUserID() {
        synchronized (m_Lock) {
            for (Map.Entry<Integer, UserVideoInfo> e : m_VideoUsers.entrySet()) {
                if (e.getValue().bOpen)
                    return e.getKey();
            }
        }
        // 0 when no user has video open.
        return 0;
    }

    public List<Integer> getVideoUserList() {
        List<Integer> ret = new ArrayList<>(10);
        synchronized (m_Lock) {
            for (Map.Entry<Integer, UserVideoInfo> e : m_VideoUsers.entrySet()) {
                if (e.getValue().bOpen)
                    ret.add(e.getKey());
            }
        }
        return ret;
    }

    public List<Integer> getVideoModeUserList() {
        synchronized (m_Lock) {
            // An empty synced list falls back to all users with video open; either way the caller
            // gets a new list.
            if (!m_VideoModeUsers.isEmpty())
                return new ArrayList<>(m_VideoModeUsers);
        }
        return getVideoUserList();
    }

    public boolean isVideoMode() {
        return m_bVideoMode;
    }

    public int getVideoModeLayout() {
        return m_nVideoModeLayout;
    }

    /**
     * 录制时同步的对象. "VideoMode": dwObjID 非 0 进入视频模式, dwObjType 为布局, csData 为逗号分隔的用户 ID.
     */
    public void onSyncObj(String csName, int dwObjID, int dwObjType, String csData) {
        if (!"VideoMode".equalsIgnoreCase(csName))
            return;
        boolean bSwitch;
        synchronized (m_Lock) {
            // A nonzero object ID turns video mode on. For example, csData "12, 34,,x" yields
            // users 12 and 34.
            boolean bVideoMode = dwObjID != 0;
            bSwitch = bVideoMode != m_bVideoMode;
            m_bVideoMode = bVideoMode;
            m_nVideoModeLayout = bVideoMode ? dwObjType : -1;
            m_VideoModeUsers.clear();
            if (bVideoMode && csData != null) {
                for (String s : csData.split(",")) {
                    s = s.trim();
                    if (s.length() == 0)
                        continue;
                    try {
                        m_VideoModeUsers.add(Integer.parseInt(s));
                    } catch (NumberFormatException e) {
                        // 不是用户 ID 的项跳过
                    }
                }
            }
        }
        // Always notifies with user ID 0; arg2 is 1 only when the mode actually flipped.
        postNotification(0, bSwitch ? 1 : 0);
    }

    public void postUserVideoStatusNotification(int nUserID) {
        postNotification(nUserID, 0);
    }

    private void postNotification(int nUserID, int nNeedSwitch) {
        Handler h = m_Handler;
        if (h == null)
            return;
        // what is 0, arg1 carries WRF_USER_VIDEO_STATUS, arg2 carries the switch flag and obj
        // carries the boxed user ID.
        Message msg = h.obtainMessage(0, WRF_USER_VIDEO_STATUS, nNeedSwitch, nUserID);
        h.sendMessage(msg);
    }

    public String getUserNickNameByUserID(int nUserID) {
        synchronized (m_Lock) {
            // Camera entries take precedence over screen-share entries; unknown IDs give an empty
            // string.
            UserVideoInfo info = m_VideoUsers.get(nUserID);
            if (info == null)
                info = m_DSUsers.get(nUserID);
            return info == null ? "" : info.strName;
        }
    }
}
