/*
 * Offers static logging entry points on top of LogBase. Messages go to the platform log and, while
 * the remote switch is on, are also sent as error reports through MobclickAgent. logToServer and
 * crash build a map of app version, time in epoch milliseconds, SDK level, device model and
 * content. They append it through writeLocal to the level 1 or level 2 file.
 */
package net.quatenex.netstudy.common.util.log;

import android.os.Build;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.business.VersionManager;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.DataUtil;

/**
 * 内部日志类.
 */
public class LogUtil extends LogBase{
    public static void debug(String s){
        // Debug text is dropped unless the context reports a debug build; null text is ignored
        // too.
        if(s != null && ContextUtil.getContext().isDebug()){
        	android.util.Log.d("netstudy", s);
            if(isOpenSwitch()){
            	MobclickAgent.reportError(ContextUtil.getContext(), s);
            }
            
        }
    }
    
    public static void info(String s){
    	android.util.Log.i("netstudy", s);
        if( isOpenSwitch()){
            MobclickAgent.reportError(ContextUtil.getContext(), s);
        }
    }
   
    public static void error(Throwable exception, Class<?> clazz){
    	android.util.Log.e("netstudy", "", exception);
        if( isOpenSwitch()){
        	MobclickAgent.reportError(ContextUtil.getContext(), exception);
        }
    }
    
    public static void error(String s){
    	android.util.Log.e("netstudy", s);
        // Reads canLog directly, the same flag isOpenSwitch returns.
        if(canLog){
        	MobclickAgent.reportError(ContextUtil.getContext(), s);
        }
    }
    
    public static void logToServer(String logStr) {
        
        Map<String, String> log = new HashMap<String, String>();
        log.put("level", "1");
        log.put("version", VersionManager.getLocalVersion());
        log.put("date", "" + (new Date()).getTime());
        log.put("sdk", Build.VERSION.SDK);
        log.put("device", Build.MODEL);
        log.put("content", logStr);
        log.put("os", "android");
        log.put("realName", DataUtil.getData("USER_DATA_REAL_NAME"));
        log.put("userName", DataUtil.getData("USER_DATA_USER_NAME"));
        log.put("platType", DataUtil.getData("USER_DATA_PLAT_TYPE"));
        // No switch check here, because writeLocal skips the write while logging is off.
        writeLocal(log, LOG_LEVEL_INFO);
   }
   
   public static void crash(Throwable e){
       android.util.Log.e("netstudy", "", e);
       // Nothing is built or written while the switch is off; with a null throwable the record is
       // written without a content entry.
       if(isOpenSwitch()){
       Map<String, String> log = new HashMap<String, String>();
       log.put("level", "2");
       log.put("version", VersionManager.getLocalVersion());
       log.put("date", "" + (new Date()).getTime());
       log.put("sdk", Build.VERSION.SDK);
       log.put("device", Build.MODEL);
       String err = null;
       if(e != null ){
           StringBuffer sb = new StringBuffer("系统崩溃:" + e.toString()).append("\r\n");
           StackTraceElement[] elements = e.getStackTrace();
           for (int i = 0; i < elements.length; i++) {
               sb.append("\tat ").append(elements[i].toString()).append("\r\n");
           }
           err = sb.toString();
           log.put("content", err);
       }
       writeLocal(log, LOG_LEVEL_ERROR);

       }
   }
}
