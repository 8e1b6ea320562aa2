/*
 * Plays one voice clip at a time with a MediaPlayer, swapping a still icon for an animated one
 * while it plays. playVoiceByUrl is the entry point. A second tap on the clip now playing stops
 * it. Otherwise it stops any other clip and plays the file at savePath if it exists, or downloads
 * it on a ThreadUtils task and plays it through afterIv.post once the download succeeds. play and
 * stop share the player and the two icon fields, and stop restores the icons recorded by the last
 * play so the next play starts from a clean state.
 */
package com.selmelia.jyt.tool.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ThreadUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.io.File;

/**
 * 语音播放：本地没有时先下载到 savePath，播放时显示动画，同时只播一条
 */
public class MediaPlayerModel {

    private static final String TAG = MediaPlayerModel.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    /**
     * Views of the clip now playing; stop shows playingBefore, hides playingAfter, then clears
     * both.
     */
    private ImageView playingBefore;
    private ImageView playingAfter;

    /**
     * @param beforeIv 静止图标
     * @param afterIv  播放动画（背景为 AnimationDrawable）
     * @param type     0 左侧（收到的），1 右侧（发出的）
     */
    public void playVoiceByUrl(final Context context, final String voiceUrl, final long initTimeLength,
                               final ImageView beforeIv, final ImageView afterIv, final TextView timeTv,
                               final String savePath, final int type) {
        // The same afterIv while playing means the user tapped the active clip, so the call acts
        // as a toggle instead of restarting it.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && playingAfter == afterIv) {
            stop();
            return;
        }
        // Stops whatever else is playing before a possibly slow download begins.
        stop();
        final File file = new File(savePath);
        if (file.exists()) {
            play(context, savePath, beforeIv, afterIv, timeTv, initTimeLength);
            return;
        }
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                final boolean ok = FileUtils.loadVoiceUrl(voiceUrl, savePath);
                // View.post returns to the UI thread, which play needs because it changes views
                // and shows toasts.
                afterIv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            play(context, savePath, beforeIv, afterIv, timeTv, initTimeLength);
                        } else {
                            ToastUtils.displayTextShort(context, "语音加载失败");
                        }
                    }
                });
            }
        });
    }

    private void play(Context context, String path, ImageView beforeIv, ImageView afterIv, final TextView timeTv,
                      final long initTimeLength) {
        // stop runs again here because on the download path another clip may have started in the
        // meantime.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous on a local file; a bad or unreadable file throws and lands in
            // the catch block.
            mediaPlayer.prepare();
            // On natural end the icons are restored and timeTv is reset to the clip length,
            // rounded up and clamped to 1..90 seconds, e.g. 12300 ms shows 13".
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (timeTv != null) {
                        timeTv.setText(DateUtils.getStringTimeSecond(initTimeLength, 90, 1, true));
                    }
                }
            });
            mediaPlayer.start();
            // Recorded only after start succeeds, so a failed play leaves no views for stop to
            // toggle.
            playingBefore = beforeIv;
            playingAfter = afterIv;
            beforeIv.setVisibility(View.GONE);
            afterIv.setVisibility(View.VISIBLE);
            if (afterIv.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) afterIv.getDrawable()).start();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "语音播放失败", e);
            ToastUtils.displayTextShort(context, "语音播放失败");
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // stop can throw IllegalStateException when play failed before start; release still
            // runs after the catch.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingAfter != null) {
            if (playingAfter.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) playingAfter.getDrawable()).stop();
            }
            playingAfter.setVisibility(View.GONE);
        }
        if (playingBefore != null) {
            playingBefore.setVisibility(View.VISIBLE);
        }
        playingBefore = null;
        playingAfter = null;
    }
}
