/*
 * Plays a local audio file, or the first entry of a list, through a SoundPool. Loading is
 * asynchronous: startPlaying unloads the previous sample and loads the new one, and the
 * load-complete listener then starts playback unless a stop came in meanwhile. For a single file
 * the listener also measures the duration with a short-lived MediaPlayer and reports it to the
 * registered callback. Stop, pause and resume act on the last stream id returned by play.
 */
package com.ixnevel.corelib.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import com.ixnevel.corelib.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class AudioRecorderNew {
    private static final String TAG = "AudioRecord";
    /**
     * Sample id from the last load; zero means nothing has been loaded, so there is nothing to
     * unload.
     */
    private int mSoundID;
    /**
     * Stream id from the last play, used by stop, pause and resume.
     */
    private int mStreamID;
    private String mPlayingUrl = "";
    private AudioStateCallback mCallBacks;
    private SoundPool mSoundPool = null;
    private int mCurrentDuration;
    private String mCurrentPath;
    private Context mContext;
    private FileDescriptor mPlayFile;
    private ArrayList<String> mPlayingList;
    private int mPlayList_Pos = 0;
    /**
     * Set by a stop request. The load listener checks it so that a sample finishing its load after
     * the stop does not start, then resets it.
     */
    private boolean mCancel = false;

    public AudioRecorderNew(Context context) {
        mContext = context;
        // The pool allows one stream at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.w("torment9998", "setOnPreparedListener");
                try {
                    // The duration is measured only for a single file or a one-item list, and only
                    // when the load succeeded (status 0).
                    if (mPlayingList == null || (mPlayingList.size() <= 1)) {
                        MediaPlayer create = status == 0 ? MediaPlayer.create(mContext, Uri.fromFile(new File(mPlayingUrl))) : null;
                        if (create != null) {
                            mCurrentDuration = create.getDuration();
                            // only the duration is needed, free the player
                            create.release();
                            if (mCallBacks != null) {
                                mCallBacks.audioUrlDuration(mCurrentDuration);
                            }
                        }
                    }
                    if (mCancel) {
                        Log.w("torment9998", "OnPrepared stop");
                        mSoundPool.stop(mStreamID);
                        mCancel = false;
                    } else {
                        Log.w("torment9998", "OnPrepared start");
                        // Plays once at full volume on both channels, at normal rate, with no
                        // loop.
                        mStreamID = mSoundPool.play(mSoundID, 1, 1, 1, 0, 1);
                        Log.w("torment9997", "mStreamID: " + mStreamID);
                    }
                } catch (IllegalStateException e) {
                    Log.w("torment9998", "OnPrepared IllegalStateException");
                    e.printStackTrace();
                }
            }
        });

    }

    public void regist(AudioStateCallback callBacks) {
        mCallBacks = callBacks;
    }

    public void unregist(AudioStateCallback callBacks) {
        mCallBacks = null;
    }

    /**
     * With true, loads url and plays it as a single file. With false, stops the current stream and
     * sets mCancel so that a sample still loading will not start. Either way any list is dropped.
     */
    public void onPlaySync(boolean value, String url) {
        mCurrentPath = url;
        mPlayingList = null;
        if (value) {
            mCancel = false;
            startPlaying(url);
            Log.w("Torment9999", "startPlaying: " + url);
        } else {
            mCancel = true;
            stopPlaying();
            Log.w("Torment9999", "stopPlaying: " + url);
        }

    }

    public void onPlayList(boolean value, ArrayList<String> list) {
        mPlayingList = list;
        mPlayList_Pos = 0;
        if (value) {
            mCancel = false;
            // value true needs a non-empty list, since entry 0 is read directly.
            startPlaying(mPlayingList.get(mPlayList_Pos));
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    private void startPlaying(String source) {
        startPlaying(false, source);
    }

    /**
     * Null or empty sources are ignored. The previous sample is unloaded so the pool holds one
     * sample, and playback starts later in the load listener.
     */
    private void startPlaying(boolean ifSoon, String source) {
        if (source == null || source.equals("")) {
            return;
        }
        try {

            mPlayingUrl = source;
            if (mSoundID != 0) {
                mSoundPool.unload(mSoundID);
            }
            mSoundID = mSoundPool.load(source, 1);
            Log.w("torment9997", "mSoundID: " + mSoundID);
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }

    }


    private void stopPlaying() {
        try {
            if (mSoundPool != null) {
                mSoundPool.stop(mStreamID);
            }

        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }

    public void pausePlaying() {
        try {
            if (mSoundPool != null) {
                mSoundPool.pause(mStreamID);
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }

    }

    /**
     * Plays the loaded sample as a new stream and stores its id for later stop and pause calls.
     */
    public void startContinuePlaying() {

        try {
            if (mSoundPool != null) {
                mStreamID = mSoundPool.play(mSoundID, 1, 1, 1, 0, 1);
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }

    public SoundPool getMediaPlayer() {
        return mSoundPool;
    }


}
