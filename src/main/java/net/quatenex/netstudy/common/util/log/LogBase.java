/*
 * Holds static logging state shared with subclasses: a remote switch that enables logging, a
 * per-level local log file writer, and an uploader that posts the log files to a server. init
 * stores both URLs and schedules a fetch of the switch. Until that fetch returns "true",
 * writeLocal and syncLogToServer do nothing.
 */
package net.quatenex.netstudy.common.util.log;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;

import org.json.JSONObject;

public class LogBase
{
    /**日志存储的文件夹*/
    private static final String LOG_DIR = "/log";
	public static final int LOG_LEVEL_DEBUG = 0;
	public static final int LOG_LEVEL_INFO = 1;
	public static final int LOG_LEVEL_ERROR = 2;
    
    /**
     * Starts false; canLog is the only code here that sets it, and only to true.
     */
    protected static boolean canLog;
    private static String switchUrl;
    private static String logUrl;
    private static boolean isUploading;
    
    public static void init(String switchUrl, String  logUrl){
        LogBase.switchUrl = switchUrl;
        LogBase.logUrl = logUrl;
        ThreadUtils.schedule(new Runnable() {
            
            @Override
            public void run() {
                canLog();
            }
        });
    }
        
    /**
     * Only the exact body "true" enables logging; any other answer or a failed request leaves the
     * flag as it was.
     */
    public static void canLog(){
        try {
            String value = HttpUtil.getString(switchUrl);
            if("true".equals(value)){
                canLog = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void writeLocal(Map<String, String> log,int level) {
        if(canLog){
            try {
            	String logPath = LOG_DIR + "/netstudy_" + level + ".log";
				// A file over 2 MiB (2,097,152 bytes) is deleted before appending, so the level
				// file starts again instead of growing.
				if (FileUtil.getFileSize(logPath) > 2 * 1024 * 1024) // 文件大于2M
																	// 自动删除
					FileUtil.deleteFile(logPath);

				// Each record is the map as one JSON object followed by the literal 1_9_9_9_1,
				// which separates records in the appended file; level 2, for example, writes
				// /log/netstudy_2.log.
				String data = new JSONObject(log).toString() + "1_9_9_9_1";
				FileUtil.writeFileEnd(data.getBytes(), logPath);
			} catch (IOException e) {
				android.util.Log.e("netstudy", e.getMessage(), e);
			}
        }
    }
    

    public static void syncLogToServer(){     
       if (canLog && !ValidateUtil.isBlank(logUrl) && !isUploading) {
           // Set before the thread starts so that later calls skip while this upload runs; the
           // finally block clears it, also on the early returns.
           isUploading = true;
           
           // 上传
           Thread thread = new Thread(new Runnable() {
               
               @Override
               public void run() {
                   try {
                       File logDir = FileUtil.getFile(LOG_DIR);
                       if(!logDir.exists()){
                           return;
                       }
                       File[] files = logDir.listFiles();
                       if(files ==null || files.length <= 0){
                           return;
                       }
                       
                       for(File logFile:files){
                           if(logFile.length() > 0){
                               String cookie = CookieUtil.getAllCookies(ContextUtil.getContext().getDomain(), ContextUtil.getContext());
                               // Every file is renamed to the same temporary name and deleted
                               // after posting, which frees the name for the next file.
                               File tempFile = FileUtil.rename(logFile, "/log/" + "temp.log");
                               JSONObject dataJson = new JSONObject();
                               dataJson.put("file", tempFile);
                            
                               JSONObject data = new JSONObject();
                               data.put("cookie", cookie);
                               data.put("data", dataJson);
                               HttpUtil.post(logUrl, data);
                               tempFile.delete();
                           }
                       }
                   } catch (Exception e) {
                	   android.util.Log.e("netstudy", e.getMessage(), e);
                   } finally {
                        isUploading = false;
                    }
            }
       });
           thread.start();
   }
    }

    public static boolean isOpenSwitch(){
    	return canLog;
    }
}
