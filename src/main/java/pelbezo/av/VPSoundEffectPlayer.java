/*
 * init builds one SoundPool of up to 4 streams, and preLoad starts loading a raw resource.
 * startPlay plays a sound only after the load-complete callback has marked it loaded, and
 * remembers the stream so stopPlay can stop it. release frees the pool and clears all three maps,
 * so init must run again before anything plays.
 */
package pelbezo.av;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 课堂提示音播放: 用 SoundPool 预先载入 raw 资源, 按资源 id 播放和停止.
 */
public class VPSoundEffectPlayer {

    private SoundPool m_SoundPool = null;
    private Context m_Context = null;
    /** 资源 id -> SoundPool 里的声音 id */
    private final Map<Integer, Integer> m_SoundIDs = new HashMap<Integer, Integer>();
    /** 资源 id -> 正在播放的流 id */
    private final Map<Integer, Integer> m_StreamIDs = new HashMap<Integer, Integer>();
    /** 已载入完成的声音 id */
    private final Map<Integer, Boolean> m_Loaded = new HashMap<Integer, Boolean>();

    public void init(Context context) {
        // The context is replaced on every call, but an existing pool is kept.
        m_Context = context.getApplicationContext();
        if (m_SoundPool != null) {
            return;
        }
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        m_SoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrs).build();
        m_SoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // m_Loaded is the only map this callback shares, so both sides lock it; status 0
                // marks a successful load.
                synchronized (m_Loaded) {
                    m_Loaded.put(sampleId, status == 0);
                }
            }
        });
    }

    public void preLoad(int nResID) {
        if (m_SoundPool == null || m_Context == null || m_SoundIDs.containsKey(nResID)) {
            return;
        }
        // Priority 1; duplicates are skipped above, so each resource is loaded once per pool.
        int nSoundID = m_SoundPool.load(m_Context, nResID, 1);
        m_SoundIDs.put(nResID, nSoundID);
    }

    /** 声音尚未载入完成时返回 false, 调用者下次再试 */
    public boolean startPlay(int nResID, boolean bLoop) {
        if (m_SoundPool == null) {
            return false;
        }
        Integer nSoundID = m_SoundIDs.get(nResID);
        if (nSoundID == null) {
            // The first call for a resource only starts loading and returns false.
            preLoad(nResID);
            return false;
        }
        synchronized (m_Loaded) {
            Boolean bLoaded = m_Loaded.get(nSoundID);
            if (bLoaded == null || !bLoaded) {
                return false;
            }
        }
        // A loop value of -1 repeats until stopped and 0 plays once; play returns 0 when it fails.
        int nStreamID = m_SoundPool.play(nSoundID, 1.0f, 1.0f, 1, bLoop ? -1 : 0, 1.0f);
        if (nStreamID == 0) {
            return false;
        }
        // Playing the same resource again overwrites its stream id, so stopPlay stops only the
        // latest stream.
        m_StreamIDs.put(nResID, nStreamID);
        return true;
    }

    public void stopPlay(int nResID) {
        Integer nStreamID = m_StreamIDs.remove(nResID);
        if (m_SoundPool != null && nStreamID != null) {
            m_SoundPool.stop(nStreamID);
        }
    }

    public void release() {
        if (m_SoundPool != null) {
            m_SoundPool.release();
            m_SoundPool = null;
        }
        m_SoundIDs.clear();
        m_StreamIDs.clear();
        synchronized (m_Loaded) {
            m_Loaded.clear();
        }
    }
}
