/*
 * Drives a hold-to-talk button. Pressing down checks the microphone permission and starts an AMR
 * recording into a file named by a fresh id, and releasing stops it. Releasing more than one
 * button height above the button discards the take, as does a cancelled gesture or a set interrupt
 * flag. recorder is non-null only while a take is running, and fileName, localFile and startTime
 * describe that take. initVoiceButton must be called before the button reacts to touch.
 */
package com.selmelia.jyt.tool.voice;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.io.File;

/**
 * 按住说话：按下开始录音（AMR），松开结束；上滑松开取消；不足 1 秒不发送；到最长时长自动结束
 */
public class VoiceRecorderModel {

    private static final String TAG = VoiceRecorderModel.class.getSimpleName();

    public interface OnPermissionListener {
        void checkPermission();
    }

    public interface OnRecordFinishedListener {
        void onSuccess(String filename, long duration, String localFile);
    }

    public interface OnRecordStartListener {
        void onStart();
    }

    private final Context context;
    private final RelativeLayout rootLayout;
    private final Button pressSpeakBtn;
    /**
     * The recording length in seconds at which maxTimeRunnable stops the take. It is turned into
     * milliseconds when the runnable is posted.
     */
    private final int maxSeconds;

    private MediaRecorder recorder;
    private String fileName;
    private String localFile;
    private long startTime;
    /**
     * While true, stopRecord deletes the file instead of reporting it. startRecord clears the flag
     * at each new take.
     */
    private boolean interrupt;
    private MediaPlayer mediaPlayer;
    private OnPermissionListener onPermissionListener;
    private OnRecordFinishedListener onRecordFinishedListener;
    private OnRecordStartListener onRecordStartListener;

    /**
     * The runnable passes cancel = false, so a take that hits the limit is delivered like a normal
     * release. The recorder is then null, so the later ACTION_UP only resets the button text.
     */
    private final Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecord(false);
        }
    };

    public VoiceRecorderModel(Context context, RelativeLayout rootLayout, Button pressSpeakBtn, int maxSeconds) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.pressSpeakBtn = pressSpeakBtn;
        this.maxSeconds = maxSeconds;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
        // Interrupting during a take discards it at once.
        if (interrupt && recorder != null) {
            stopRecord(true);
        }
    }

    public void setOnRecordStartListener(OnRecordStartListener onRecordStartListener) {
        this.onRecordStartListener = onRecordStartListener;
    }

    public void initVoiceButton(MediaPlayer mediaPlayer, OnPermissionListener onPermissionListener,
                                OnRecordFinishedListener onRecordFinishedListener) {
        this.mediaPlayer = mediaPlayer;
        this.onPermissionListener = onPermissionListener;
        this.onRecordFinishedListener = onRecordFinishedListener;
        pressSpeakBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without the permission nothing starts. Returning true keeps the gesture,
                        // and the later ACTION_UP reaches stopRecord, which returns early because
                        // recorder is null.
                        if (!PermissionManager.checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
                            if (VoiceRecorderModel.this.onPermissionListener != null) {
                                VoiceRecorderModel.this.onPermissionListener.checkPermission();
                            }
                            return true;
                        }
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // getY is relative to the button's top. With a height of 120, a release at
                        // -150 cancels the take, while a release at -100 keeps it.
                        stopRecord(event.getY() < -pressSpeakBtn.getHeight());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord(true);
                        return true;
                    default:
                        // Moves and other actions are not consumed.
                        return false;
                }
            }
        });
    }

    private void startRecord() {
        // Pauses playback of the given player before the microphone starts.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Clears any earlier interruption so that it cannot discard this new take.
        interrupt = false;
        fileName = UUIDUtils.createId();
        localFile = FileUtils.getVoiceFileName(fileName);
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, format, encoder and output file set in this order
            // before prepare() and start().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(localFile);
            recorder.prepare();
            recorder.start();
            // The start time is taken only after start() succeeds, so the duration covers actual
            // recording.
            startTime = System.currentTimeMillis();
            pressSpeakBtn.setText("松开    结束");
            // The max-time runnable runs on the button's UI thread and is removed in stopRecord.
            pressSpeakBtn.postDelayed(maxTimeRunnable, maxSeconds * 1000L);
            if (onRecordStartListener != null) {
                onRecordStartListener.onStart();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "录音失败", e);
            // On any failure the recorder is released and nulled, so a later stopRecord returns
            // early and nothing is reported.
            releaseRecorder();
            ToastUtils.displayTextShort(context, "录音失败");
        }
    }

    private void stopRecord(boolean cancel) {
        // The timer is removed first so it cannot fire after a manual stop.
        pressSpeakBtn.removeCallbacks(maxTimeRunnable);
        pressSpeakBtn.setText("按住    说话");
        if (recorder == null) {
            return;
        }
        // The duration is measured before stop() and release.
        long duration = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            // If stop() throws, the take is treated as cancelled and its file is deleted.
            cancel = true;
        }
        releaseRecorder();
        if (cancel || interrupt) {
            new File(localFile).delete();
            return;
        }
        // A take of 800 ms is deleted and a short toast is shown. One of 1000 ms or more is
        // reported.
        if (duration < 1000) {
            new File(localFile).delete();
            ToastUtils.displayTextShort(context, "说话时间太短");
            return;
        }
        if (onRecordFinishedListener != null) {
            // The listener gets the id, the length in milliseconds and the file path.
            onRecordFinishedListener.onSuccess(fileName, duration, localFile);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            // A null recorder marks that no take is in progress, which stopRecord and setInterrupt
            // both check.
            recorder = null;
        }
    }
}
