package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.app.Activity;

import net.quatenex.netstudy.base.util.pelbezo.PelbezoCallBack;

import org.json.JSONObject;

/**
 * 播放接口
 */
public interface PelbezoRunner {

	/**
	 * 播放
	 * @param activity  调用者所在Activity
	 * @param params  启动参数json对象
	 * @param category 课程播放隐式启动参数
	 * @param callBack  回调:String flag("success","fail") ,String msg
	 */
	public void start(Activity activity, JSONObject params,
			String category, PelbezoCallBack callBack);
	
}
