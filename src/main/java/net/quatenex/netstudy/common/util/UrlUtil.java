/*
 * Normalises URL strings into domain prefixes, bare host names, relative paths and query maps, and
 * builds URLs from them. Most methods first lowercase the input with the default locale and return
 * the input or an empty string when it is blank. getDomain and formatDomain share the same
 * truncation steps, cutting at the first slash past the scheme and then at any "?". createUrl
 * builds on getDomain, getFileExt on getRelativeUrl, and getParamByKey on getParams.
 */
package net.quatenex.netstudy.common.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quatenex.netstudy.common.util.log.LogUtil;

/**
 * URL操作工具类
 */
public class UrlUtil {

	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	public static final String SLASH = "/";

	/**
	 * 获取域名
	 * 
	 * @param protocolHost
	 * @param https
	 *            true:https false:http
	 * @return
	 */
	public static String getDomain(String protocolHost, boolean https) {
		String result = "";
		if (ValidateUtil.isBlank(protocolHost)) {
			return result;
		}

		result = protocolHost.toLowerCase(Locale.getDefault());
		if (!result.startsWith(HTTP) && !result.startsWith(HTTPS)) {
			if (https) {
				result = HTTPS + result;
			} else {
				result = HTTP + result;
			}
		}
		int index = result.indexOf(SLASH, HTTPS.length());
		if (index > 0) {
			result = result.substring(0, index);
		}

		index = result.indexOf("?");
		if (index > 0) {
			result = result.substring(0, index);
		}

		return result;
	}

	/**
	 * 获取域名（默认http）
	 * 
	 * @param protocolHost
	 * @return
	 */
	public static String getDomain(String protocolHost) {
		return getDomain(protocolHost, false);
	}
	
	/**
	 * 获取域名(http://www.baidu.com:8881 => www.baidu.com)
	 * 
	 * @param protocolHost
	 * @return
	 */
	public static String getJustDomain(String protocolHost) {
		String result = "";
		if (ValidateUtil.isBlank(protocolHost)) {
			return result;
		}
		result = protocolHost.toLowerCase(Locale.getDefault());
		String httpUrl = result;
		// Without a scheme, the URL constructor would reject the input. "http" is added only so
		// that it parses and does not appear in the result.
		if (!result.startsWith(HTTP) && !result.startsWith(HTTPS)) {
			httpUrl = HTTP + result;
		}
		try {
			// The port is dropped: "a.com:8881/x" yields "a.com". When parsing fails, the
			// lowercased input is returned unchanged.
			URL urlObj = new URL(httpUrl);
			result = urlObj.getHost();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取https域名
	 * 
	 * @param protocolHost
	 * @return
	 */
	public static String getHttpsDomain(String protocolHost) {
		return formatDomain(protocolHost, true);
	}

	/**
	 * 获取http域名
	 * 
	 * @param protocolHost
	 * @return
	 */
	public static String getHttpDomain(String protocolHost) {
		return formatDomain(protocolHost, false);
	}

	private static String formatDomain(String protocolHost, boolean https) {
		String result = "";
		if (ValidateUtil.isBlank(protocolHost)) {
			return result;
		}

		result = protocolHost.toLowerCase(Locale.getDefault());
		if (result.startsWith(HTTP)) {
			result = result.substring(HTTP.length());
		} else if (result.startsWith(HTTPS)) {
			result = result.substring(HTTPS.length());
		}

		if (https) {
			result = HTTPS + result;
		} else {
			result = HTTP + result;
		}

		int index = result.indexOf(SLASH, HTTPS.length());
		if (index > 0) {
			result = result.substring(0, index);
		}

		index = result.indexOf("?");
		if (index > 0) {
			result = result.substring(0, index);
		}

		return result;
	}

	/**
	 * 给url追加参数
	 * 需要传入参数只需要传 例如:a=b
	 * 第一个参数用“?” 后面用“&”
	 * @param protocolHost
	 * @param param
	 * @return
	 */

	public static String addParams(String protocolHost, String param) {
		// Any "?" anywhere in the string counts as an existing query, so the parameter is joined
		// with "&". The parameter is appended as given.
		if(protocolHost.indexOf("?")>=0){
			param=protocolHost+"&"+param;
		}else{
			param=protocolHost+"?"+param;
		}
		return param;
	}

	/**
	 * 
	 * @param protocolHost
	 *            http://www.baidu.com
	 * @param path
	 *            login
	 * @return http://www.baidu.com/login
	 */
	public static String createUrl(String protocolHost, String path) {
		String result = getDomain(protocolHost);
		if(path != null){
			if (path.startsWith(SLASH)) {
				result += path;
			} else {
				result += SLASH + path;
			}
		}
		return result;
	}

	/**
	 * 获取url中的参数
	 * 
	 * @param url
	 */
	public static Map<String, String> getParams(String url) {
		Map<String, String> result = new HashMap<String, String>();
		if (ValidateUtil.isBlank(url)) {
			return result;
		}
		int beginIndex = url.indexOf("?");
		String params = "";
		// A "?" at position 0 is treated as having no query, so an empty map is returned.
		if (beginIndex > 0) {
			params = url.substring(beginIndex + 1);

			String[] keyValues = params.split("&");
			if (keyValues != null && keyValues.length>0) {
				for (String kv : keyValues) {
					if(kv==null) {
						continue;
					}
					// Only the first two "=" parts are used: "a=b=c" maps a to b. "a=" and "a" are
					// skipped. A repeated key keeps its last value.
					String[] vs = kv.split("=");
					if (vs.length >= 2) {
						result.put(vs[0], vs[1]);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 根据url的key，获取value
	 * 
	 * @param key
	 * @param url
	 * @return
	 */
	public static String getParamByKey(String key, String url) {
		Map<String, String> paramMap = getParams(url);
		// This returns null when the key is absent, because getParams never returns null.
		return paramMap != null ? paramMap.get(key) : null;
	}

	/**
	 * 获取相对地址
	 * 
	 * @param urlStr
	 *            http://www.baidu.com:8889/ixiaov
	 *            /login.htm?key=speed&decode=asdfsdf
	 * @return /ixiaov/login.htm
	 */
	public static String getRelativeUrl(String urlStr) {
		String result = urlStr;
		if (ValidateUtil.isBlank(urlStr)) {
			return result;
		}
		// Any occurrence of "http", not only a leading scheme, sends the string to URL parsing.
		// Otherwise only the query is cut off.
		if (urlStr.indexOf("http") == -1) {
			int beginIndex = urlStr.indexOf("?");
			if (beginIndex != -1)
				result = urlStr.substring(0, beginIndex);
		} else {
			try {
				URL url = new URL(urlStr);
				// getPath excludes the host, port and query. On a parse failure the error is
				// logged and the input is returned unchanged.
				result = url.getPath();
			} catch (MalformedURLException e) {
				LogUtil.error(e, UrlUtil.class);
			}
		}

		return result;
	}

	/**
	 * 获取相对地址中第一个“.”之后的部分
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String getFileExt(String urlStr) {
		String result = getRelativeUrl(urlStr);
		if (ValidateUtil.isBlank(result)) {
			return result;
		}
		// The first dot of the whole path is used, so "/a.b/c.htm" gives "b/c.htm".
		int beginIndex = result.indexOf(".");
		if (beginIndex >= 0) {
			result = result.substring(beginIndex + 1);
		}
		return result;
	}

	/**
	 * 判断是否是https
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isHttps(String content) {
		if (ValidateUtil.isBlank(content)) {
			return false;
		}

		content = content.toLowerCase(Locale.getDefault()).trim();
		if (content.startsWith(HTTPS)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是http
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isHttp(String content) {
		if (ValidateUtil.isBlank(content)) {
			return false;
		}
		content = content.toLowerCase(Locale.getDefault()).trim();
		if (content.startsWith(HTTP)) {
			return true;
		}
		return false;
	}
}
