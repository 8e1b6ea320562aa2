/*
 * Collects headers, form fields, file attachments, a raw body and a method name. connect applies
 * them to an HttpURLConnection and hands the sending to one of the method classes. HEAD and GET
 * send no body. Any other method enables output and sends multipart when files exist, otherwise
 * the raw body, otherwise url-encoded fields. The stream that connect returns (null for HEAD and
 * GET) is what URLHttpConnection later closes.
 */
package net.quatenex.netstudy.common.util.http.method.connection.request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.SSLContextUtil;
import net.quatenex.netstudy.common.util.http.method.connection.request.method.URLHttpRequestForm;
import net.quatenex.netstudy.common.util.http.method.connection.request.method.URLHttpRequestGet;
import net.quatenex.netstudy.common.util.http.method.connection.request.method.URLHttpRequestHead;
import net.quatenex.netstudy.common.util.http.method.connection.request.method.URLHttpRequestNormal;

/**
 * 请求结构接口
 * 
 */
public class URLHttpRequest {
	/**
	 * 所有的请求头信息
	 */
	private final Map<String, String> headers;
	/**
	 * 所有的请求参数信息
	 */
	private final Map<String, String[]> params;
	/**
	 * 所有的请求参数附件上传增加的文件信息
	 */
	private final Map<String, File[]> paramsFile;
	/**
	 * 网络的输出流
	 */
	private OutputStream outputSocketStream;
	/**
	 * 请求方式
	 */
	private String method = GET;
	/**
	 * 直接POST的内容
	 * Post请求时, Content-Type: application/x-www-form-urlencoded
	 */
	private String httpBody;
	
	/** 头请求*/
	public static final String HEAD = "HEAD";
	/** Get请求*/
	public static final String GET = "GET";
	/** Post请求*/
	public static final String POST = "POST";

	public URLHttpRequest() {
		headers = new HashMap<String, String>();
		params = new HashMap<String, String[]>();
		paramsFile = new HashMap<String, File[]>();
	}

	/**
	 * 创建请求
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public OutputStream connect(HttpURLConnection conn)
			throws UnsupportedEncodingException, IOException {
		// The custom socket factory and hostname verifier are installed only for HTTPS and only
		// when SSLContextUtil returns a context; otherwise the platform defaults stay.
		if(conn instanceof HttpsURLConnection){
			SSLContext sslContext = SSLContextUtil.getSSLContext();
			if(sslContext!=null){
				SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
				((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
				((HttpsURLConnection)conn).setHostnameVerifier(SSLContextUtil.hostnameVerifier);
			}
		}

		// cookie设置
		String cookie = headers.get("Cookie");
		// Cookie and User-Agent are handled here and skipped in the loop below, so a blank value
		// for either is never sent.
		if (!ValidateUtil.isBlank(cookie)) {
			conn.setRequestProperty("Cookie", cookie);
		}

		conn.setUseCaches(false);

		// mUA设置
		String userAgent = headers.get("User-Agent");
		// The value is sent with "Android " in front, so "Chrome" is sent as "Android Chrome".
		if (!ValidateUtil.isBlank(userAgent)) {
			//需要设置为真正的userAgent
			conn.setRequestProperty("User-Agent", "Android " + userAgent);
		}

		// 其他请求头设置
		for (Map.Entry<String, String> header : headers.entrySet()) {
			String key = header.getKey();
			if (!"Cookie".equals(key) && !"User-Agent".equals(key)) {
				conn.setRequestProperty(key, header.getValue());
			}
		}

		// The comparisons are exact, but setRequestMethod upper-cases, so "get" still matches GET.
		if(HEAD.equals(method)){
			return new URLHttpRequestHead(conn).connect();
		}else if(GET.equals(method)){
			return new URLHttpRequestGet(conn).connect();
		}
		// Any method other than HEAD or GET, including "PUT", reaches this point; both delegates
		// below set POST themselves.
		conn.setDoOutput(true);
		// Files take precedence: when attachments exist, httpBody is ignored even if it is set.
		if (paramsFile != null && !paramsFile.isEmpty()) {
			return new URLHttpRequestForm(conn, params, paramsFile).connect();
		} else if (!ValidateUtil.isBlank(httpBody)) {
			return new URLHttpRequestNormal(conn, httpBody).connect();
		}else{
			return new URLHttpRequestNormal(conn, params).connect();
		}
	}

	/**
	 * 获取输出流
	 * @return
	 */
	public OutputStream getOutputSocketStream() {
		return outputSocketStream;
	}

	/**
	 * 设置输出流
	 * @param outputSocketStream
	 */
	public void setOutputSocketStream(OutputStream outputSocketStream) {
		this.outputSocketStream = outputSocketStream;
	}

	/**
	 * 设置HTTP标头
	 * @param key
	 * @param value
	 */
	public void setRequestProperty(String key, String value) {
		// Only Host and Cookie are matched case-insensitively. "COOKIE" is stored as "Cookie" so
		// connect finds it, while "user-agent" stays as given and goes out unprefixed through the
		// generic loop.
		if(key.toLowerCase().equals("host")){
			key = "Host";
		}else if(key.toLowerCase().equals("cookie")){
			key = "Cookie";
		}
		
		headers.put(key, value);
	}

	/**
	 * 设置POST的值
	 * @param key
	 * @param value
	 */
	public void setPostParams(String key, String value) {
		// Replaces any earlier values stored under the same key.
		params.put(key, new String[]{value});
	}
	
	/**
	 * 设置POST的值
	 * @param key
	 * @param value
	 */
	public void setPostParams(String key, String[] value) {
		params.put(key, value);
	}
	
	/**
	 * 设置POST的文件内容
	 * @param key
	 * @param value
	 */
	public void setPostParamsFile(String key, File[] value) {
		// Null or empty arrays are dropped, so they cannot switch the request to multipart.
		if (value != null && value.length > 0)
			paramsFile.put(key, value);
	}
	
	/**
	 * 设置请求类型
	 * @param method
	 */
	public void setRequestMethod(String method) {
		// A null method throws NullPointerException here.
		this.method = method.toUpperCase();
	}
	
	/**
	 * A non-blank body replaces the parameter map for a non-multipart POST.
	 */
	public void setHttpBody(String httpBody) {
		this.httpBody = httpBody;
	}
}
