/*
 * Keyed callback registry: a listener is registered under a string key, and notify passes a
 * parameter map to the listener stored under that key, if one exists. A context that implements
 * NotifyBean supplies its own registry; other contexts fall back to one shared instance that is
 * created lazily.
 */
package net.quatenex.netstudy.common.util;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NotifyUtil {
	
	private Map<String, NotifyListen> listenMap = Collections.synchronizedMap(new HashMap<String, NotifyListen>());
	
	private static NotifyUtil notifyService;
	
	public static NotifyUtil getInstance(){
		if(notifyService==null){
			notifyService = new NotifyUtil();
		}
		return notifyService;
	}
	
	public static NotifyUtil getInstance(Context context){
		if(context==null || !(context instanceof NotifyBean)){
            return getInstance();
		}
		return ((NotifyBean)context).getBean();
	}
	
	public void register(String key, NotifyListen listen){
		// A key holds only one listener; registering an existing key replaces the previous
		// listener.
		listenMap.put(key, listen);
	}
	
	public void remove(String key){
		listenMap.remove(key);
	}
	
	public void notify(String key, Map<String, Object> params){
		NotifyListen listen = listenMap.get(key);
		if(listen!=null){
			// The listener runs synchronously on the caller's thread.
			listen.run(params);
		}
	}
	
	public boolean hasNotify(String key){
		NotifyListen listen = listenMap.get(key);
		return listen != null;
	}

	/**
	 * 通知的监听类
	 * 
	 */
	public interface NotifyListen{
		void run(Map<String, Object> params);
	}

	
	/**
	 * 通知的实例接口
	 * 
	 */
	public interface NotifyBean{
		NotifyUtil getBean();
	}


}
