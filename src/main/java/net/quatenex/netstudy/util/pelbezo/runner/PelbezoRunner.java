package net.quatenex.netstudy.util.pelbezo.runner;

import android.app.Activity;

import net.quatenex.netstudy.util.pelbezo.PelbezoCallBack;

import org.json.JSONObject;

/**
 * 无限宝启动运行
 * 
 */
public interface PelbezoRunner {
	/**
	 * 启动播放器
	 * 
	 * @param activity
	 * @param params
	 * @param category
	 * @param callBack
	 */
	void start(Activity activity, JSONObject params, String category, PelbezoCallBack callBack);
}
