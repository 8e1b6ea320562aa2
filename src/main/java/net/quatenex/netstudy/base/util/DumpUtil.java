/*
 * Writes the current domain's cookies and a config object into one JSON dump file, and restores
 * them later. revertDump reads that file, or else the first cached servlet script found, hands its
 * "config" to ConfigUtil.initConfig and sets each cookie back for the current domain.
 */
package net.quatenex.netstudy.base.util;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.MD5Util;

import org.json.JSONObject;

public class DumpUtil {
	
	private static String baseDir = "/dump/";

	private static final String zj = "http://m.learn.example/bug6410Servlet.js";
	private static final String zjs = "https://m.learn.example/bug6410Servlet.js";
	private static final String dg = "http://m.site2.learn.example/bug6410Servlet.js";
	private static final String dgs = "https://m.site2.learn.example/bug6410Servlet.js";
	private static final String yflb = "http://m.site3.learn.example/bug6410Servlet.js";
	private static final String yflbs = "https://m.site3.learn.example/bug6410Servlet.js";
	private static final String tst = "http://mtst.learn.example/bug6410Servlet.js";
	private static final String tsts = "https://mtst.learn.example/bug6410Servlet.js";
	private static final String dev = "http://m.dev.learn.example/bug6410Servlet.js";
	
	/**
	 * revertDump checks these in this order, and the first one with a cache file wins.
	 */
	private static final String[] urls = {
		 zj, zjs, dg, dgs, yflb, yflbs, tst, tsts, dev
	};
	
	/**
	 * Set while createDump runs; a call that finds it set returns without writing.
	 */
	private static boolean isCreating = false;
	
	public static synchronized void createDump(JSONObject config) {
		if (isCreating) {
			return;
		}
		isCreating = true;
		
		String cookies = CookieUtil.getAllCookies(NetstudyUtil.getDomain(), ContextUtil.getApplication());
		
		JSONObject json = new JSONObject();
		try {
	        if (!ValidateUtil.isBlank(cookies)) {
	        	json.put("cookies", cookies);
	        }
	        if (config != null) {
	        	json.put("config", config);
	        }
			// The file is replaced whole, e.g. {"cookies":"a=1; b=2","config":{...}}; either key
			// is left out when the cookies are blank or the config is null.
			String path = baseDir + "user.dump";
			if (FileUtil.isExists(path)) {
				FileUtil.deleteFile(path);
			}
			FileUtil.saveFile(json.toString(), path);
        } catch (Exception e) {
	        LogUtil.error(e);
        }
		
		isCreating = false;
	}
	
	public static void revertDump(String encode) {
		try {
			String json = null;
			if (!FileUtil.isExists(baseDir + encode)) {
				// no dump file: fall back to the first cached servlet script found
				for (int i = 0; i < urls.length; i ++) {
					// Cache files are named by the MD5 of the script URL plus ".js".
					String path = "/cache/" + MD5Util.encode(urls[i]) + ".js";
					if (FileUtil.isExists(path)) {
						json = FileUtil.readFileByLines(path);
						break;
					}
				}
			} else {
				json = FileUtil.readFileByLines(baseDir + encode);
			}
			
			// A missing or blank source ends the restore with nothing changed.
			if (ValidateUtil.isBlank(json)) {
				return;
			}
			JSONObject jsonObject = JsonUtil.parseJson(json);
			if (!jsonObject.isNull("config")) {
        		ConfigUtil.initConfig(jsonObject.optJSONObject("config"));
        	}
			String cookies = jsonObject.optString("cookies");
			if (ValidateUtil.isBlank(cookies)) {
				return;
			}
			String domain = NetstudyUtil.getDomain();
			if (ValidateUtil.isBlank(domain)) {
				return;
			}
			// Cookie text "a=1; b=2" sets a to 1 and b to 2; entries without "=" are skipped, and
			// "t=x=y" sets t to "x" because only the first two parts are used.
			String[] spl = cookies.split(";");
			for (String s : spl) {
				String[] kv = s.split("=");
				if (kv.length < 2 || kv[0] == null || kv[1] == null) {
					continue;
				}
				CookieUtil.setCookie(kv[0].trim(), kv[1].trim(), domain, ContextUtil.getApplication());
			}
        } catch (Exception e) {
	        LogUtil.error(e);
        }
	}
}
