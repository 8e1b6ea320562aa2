/*
 * Static logging relay: init stores a LibLogUtilApi implementation in a shared field, and debug
 * and monitorWrite forward messages to it. Until init is called, messages are silently dropped.
 */
package net.quatenex.netstudy.common.libutil.monitor;

/** 
 * debug 不适用
 */  
@Deprecated
public class LibLogUtil {
	
	public static interface LibLogUtilApi{
		
		public void debug(String msg);
		
		public void monitorWrite(String msg);
	}
	
	static LibLogUtilApi api;
	
	
	public static void init(LibLogUtilApi api) {
		LibLogUtil.api = api;
	}
	
	@Deprecated
	public static void debug(String msg){
		if(api == null)
			return;
		api.debug(msg);
	}
	@Deprecated
	public static void monitorWrite(String msg){
		if(api == null)
			return;
		api.monitorWrite(msg);
	}
	
}
