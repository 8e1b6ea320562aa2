/*
 * Abstract Application base that the app's concrete Application registers as a process-wide
 * singleton, with app-specific hooks (config, domains, pages, the WebView JS interface, push
 * payloads) left abstract. register stores the instance and creates a Handler on the calling
 * thread. post and isMainThread compare the current Looper against that handler's Looper, so
 * register must run on the main thread before either is used. isDebug reads the debuggable flag
 * once and caches it.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

import org.json.JSONObject;

public abstract class ContextUtil extends Application {

	protected static Handler handler = null;
    /**
     * The flag is boxed so that null means it has not been computed yet.
     */
    private Boolean isDebug;

    protected  static ContextUtil instance;

	public static void register(ContextUtil contextUtil) {
		instance= contextUtil;
		// new Handler() binds to the current thread's Looper, so the thread that calls register
		// becomes the target thread for post.
		handler = new Handler();
	}

	public static ContextUtil getContext(){
		return instance;
	}

	public abstract void refreshConfig(JSONObject json, Context context);

	public abstract String getAppIdentification();
	public abstract String getConfigUrl();
	public abstract String getDefaultPage();
	public abstract String getDefaultNotifyUrl();
	public abstract Class<?> getNotifyActivity();
	public abstract String getDomain();

	public abstract Activity getCurrentActivity();

	public abstract boolean isSelfUrl(String url);
	/**
	 * 在webview中添加app的js接口调用
	 *
	 * @param context  webview页面的Activity或Fragment
	 * @param webView
	 * @return
	 */
	public abstract Object getWebAppInterface(Context context, WebView webView);


	public abstract void hasRevievedPushMsg(String payLoad);
    /**
	 * 在主线程中运行 Runnable
	 * @param run
	 */
	public static void post(Runnable run){
		// Already on the handler's thread, the Runnable runs inline and synchronously; from any
		// other thread it is queued and runs later.
		if (Looper.myLooper() == handler.getLooper()) {
			run.run();
        } else {
        	handler.post(run);
		}
	}
	
	/**
	 * 判断当前线程是否为UI线程
	 * 
	 */
	public static boolean isMainThread() {
		return (Looper.myLooper() == handler.getLooper());
	}

    public  boolean isDebug(){
        if(isDebug==null){
            try{
                // FLAG_DEBUGGABLE mirrors the installed APK's debuggable attribute; any failure
                // while reading it is cached as false.
                isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }catch (Exception e){
                isDebug=false;
            }
        }
        return isDebug;
    }

    /**
     * 判断是否在后台运行
     * @return
     */
	public boolean isBackground(){
		ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. The method returns true only when that task's top
		// activity belongs to another package, and false when the list is empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getContext().getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
