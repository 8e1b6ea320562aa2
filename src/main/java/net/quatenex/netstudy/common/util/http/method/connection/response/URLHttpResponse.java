/*
 * Wraps the outcome of an `HttpURLConnection` so that callers read headers, status, cookies and
 * body from one object. `loadData` is the only step that fills it, so it must run before the
 * header getters, because `headerField` stays null until then. It copies the header map, turns
 * every `Set-Cookie` value into a `SocketHttpCookie`, records the status code and keeps the body
 * stream it was given.
 */
package net.quatenex.netstudy.common.util.http.method.connection.response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.common.util.http.method.socket.bean.SocketHttpCookie;
import net.quatenex.netstudy.common.util.log.LogUtil;

public class URLHttpResponse {
	
	private Map<String,List<String>> headerField;
	
	private InputStream inputSocketStream;
	
	private int responseCode;
	
	private final List<SocketHttpCookie> cookies=new ArrayList<>();

	public Map<String, List<String>> getHeader() {
		return headerField;
	}

	public InputStream getBodyInputStream() throws FileNotFoundException {
		return inputSocketStream;
	}

	public void loadData(HttpURLConnection conn, InputStream inputStream) throws IOException {
		headerField=conn.getHeaderFields();
		// Each cookie is parsed on its own, so a malformed value is logged and skipped without
		// stopping the others. A null result, which `parseCookie` returns for an expired cookie,
		// is still added to the list.
		if (headerField != null && headerField.size() > 0) {
			List<String> resposeCookies = headerField.get("Set-Cookie");
			if (resposeCookies != null && resposeCookies.size() > 0) {
				for (String cookie : resposeCookies) {
					try {
						cookies.add(SocketHttpCookie.parseCookie(cookie));
					} catch (Exception e) {
						LogUtil.error(e.getMessage());
					}
				}
			}
		}
		responseCode=conn.getResponseCode();
		inputSocketStream = inputStream;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public List<String> getHeaderFields(String key) {
		return headerField.get(key);
	}

	/**
	 * Returns only the first value when a header repeats, and null when the header is absent.
	 */
	public String getHeaderField(String key) {
		List<String> fields=headerField.get(key);
		return fields ==null?null : fields.get(0);
	}

	public InputStream getInputSocketStream() {
		return inputSocketStream;
	}

	public void setInputSocketStream(InputStream inputSocketStream) {
		this.inputSocketStream = inputSocketStream;
	}
	 

	public List<SocketHttpCookie> getCookies() {
		return cookies;
	}

}
