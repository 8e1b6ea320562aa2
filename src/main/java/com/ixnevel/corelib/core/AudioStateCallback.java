package com.ixnevel.corelib.core;

/**
 * Playback events of the audio player.
 */
public interface AudioStateCallback {

    void audioPlayCompelete();

    void audioPlayError();

    /** Length of the sound that is about to play, in milliseconds. */
    void audioUrlDuration(long duration);
}
