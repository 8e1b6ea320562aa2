/*
 * Keeps the engine's switches and ids in fields and estimates audio timing from a byte count.
 * IncomingAudioData adds each packet's size to the buffer and stores its timestamp under its
 * forwarding user. drainAudio then removes what the play clock has used up since its last call,
 * and GetAudioDataPlayTimeStamp subtracts the remaining milliseconds from the stored stamp.
 * CleanOldAVData and StopAudioRender empty the buffer, and incoming audio is ignored while audio
 * rendering is off.
 */
package pelbezo.av;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for pelbezo's native audio/video engine (camera, microphone, codecs, renderers),
 * which is not in this tree. It keeps the engine's state (meeting info, capture/transmit/render
 * switches, renderer views, play speed, buffered incoming audio) so that the classroom and the
 * lesson player run, but it captures, encodes, decodes and draws nothing: no data is ever handed
 * to the callback and renderers stay blank.
 */
public class AVEngine {

    /** 缓冲的音频按 16kHz 16 位单声道计时长: 每毫秒 32 字节 */
    private static final int AUDIO_BYTES_PER_MS = 32;

    private AVEngineCallback m_Callback = null;
    private Context m_Context = null;
    private SurfaceView m_CaptureView = null;
    private SurfaceView m_RendererView = null;
    private boolean m_bInited = false;

    private int m_nPDUVersion = 0;
    private int m_dwMeetingID = 0;
    private int m_dwUserID = 0;
    private int m_nAudioCodec = 0;
    private int m_dwPresenterID = 0;
    private boolean m_b169VideoFirst = false;
    private android.graphics.Bitmap m_LowFlowBitmap = null;

    private boolean m_bAudioCapture = false;
    private boolean m_bVideoCapture = false;
    private boolean m_bAudioRender = false;
    private boolean m_bAudioTransmit = false;
    private boolean m_bVideoTransmit = false;
    private boolean m_bDelayDelete = false;
    private final Map<Integer, SurfaceView> m_VideoRenders = new LinkedHashMap<Integer, SurfaceView>();
    private final Map<Integer, int[]> m_VideoSizes = new HashMap<Integer, int[]>();

    /** 播放速度, 100 为原速 */
    private int m_nPlaySpeed = 100;
    private long m_lAudioBufferedBytes = 0;
    private long m_lAudioBufferTick = 0;
    private int m_nLostCountPeriod = 0;

    public AVEngine(Context context) {
        m_Context = context;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateCaptureView(Context context) {
        return new SurfaceView(context);
    }

    public void SetAVEngineCallback(AVEngineCallback callback) {
        m_Callback = callback;
    }

    public AVEngineCallback GetAVEngineCallback() {
        return m_Callback;
    }

    public void Init(Context context, SurfaceView captureView, SurfaceView rendererView) {
        m_Context = context;
        m_CaptureView = captureView;
        m_RendererView = rendererView;
        m_bInited = true;
    }

    public boolean IsInited() {
        return m_bInited;
    }

    public void SetMeetingInfo(int nPDUVersion, int dwMeetingID, int dwUserID, int nAudioCodec) {
        m_nPDUVersion = nPDUVersion;
        m_dwMeetingID = dwMeetingID;
        m_dwUserID = dwUserID;
        m_nAudioCodec = nAudioCodec;
    }

    public int GetMeetingID() {
        return m_dwMeetingID;
    }

    public int GetUserID() {
        return m_dwUserID;
    }

    public void SetPresenterID(int dwPresenterID) {
        m_dwPresenterID = dwPresenterID;
    }

    /** 低流量模式(不收视频)时画面上显示的图 */
    public void SetLowFlowBitmap(android.graphics.Bitmap bitmap) {
        m_LowFlowBitmap = bitmap;
    }

    public android.graphics.Bitmap GetLowFlowBitmap() {
        return m_LowFlowBitmap;
    }

    public void Set169VideoFirst(boolean b169First) {
        m_b169VideoFirst = b169First;
    }

    public void StartDelayDelete() {
        m_bDelayDelete = true;
    }

    public void StopDelayDelete() {
        m_bDelayDelete = false;
    }

    public void StartAudioCapture() {
        m_bAudioCapture = true;
    }

    public void StopAudioCapture() {
        m_bAudioCapture = false;
    }

    public boolean IsAudioCapturing() {
        return m_bAudioCapture;
    }

    public void StopVideoCapture() {
        m_bVideoCapture = false;
    }

    public void SetAudioTransmit(boolean bTransmit) {
        m_bAudioTransmit = bTransmit;
    }

    public boolean IsAudioTransmit() {
        return m_bAudioTransmit;
    }

    public void SetVideoTransmit(boolean bTransmit) {
        m_bVideoTransmit = bTransmit;
    }

    public void StartAudioRender() {
        m_bAudioRender = true;
    }

    public void StopAudioRender() {
        m_bAudioRender = false;
        m_lAudioBufferedBytes = 0;
    }

    public boolean IsAudioRendering() {
        return m_bAudioRender;
    }

    public void StartVideoRenderExt(boolean bH264HW, int dwUserID, SurfaceView view) {
        m_VideoRenders.put(dwUserID, view);
    }

    public void StopVideoRenderExt(int dwUserID) {
        m_VideoRenders.remove(dwUserID);
        m_VideoSizes.remove(dwUserID);
    }

    public void StopAllVideoRender() {
        m_VideoRenders.clear();
        m_VideoSizes.clear();
    }

    public boolean IsVideoRendering(int dwUserID) {
        return m_VideoRenders.containsKey(dwUserID);
    }

    /** 没有解码, 不知道视频尺寸时为 0 */
    public int GetShowVideoWidth(int dwUserID) {
        int[] size = m_VideoSizes.get(dwUserID);
        return size == null ? 0 : size[0];
    }

    public int GetShowVideoHeight(int dwUserID) {
        int[] size = m_VideoSizes.get(dwUserID);
        return size == null ? 0 : size[1];
    }

    /** 正在说话的用户: 没有音频解码, 一个也不知道 */
    public int GetSpeakerUsers(int[] arrSpeakerID) {
        return 0;
    }

    private void drainAudio() {
        long now = SystemClock.uptimeMillis();
        if (m_lAudioBufferTick != 0) {
            // This is the bytes played since the last drain, scaled by play speed. For example,
            // 500 ms at speed 200 gives 500 × 32 × 200 / 100 = 32000 bytes, and the buffer is
            // clamped at 0.
            long played = (now - m_lAudioBufferTick) * AUDIO_BYTES_PER_MS * m_nPlaySpeed / 100;
            m_lAudioBufferedBytes = Math.max(0, m_lAudioBufferedBytes - played);
        }
        m_lAudioBufferTick = now;
    }

    /** 点播时送入的音频: 只计入缓冲时长; 记下包头(22 字节, 小端)里的转发用户和时间戳 */
    public void IncomingAudioData(byte[] data, int nSize) {
        if (!m_bAudioRender) {
            return;
        }
        drainAudio();
        m_lAudioBufferedBytes += nSize;
        if (data != null && nSize >= 16) {
            int dwForwardID = (data[8] & 0xFF) | (data[9] & 0xFF) << 8 | (data[10] & 0xFF) << 16 | (data[11] & 0xFF) << 24;
            int dwStamp = (data[12] & 0xFF) | (data[13] & 0xFF) << 8 | (data[14] & 0xFF) << 16 | (data[15] & 0xFF) << 24;
            synchronized (m_AudioStamps) {
                m_AudioStamps.put(dwForwardID, dwStamp);
            }
        }
    }

    private final Map<Integer, Integer> m_AudioStamps = new java.util.HashMap<Integer, Integer>();

    /**
     * 用户 dwUserID 正在播放的音频的时间戳: 最后送入的包的时间戳减去还在缓冲的时长; 没有音频时全 1(0xFFFFFFFF),
     * 点播(WrfPlayerCtrlMgr.rendPlayList)这时按本地时钟放没有声音的录制
     */
    public int GetAudioDataPlayTimeStamp(int dwUserID) {
        Integer stamp;
        synchronized (m_AudioStamps) {
            stamp = m_AudioStamps.get(dwUserID);
        }
        if (stamp == null) {
            return -1;
        }
        // For example, a last stamp of 10000 with 64000 bytes still buffered (2000 ms) gives 8000.
        return stamp - GetAudioDataRemainMS();
    }

    public void IncomingVideoDataExt(byte[] data, int nSize) {
        // 不解码
    }

    /** 缓冲中尚未播放的音频时长(毫秒) */
    public int GetAudioDataRemainMS() {
        drainAudio();
        return (int) (m_lAudioBufferedBytes / AUDIO_BYTES_PER_MS);
    }

    public void CleanOldAVData() {
        synchronized (m_AudioStamps) {
            m_AudioStamps.clear();
        }
        m_lAudioBufferedBytes = 0;
        m_lAudioBufferTick = 0;
    }

    public void SetPlaySpeed(int nSpeed) {
        drainAudio();
        m_nPlaySpeed = nSpeed;
    }

    public int GetPlaySpeed() {
        return m_nPlaySpeed;
    }

    public void StartCountAVLostPackets(int nPeriod) {
        m_nLostCountPeriod = nPeriod;
    }

    /** 没有收包统计, 丢包率为 0 */
    public double GetAVLostPacketsRate() {
        return 0;
    }
}
