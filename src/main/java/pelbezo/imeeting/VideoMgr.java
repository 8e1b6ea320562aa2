/*
 * Tracks which users' video the local client is watching and toggles that on camera clicks by
 * calling the room's displayVideo or closeVideo. It probes the device once for a hardware H.264
 * decoder and caches the answer. It also builds a 160x120 gray bitmap on first use and hands it to
 * the AV engine for low-flow mode.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.HashSet;
import java.util.Set;

import pelbezo.common.VPLog;

/**
 * 课堂视频: 本机视频引擎能力(硬解 H.264), 正在看的用户视频, 低流量时显示的图.
 */
public class VideoMgr {

    /** 本机的视频编解码能力 */
    public static class LocalVideoEngine {
        /**
         * null means the device has not been probed yet; the boxed Boolean keeps a cached false
         * apart from "unknown".
         */
        private Boolean m_bH264Hw = null;

        /** 有无 H.264 硬件解码器(结果缓存) */
        public synchronized boolean getH264Hw() {
            // The probe runs once per engine instance. Later calls return the cached value, even
            // when it is false because the probe caught an exception.
            if (m_bH264Hw == null) {
                m_bH264Hw = detectH264Hw();
            }
            return m_bH264Hw;
        }

        private static boolean detectH264Hw() {
            try {
                MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                for (MediaCodecInfo info : list.getCodecInfos()) {
                    if (info.isEncoder()) continue;
                    String name = info.getName().toLowerCase();
                    // Decoders with these name prefixes are skipped, so only the remaining
                    // decoders that list video/avc count.
                    if (name.startsWith("omx.google.") || name.startsWith("c2.android.")) continue;
                    for (String type : info.getSupportedTypes()) {
                        if (type.equalsIgnoreCase("video/avc")) {
                            return true;
                        }
                    }
                }
            } catch (RuntimeException e) {
                VPLog.logW("detectH264Hw %s", e);
            }
            return false;
        }
    }

    private static VideoMgr s_Instance = null;

    private final LocalVideoEngine m_LocalVideoEngine = new LocalVideoEngine();
    /** 正在看其视频的用户 */
    private final Set<Integer> m_WatchingUsers = new HashSet<Integer>();
    private Bitmap m_LowFlowBitmap = null;

    private VideoMgr() {
    }

    public static synchronized VideoMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new VideoMgr();
        }
        return s_Instance;
    }

    public LocalVideoEngine getLocalVideoEngine() {
        return m_LocalVideoEngine;
    }

    /** 点用户的摄像头按钮: 没在看就打开他的视频, 在看就关掉 */
    public void onCameraButtonClicked(int dwUserID) {
        boolean bOpen;
        synchronized (m_WatchingUsers) {
            // The check and the set update happen under one lock, so two quick clicks flip the
            // state twice instead of both opening. The room is called after the lock is released.
            bOpen = !m_WatchingUsers.contains(dwUserID);
            if (bOpen) {
                m_WatchingUsers.add(dwUserID);
            } else {
                m_WatchingUsers.remove(dwUserID);
            }
        }
        if (bOpen) {
            MeetingMgr.getInstance().m_Room.displayVideo(dwUserID);
        } else {
            MeetingMgr.getInstance().m_Room.closeVideo(dwUserID);
        }
    }

    public boolean isWatchingVideo(int dwUserID) {
        synchronized (m_WatchingUsers) {
            return m_WatchingUsers.contains(dwUserID);
        }
    }

    /** 低流量模式(不收视频)时视频区显示的图: 灰底 */
    public void setAVEngineLowFlowBitmap() {
        if (m_LowFlowBitmap == null) {
            // Built once and then reused; later calls only hand the same bitmap to the engine
            // again.
            m_LowFlowBitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            new Canvas(m_LowFlowBitmap).drawColor(Color.rgb(0x40, 0x40, 0x40));
        }
        // If the engine does not exist yet, the bitmap is still built and kept. The method has to
        // be called again once the engine exists.
        if (MeetingMgr.getInstance().m_avEngine != null) {
            MeetingMgr.getInstance().m_avEngine.SetLowFlowBitmap(m_LowFlowBitmap);
        }
    }

    public Bitmap getLowFlowBitmap() {
        return m_LowFlowBitmap;
    }

    /**
     * Only the watched set is cleared; the cached bitmap and the decoder probe result stay.
     */
    public void leaveMeeting() {
        synchronized (m_WatchingUsers) {
            m_WatchingUsers.clear();
        }
    }
}
