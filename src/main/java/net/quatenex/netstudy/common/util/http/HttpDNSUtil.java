/*
 * Holds a process-wide static mapping from host names to http URLs built from an IP and port, plus
 * a global on/off flag. Callers check isOpenHttpDNS before choosing a connection path. It is true
 * only when the flag is on and the URI's host has a mapping.
 */
package net.quatenex.netstudy.common.util.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.util.UrlUtil;

/**
 * HttpDNS的工具类
 */
public class HttpDNSUtil {

	private static Map<String, URL> hostMap = new HashMap<>();
	private static boolean openHttpDNS = false;

	/**
	 * 获取域名对应的IP和端口
	 * @param uri
	 * @return
	 */
	public static URL getIpAndPort(String uri) {
		String host = UrlUtil.getJustDomain(uri);
		// The lookup key is UrlUtil.getJustDomain(uri), the lowercased host without port. Only
		// keys stored in that form are found.
		return hostMap.get(host);
	}

	/**
	 * 设置IP和端口
	 * @param host
	 * @param ip
	 * @param port
	 * @throws MalformedURLException 
	 */
	public static void setIpAndPort(String host, String ip, int port) throws MalformedURLException {
		// An IP or port that cannot form a URL throws before the map is changed.
		URL url = new URL("http://" + ip + ":" + port);
		hostMap.put(host, url);
	}
	
	/**
	 * 是否开启HttpDNS
	 * @return
	 */
	public static boolean isOpenHttpDNS(String uri) {
		return openHttpDNS && HttpDNSUtil.getIpAndPort(uri) != null;
	}

	/**
	 * 设置是否开启HttpDNS
	 * @param openHttpDNS
	 */
	public static void setOpenHttpDNS(boolean openHttpDNS) {
		HttpDNSUtil.openHttpDNS = openHttpDNS;
	}
	
}
