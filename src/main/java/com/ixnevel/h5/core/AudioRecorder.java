package com.ixnevel.h5.core;

import com.ixnevel.corelib.core.AudioRecorderNew;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.ArrayList;

/**
 * The pages' one audio player: plays a file or a list through AudioRecorderNew and reports to the
 * registered screen.
 */
public class AudioRecorder {

    private static AudioRecorder sInstance;
    private final AudioRecorderNew mPlayer;

    private AudioRecorder() {
        mPlayer = new AudioRecorderNew(BuildConfigs.getInstance().getApplication());
    }

    public static synchronized AudioRecorder GetInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    public void regist(AudioStateCallback callBack) {
        mPlayer.regist(callBack);
    }

    public void unregist(AudioStateCallback callBack) {
        mPlayer.unregist(callBack);
    }

    /** value true plays path, false stops it. */
    public void onPlay(boolean value, String path) {
        mPlayer.onPlaySync(value, path);
    }

    public void onPlayList(boolean value, ArrayList<String> paths) {
        mPlayer.onPlayList(value, paths);
    }
}
