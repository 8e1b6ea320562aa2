package pelbezo.av;

/**
 * Stand-in for pelbezo's native media engine interface (the engine itself is not in this
 * tree): what the engine reports back to its owner (Room, WrfPlayerAVMgr).
 */
public interface AVEngineCallback {
    /** 采集编码后的音频, 待发往音频连接 */
    void OnAudioDataSend(byte[] pData, int pDataSize);

    /** 采集编码后的视频, 待发往视频连接 */
    void OnVideoDataSend(byte[] pData, int pDataSize);

    void OnAudioDataRecVolume(int dwRecVolume);

    void OnAudioDataPlayVolume(int dwPlayVolume);

    void OnVideoSize(int dwUserID, int width, int height);

    void OnCameraSize(int width, int height);

    void OnCameraError(int iError);
}
