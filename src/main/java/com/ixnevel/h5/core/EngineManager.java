/*
 * Captures microphone audio one take at a time. startRecord opens an AudioRecord and starts a
 * worker thread that writes raw PCM after a blank 44-byte header. stopRecord or cancelRecord
 * clears that take's own flags, which ends the loop; the worker then releases the microphone and
 * sends onRecordStop. A stopped take gets its real header and a JSON result, while a cancelled
 * take loses its file. Listeners sit in a copy-on-write list, so the UI thread can change them
 * while the worker walks it.
 */
package com.ixnevel.h5.core;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.constraint.ResultBody;
import com.ixnevel.corelib.utils.LogUtils;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records what the pupil reads for a page: 16 kHz mono 16-bit PCM into
 * &lt;external files&gt;/record/&lt;tokenId&gt;.wav, the place where the page's playback (type 2) looks
 * for it. stopRecord ends the take and reports the recording (tokenId, file, duration) through
 * OnResult, then onEnd with code 0; a take that fails reports OnError and onEnd with code -1.
 * The callbacks come on the recording thread.
 */
public class EngineManager {

    /**
     * 16 kHz of 16-bit mono samples is 32000 bytes per second, the divisor for duration and the
     * byte rate in the header.
     */
    private static final int SAMPLE_RATE = 16000;

    private final Activity mActivity;
    /**
     * Copy-on-write so the record thread can iterate while listeners are added or removed from
     * other threads.
     */
    private final List<SingCallBack> mCallBacks = new CopyOnWriteArrayList<>();
    private String mRecordDir;
    /**
     * Cleared only by stopRecord and cancelRecord, not when the worker finishes; while it is true,
     * startRecord returns at once.
     */
    private volatile boolean mRecording;
    private volatile boolean mCancelled;
    /**
     * Flags of the latest take; stopRecord and cancelRecord reach only the take started last.
     */
    private AtomicBoolean mTakeRecording;
    private AtomicBoolean mTakeCancelled;
    private Thread mThread;

    public EngineManager(Activity activity) {
        mActivity = activity;
    }

    public void addSingCallBack(SingCallBack callBack) {
        // Null and an already registered listener are ignored, so each listener gets every event
        // once.
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public void removeSingCallBack(SingCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    /**
     * Prepares the record directory; ready is reported when it exists.
     */
    public void initEngine() {
        mRecordDir = AiUtil.externalFilesDir(mActivity) + "/record";
        File dir = new File(mRecordDir);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        if (dir.isDirectory() || dir.mkdirs()) {
            for (SingCallBack cb : mCallBacks) {
                cb.OnReadyCompelete();
            }
        } else {
            error("record dir unavailable: " + mRecordDir, "init");
        }
    }

    public synchronized void startRecord(final String refText, final String coreType) {
        if (mRecording) {
            return;
        }
        // Lets a take start without an explicit initEngine call.
        if (mRecordDir == null) {
            initEngine();
        }
        // getMinBufferSize returns a negative error code for unsupported settings; the max with
        // 4096 keeps the buffer size positive.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096));
            // A constructed AudioRecord can still be uninitialized; it is released and the failure
            // goes out through OnError and onEnd(-1).
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                error("microphone unavailable", coreType);
                return;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            error("microphone unavailable: " + e.getMessage(), coreType);
            return;
        }
        // A UUID without dashes names both the file and the result's tokenId.
        final String tokenId = UUID.randomUUID().toString().replace("-", "");
        final File file = new File(mRecordDir, tokenId + ".wav");
        mRecording = true;
        mCancelled = false;
        // Fresh flags per take, captured by the worker, so an older thread keeps its own flags.
        final AtomicBoolean recording = new AtomicBoolean(true);
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        mTakeRecording = recording;
        mTakeCancelled = cancelled;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long bytes = 0;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Reserves room for the WAV header, whose sizes are known only when the take
                    // ends.
                    out.write(new byte[44]);
                    byte[] buffer = new byte[Math.max(bufferSize, 4096)];
                    while (recording.get()) {
                        int n = record.read(buffer, 0, buffer.length);
                        // read can return 0 or a negative error code; only positive counts are
                        // written and added to bytes.
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            bytes += n;
                        }
                    }
                } catch (IOException e) {
                    // A write failure is only logged; the take then goes on to the header and
                    // result with the bytes counted so far.
                    LogUtils.error("record write failed " + e);
                } finally {
                    record.stop();
                    record.release();
                }
                // Sent for every take, cancelled or not, after the microphone is released.
                for (SingCallBack cb : mCallBacks) {
                    cb.onRecordStop();
                }
                if (cancelled.get()) {
                    file.delete();
                    return;
                }
                try {
                    writeWavHeader(file, bytes);
                    JSONObject result = new JSONObject();
                    result.put("tokenId", tokenId);
                    result.put("refText", refText);
                    result.put("coreType", coreType);
                    result.put("audioPath", file.getAbsolutePath());
                    // Milliseconds: 64000 bytes * 1000 / 32000 gives 2000 ms.
                    result.put("duration", bytes * 1000 / (SAMPLE_RATE * 2));
                    for (SingCallBack cb : mCallBacks) {
                        // Each listener gets OnResult and then onEnd(0) before the next listener
                        // is called.
                        cb.OnResult(result);
                        cb.onEnd(new ResultBody(0, "ok"));
                    }
                } catch (IOException | JSONException e) {
                    error("record save failed: " + e.getMessage(), coreType);
                }
            }
        }, "EngineManager-record");
        mThread.start();
    }

    /**
     * Only ends the loop; the result arrives later on the record thread. With no take started yet,
     * only mRecording is cleared.
     */
    public synchronized void stopRecord() {
        mRecording = false;
        if (mTakeRecording != null) {
            mTakeRecording.set(false);
        }
    }

    /** Ends the take without a result and drops its file. */
    public synchronized void cancelRecord() {
        // Acts only during a take, when startRecord has already set both take flags.
        if (mRecording) {
            mCancelled = true;
            mRecording = false;
            mTakeCancelled.set(true);
            mTakeRecording.set(false);
        }
    }

    /**
     * Every listener gets OnError and then onEnd with code -1 and the same message.
     */
    private void error(String content, String type) {
        LogUtils.error("EngineManager " + type + ": " + content);
        for (SingCallBack cb : mCallBacks) {
            cb.OnError(content, type);
            cb.onEnd(new ResultBody(-1, content));
        }
    }

    /**
     * Writes the 44-byte header over the placeholder. RandomAccessFile writes big-endian, so each
     * number is byte-reversed into the little-endian order WAV uses.
     */
    static void writeWavHeader(File file, long pcmBytes) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.writeBytes("RIFF");
            // The RIFF size is the 36 remaining header bytes plus the data, so 64000 PCM bytes
            // give 64036.
            raf.writeInt(Integer.reverseBytes((int) (36 + pcmBytes)));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            // Format 1 is PCM, followed by 1 channel.
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            raf.writeInt(Integer.reverseBytes(byteRate));
            // Block align of 2 bytes per frame, then 16 bits per sample.
            raf.writeShort(Short.reverseBytes((short) 2));
            raf.writeShort(Short.reverseBytes((short) 16));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) pcmBytes));
        }
    }

    /**
     * Events of a take. OnResult carries the recording; onEnd carries the engine's closing status.
     */
    public interface SingCallBack {
        void OnResult(JSONObject result);

        void OnError(String content, String type);

        void onEnd(ResultBody resultBody);

        void OnReadyCompelete();

        void onRecordStop();
    }
}
