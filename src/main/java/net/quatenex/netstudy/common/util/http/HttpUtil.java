package net.quatenex.netstudy.common.util.http;

import java.util.Map;

import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.method.HttpURLConnectionUtil;
import net.quatenex.netstudy.common.util.http.method.SocketHttpConnectionUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

import org.json.JSONObject;

/**
 * HTTP工具类
 */
public class HttpUtil {

	/**
	 * 用GET方式，取得URL地址中的JSON内容
	 * 
	 * @param uri
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getJson(String uri) throws Exception {
		JSONObject result = null;
		String content = getString(uri);
		// An empty body returns null without parsing.
		if (ValidateUtil.isBlank(content)) {
			return null;
		}
		try {
			result = JsonUtil.parseJson(content);
		} catch (Exception e) {
			String errorMsg = "url:" + uri + "\n";
			errorMsg += "content:" + content + "\n";
			errorMsg += "error:" + e.getMessage();
			LogUtil.error(errorMsg);
			throw e;
		}
		return result;
	}

	/**
	 * 用GET方式，取得URL地址中的内容
	 * 
	 * @param uri
	 * @return
	 * @throws Exception
	 */
	public static String getString(String uri) throws Exception {
		// An empty cookie is passed rather than null.
		return getString(uri, "");
	}

	/**
	 * 用GET方式，取得URL地址中的内容
	 * 
	 * @param uri
	 * @param cookie
	 * @return
	 * @throws Exception
	 */
	public static String getString(String uri, String cookie) throws Exception {
		// No cookies are collected and no user agent is set.
		return getString(uri, cookie, null, null);
	}
	
	/**
	 * 用GET方式，带参数取得URL地址中的内容
	 * 
	 * @param uri
	 * @param extras
	 * @return
	 * @throws Exception
	 */
	public static String getString(String uri, JSONObject extras) throws Exception {
		// The transport is chosen per call. The socket path is used only when HttpDNS is on and
		// this host is mapped; otherwise HttpURLConnection is used.
		return HttpDNSUtil.isOpenHttpDNS(uri) ? SocketHttpConnectionUtil.getString(uri, extras)
				: HttpURLConnectionUtil.getString(uri, extras);
	} 
	
	/**
	 * 用GET方式，取得URL地址中的内容，并可取回cookie
	 * 
	 * @param uri
	 * @param cookie
	 * @param returnCookies
	 * @param userAgent
	 * @return
	 * @throws Exception
	 */
	public static String getString(String uri, String cookie, Map<String, String> returnCookies, String userAgent)
			throws Exception {
		return HttpDNSUtil.isOpenHttpDNS(uri) ? SocketHttpConnectionUtil.getString(uri, cookie , returnCookies, userAgent)
				: HttpURLConnectionUtil.getString(uri, cookie, returnCookies,userAgent);
	}

	/**
	 * 下载文件
	 * 
	 * @param uri
	 * @param relativePath
	 * @return
	 * @throws Exception
	 */
	public static String downLoadFile(String uri, String relativePath) throws Exception {
		return HttpDNSUtil.isOpenHttpDNS(uri) ? SocketHttpConnectionUtil.downLoadFile(uri, relativePath)
				: HttpURLConnectionUtil.downLoadFile(uri, relativePath);
	}

	/**
	 * 获取远程文件大小
	 * 
	 * @param uri
	 * @return
	 * @throws Exception
	 */
	public static long getRemoteFileLength(String uri) throws Exception {
		return HttpDNSUtil.isOpenHttpDNS(uri) ? SocketHttpConnectionUtil.getRemoteFileLength(uri)
				: HttpURLConnectionUtil.getRemoteFileLength(uri);
	}

	/**
	 * 用POST方式，取得URL地址中的内容
	 * 
	 * @param uri
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String post(String uri, JSONObject params) throws Exception {
		return HttpDNSUtil.isOpenHttpDNS(uri) ? SocketHttpConnectionUtil.post(uri, params)
				: HttpURLConnectionUtil.post(uri, params);
	}

}
