/*
 * Lazily created singleton that hands out one shared MediaPlayer. getPlayer creates it on demand,
 * and release() frees it and nulls the field so the next getPlayer builds a new one.
 */
package com.selmelia.jyt.sdk.model;

import android.media.MediaPlayer;

/**
 * 全局共用的 MediaPlayer（提示音、语音），同时只播一个
 */
public class GlobalMediaPlayerModel {

    private static GlobalMediaPlayerModel instance;
    private MediaPlayer player;

    public static synchronized GlobalMediaPlayerModel getInstance() {
        if (instance == null) {
            instance = new GlobalMediaPlayerModel();
        }
        return instance;
    }

    public synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    /**
     * After release, callers must drop any player reference they got earlier, because that
     * instance has been released.
     */
    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
