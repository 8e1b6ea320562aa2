/*
 * Sends an application/x-www-form-urlencoded POST whose body is either a string supplied by the
 * caller or the encoded parameter map. There is one constructor for each source. `connect` builds
 * the body first, so that the header written before it can carry the body's exact UTF-8 byte
 * count. Connection, Accept and Content-Type are added to the shared header map before the head is
 * written.
 */
package net.quatenex.netstudy.common.util.http.method.socket.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.common.util.ValidateUtil;

public class SocketHttpRequestPostNormal {

	private final String POST_CONTENT_TYPE_KEY = "Content-Type";

	private final String POST_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";

	private final URL url;

	private final Map<String, String> headers;

	private String httpBody;

	private final OutputStream outputSocketStream;

	private Map<String, String[]> params;

	public SocketHttpRequestPostNormal(URL url, Map<String, String> headers,
			String httpBody, OutputStream outputSocketStream) {
		this.url = url;
		this.headers = headers;
		this.httpBody = httpBody;
		this.outputSocketStream = outputSocketStream;
	}

	public SocketHttpRequestPostNormal(URL url, Map<String, String> headers,
			Map<String, String[]> params, OutputStream outputSocketStream) {
		this.url = url;
		this.headers = headers;
		this.params = params;
		this.outputSocketStream = outputSocketStream;
	}

	public void connect() throws UnsupportedEncodingException, IOException {
		String body = createBody();
		// Content-Length 按实际写出的字节数计算
		byte[] bodyBytes = body.getBytes("utf-8");
		String header = createHeader(bodyBytes.length);
		this.outputSocketStream.write(header.getBytes("utf-8"));
		this.outputSocketStream.write(bodyBytes);
		this.outputSocketStream.flush();
	}

	/**
	 * Content-Length is passed in rather than computed here, because the header must be built
	 * after the body.
	 */
	private String createHeader(int contentLength) {
		this.headers.put(POST_CONTENT_TYPE_KEY, POST_CONTENT_TYPE_VALUE);
		this.headers.put("Connection", "Keep-Alive");
		this.headers.put("Content-Length", "" + contentLength);
		this.headers.put("Accept", "*/*");

		StringBuffer sb = new StringBuffer();
		sb.append("POST " + this.url.toString() + " HTTP/1.1" + "\r\n");
		Set<String> keys = this.headers.keySet();
		for (String key : keys) {
			sb.append(key + ": " + this.headers.get(key) + "\r\n");
		}
		sb.append("\r\n");
		return sb.toString();
	}

	private String createBody() throws UnsupportedEncodingException {
		// When there is neither a body nor any parameters, an empty body is sent with
		// Content-Length 0.
		String httpBody = "";
		if (!ValidateUtil.isBlank(this.httpBody)) {
			httpBody = this.httpBody;
		} else if (this.params != null) {
			Set<String> keys = this.params.keySet();
			if (keys.size() > 0) {
				StringBuffer contentBuffer = new StringBuffer();
				// `i` counts the pairs written across all keys, so '&' comes before every pair
				// except the first. For `{a:["1","2"], b:["x y"]}` the result is "a=1&a=2&b=x+y",
				// with key order following map iteration.
				int i = 0;
				for (String key : keys) {
					String[] contents = this.params.get(key);
					if (contents != null && contents.length > 0) {
						for (String content : contents) {
							if (i > 0) {
								contentBuffer.append("&");
							}
							contentBuffer.append(key);
							contentBuffer.append("=");
							// Only values are percent-encoded, with a space becoming '+'. Keys are
							// appended unchanged.
							contentBuffer.append(URLEncoder.encode(content,
									"utf-8"));
							i++;
						}
					}
				}
				httpBody = contentBuffer.toString();
			}
		}
		return httpBody;
	}
}
