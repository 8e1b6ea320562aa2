package com.ixnevel.h5.callback;

/**
 * Playback events of the page's audio player (AudioRecorder), same as the corelib player's.
 */
public interface AudioStateCallback extends com.ixnevel.corelib.core.AudioStateCallback {
}
