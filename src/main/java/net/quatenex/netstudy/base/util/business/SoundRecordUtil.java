/*
 * Records microphone audio into a timestamped 3GP file and uploads it, reporting each outcome to a
 * JavaScript function in a web view. startRecord releases any earlier recorder, prepares a new one
 * and stores the file path in static state. stopRecord reads that state: it stops the recorder
 * and, on a background thread, posts the file with the page's cookies and caller JSON. It then
 * deletes the file and passes the server's status and content to the callback. clearRecords
 * removes the whole recording directory.
 */
package net.quatenex.netstudy.base.util.business;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONObject;

/**
 * 录音、停止录音、录音文件上传以及清空录音
 */
public class SoundRecordUtil {
    /**
     * Every recording is written here; clearRecords deletes this directory as a whole.
     */
    private static final String BASE_DIR = FileUtil.BASE_DIR + "/voice";
    /**
     * The millisecond timestamp in file names keeps recordings started in quick succession from
     * sharing a file.
     */
    private static final String FILE_FORMAT = "yyyy_MM_dd_HH_mm_ss_SSS";

    /**
     * A single recorder and file path are shared by all callers, so a new startRecord discards the
     * previous recording session.
     */
    private static MediaRecorder mediaRecorder = null;
    private static String voicePath = null;

    /**
     * 开始录音
     *
     * @param callback 返回回调函数
     * @param mWebView web视图
     */
    public static void startRecord(String callback, BaseWebView mWebView) {
        // stop() throws if the recorder never started. The finally block still releases it and
        // clears the reference, and the exception is only logged.
        try {
            if (null != mediaRecorder) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }

        voicePath = null;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, all before
        // setOutputFile and prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        // Creates the directory so the output path can be opened; the mkdirs result is not
        // checked.
        new File(BASE_DIR).mkdirs();
        voicePath = BASE_DIR + "/" + DateUtil.date2Str(FILE_FORMAT, new Date()) + ".3gp";
        mediaRecorder.setOutputFile(voicePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The callback name is called as a JavaScript function with two strings: a status and
            // a message.
            WebViewUtil.runJavascript(mWebView, callback + "('success','开始录制')");
        } catch (IOException e) {
            // After prepare or start fails, the recorder is released and the failure reported.
            // JSONObject.quote makes the message a JavaScript string literal, and a null message
            // becomes "null".
            try {
                if (null != mediaRecorder) {
                    try {
                        mediaRecorder.stop();
                    } finally {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                }
            } catch (Exception e1) {
                // ignore
            }
            WebViewUtil.runJavascript(mWebView, callback + "('fail'," + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
        }
    }

    /**
     * 停止录音
     *
     * @param dataStr  随录音文件上传的JSON数据
     * @param callback 回调函数
     * @param mWebView web视图
     */
    public static synchronized void stopRecord(final String dataStr, final String callback, final BaseWebView mWebView) {
        // Synchronized so concurrent stopRecord calls cannot stop and release the shared recorder
        // twice.
        File file = null;
        try {
            // Errors from stop, such as stopping right after starting, are swallowed; whether to
            // upload is decided by the file check below.
            if (null != mediaRecorder) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        } catch (Exception e) {
        }
        if (!ValidateUtil.isBlank(voicePath)) {
            file = new File(voicePath);
        }
        // Only an existing file is uploaded; otherwise the callback gets "fail" with a fixed
        // message.
        if (null != file && file.exists()) {
            final File f = file;
            ThreadUtils.schedule(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject parent = null;
                        // A blank dataStr becomes an empty object. The request body is {"cookie":
                        // ..., "data": {..., "file": File}}.
                        if (ValidateUtil.isBlank(dataStr)) {
                            parent = new JSONObject();
                        } else {
                            parent = JsonUtil.parseJson(dataStr);
                        }
                        data.put("cookie", CookieUtil.getAllCookies(NetstudyUtil.getDomain(), mWebView.getContext()));
                        data.put("data", parent);

                        parent.put("file", f);
                        String content = HttpUtil.post(NetstudyUtil.getPage("/test/upload.htm"), data);
                        // The file is deleted once the post returns, before the reply is parsed;
                        // if the post throws, it stays on disk.
                        FileUtil.deleteFile(f.getPath());
                        JSONObject json = JsonUtil.parseJson(content);
                        // Missing "status" or "content" keys reach the callback as empty strings
                        // through optString.
                        WebViewUtil.runJavascript(mWebView, callback + "(" + JSONObject.quote(json.optString("status")) + "," + JSONObject.quote(json.optString("content")) + ")");
                    } catch (Exception e) {
                        // Any failure in building, sending or parsing is reported as "fail" with
                        // the exception message.
                        WebViewUtil.runJavascript(mWebView, callback + "('fail'," + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                    }
                }

            });
        } else {
            WebViewUtil.runJavascript(mWebView, callback + "('fail','本地文件不存在，请重试')");
        }
    }

    /**
     * 清空录音
     */
    public void clearRecords() {
        // Needs an instance, unlike the static recording methods.
        if (FileUtil.isExists(BASE_DIR)) {
            FileUtil.deleteFile(BASE_DIR);
        }
    }
}
