/*
 * Records microphone audio to a timestamped 3GP file and uploads it, reporting each step to a
 * named JavaScript function in a web view as fn(status, content). startRecord releases any
 * recorder still open, then configures and starts a new one. stopRecord releases the recorder,
 * checks the file at voicePath, and uploads it on a background task. Both methods share the static
 * recorder and path, so stopRecord uploads whatever the latest startRecord produced. Local
 * outcomes report success or fail; the upload passes on the server's status and content.
 */
package net.quatenex.netstudy.common.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.quatenex.netstudy.common.business.BaseWebView;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.WebViewUtil;

import org.json.JSONObject;

/**
 * 录音工具
 */
public class SoundRecordUtil {

	private final static String BASE_DIR = FileUtil.BASE_DIR + "/voice";

	private final static String FILE_FORMAT = "yyyy_MM_dd_HH_mm_ss_SSS";

	private static String voicePath;
	
	private static MediaRecorder mediaRecorder;
	
	/**
	 * 创建录音类
	 * @param fn 回调方法名
	 * @param webView WebView.
	 */
	public static void startRecord(final String fn, final BaseWebView webView){
		try {
			// A recorder left over from an earlier call is stopped and then released in finally,
			// which frees it even if stop throws; any exception is only logged, and the new
			// recording still starts.
			if(mediaRecorder != null){
				try {
					mediaRecorder.stop();
				} finally {
					mediaRecorder.release();
					mediaRecorder=null;
				}
			}
		} catch (Exception e) {
			LogUtil.error(e,SoundRecordUtil.class);
		}
		voicePath = null;
		
		// MediaRecorder calls must follow this order: audio source, output format, encoder, output
		// file, prepare, start. Calling them out of order throws IllegalStateException.
		mediaRecorder = new MediaRecorder();// 创建mediaRecorder对象
		// 设置录音的声音来源
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 设置声音的编码格式
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		
		new File(BASE_DIR).mkdirs();
		// The millisecond timestamp gives each recording its own file name, unless two recordings
		// start within the same millisecond.
		voicePath = BASE_DIR + "/" + DateUtils.date2String(new Date(), FILE_FORMAT) + ".3gp";
		mediaRecorder.setOutputFile(voicePath);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
            WebViewUtil.runJavascript(webView, fn + "('success','开始录制')");
		} catch (IOException e) {
			try {
				if(mediaRecorder != null){
					try {
						mediaRecorder.stop();
					} finally {
						mediaRecorder.release();
						mediaRecorder = null;
					}
				}
				
			} catch (Exception e1) {
			}
            WebViewUtil.runJavascript(webView, fn + "('fail',"+JSONObject.quote(String.valueOf(e.getMessage()))+")");
		}
	}
	
	/**
	 * 停止录音，并且上传结果文件
	 * <p>上传地址为:/test/upload.htm</p>
	 * <p>返回参数的status为success则上传成功</p>
	 * @param dataStr 随文件一起上传的数据(JSON字符串)
	 * @param fn 回调方法名
	 * @param webView WebView.
	 */
	public synchronized static void stopRecord(final String dataStr, final String fn, final BaseWebView webView) {
		try {
			if(mediaRecorder != null){
				try {
					mediaRecorder.stop();
				} finally {
					mediaRecorder.release();
					mediaRecorder=null;
				}
			}
		} catch (Exception localException) {
		}
		File file = null;
		// A blank voicePath, meaning no startRecord has set a path, or a file that does not exist
		// ends with a fail callback and no upload.
		if (!ValidateUtil.isBlank(voicePath)){
			file = new File(voicePath);
		}
		if (file == null || !file.exists()) {
            WebViewUtil.runJavascript(webView, fn + "('fail','本地文件不存在，请重试')");
			return;
		}
		final File file1 = file; 

		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject params = new JSONObject();
					JSONObject data = null;
					if(ValidateUtil.isBlank(dataStr)){
						data = new JSONObject();
					}else{
						data = JsonUtil.parseJson(dataStr);
					}
					params.put("cookie", CookieUtil.getAllCookies(NetstudyUtil.getDomain(), webView.getContext()));
					params.put("data", data);
					// The file is added to data after data has been put into params;
					// JSONObject.put stores the reference, so the nested object still carries the
					// file.
					data.put("file",file1);
					String result = HttpUtil.post(NetstudyUtil.getPage("/test/upload.htm"), params);
					// The local file is deleted only after the post returns; if post throws, the
					// file is kept and fail is reported.
					FileUtil.deleteFile(file1.getPath());
					JSONObject resultJson = JsonUtil.parseJson(result);
                    WebViewUtil.runJavascript(webView, fn + "("+JSONObject.quote(resultJson.optString("status"))+","+ JSONObject.quote(resultJson.optString("content"))+")");
				}catch(Exception e){
                    WebViewUtil.runJavascript(webView, fn + "('fail',"+JSONObject.quote(String.valueOf(e.getMessage()))+")");
				}
			}
		});
	}

	/**
	 * 清除本地录音文件
	 */
	public void clearRecords(){
		if(FileUtil.isExists(BASE_DIR)){
			FileUtil.deleteFile(BASE_DIR);
		}
	}
}
