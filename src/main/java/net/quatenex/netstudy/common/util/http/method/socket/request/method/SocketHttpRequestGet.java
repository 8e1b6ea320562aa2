/*
 * Writes a body-less GET request: it adds Connection and Accept to the shared header map, then
 * writes the request line with the full URL as target, one "key: value" line per header in map
 * iteration order, and the blank line that ends the head, all encoded as UTF-8 and flushed.
 */
package net.quatenex.netstudy.common.util.http.method.socket.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class SocketHttpRequestGet {
	private final URL url;

	private final Map<String, String> headers;

	private final OutputStream outputSocketStream;

	public SocketHttpRequestGet(URL url, Map<String, String> headers,
			OutputStream outputSocketStream) {
		this.url = url;
		this.headers = headers;
		this.outputSocketStream = outputSocketStream;
	}

	public void connect() throws UnsupportedEncodingException, IOException {
		this.headers.put("Connection", "Keep-Alive");
		this.headers.put("Accept", "*/*");

		StringBuffer sb = new StringBuffer();
		sb.append("GET " + this.url.toString() + " HTTP/1.1" + "\r\n");
		Set<String> keys = this.headers.keySet();
		for (String key : keys) {
			sb.append(key + ": " + this.headers.get(key) + "\r\n");
		}
		sb.append("\r\n");
		outputSocketStream.write(sb.toString().getBytes("utf-8"));
		outputSocketStream.flush();
	}
}
