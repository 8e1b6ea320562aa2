/*
 * Gathers an HTTP request's method, headers, text parameters, files and raw body, then writes it
 * through one of four method-specific writers. The constructor seeds the Host and User-Agent
 * headers. The header map is passed by reference to whichever writer runs, and that writer adds
 * its own entries to it. `setOutputSocketStream` must be called before `connect`, because the
 * writers send to that stream.
 */
package net.quatenex.netstudy.common.util.http.method.socket.request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.method.socket.request.method.SocketHttpRequestGet;
import net.quatenex.netstudy.common.util.http.method.socket.request.method.SocketHttpRequestHead;
import net.quatenex.netstudy.common.util.http.method.socket.request.method.SocketHttpRequestPostForm;
import net.quatenex.netstudy.common.util.http.method.socket.request.method.SocketHttpRequestPostNormal;

public class SocketHttpRequest {
	public final static String GET = "GET";

	public final static String HEAD = "HEAD";

	public final static String POST = "POST";


	/**
	 * GET is used unless `setRequestMethod` changes it.
	 */
	private String method = GET;

	private String httpBody;

	private final URL url;

	private final Map<String, String> headers;

	private final Map<String, String[]> params;

	private final Map<String, File[]> paramsFile;

	private OutputStream outputSocketStream;

	public SocketHttpRequest(URL url) {
		this.url = url;
		this.headers = new HashMap<String, String>();
		this.headers.put("Host", url.getHost());
		this.headers.put("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64)(KHTML, like Gecko)"
						+ " Chrome Safari/537.36");
		this.params = new HashMap<String, String[]>();
		this.paramsFile = new HashMap<String, File[]>();
	}

	/**
	 * The writer is chosen in this order: HEAD, GET, multipart POST when any file was added,
	 * raw-body POST when the body is not blank, and url-encoded parameter POST otherwise. Any
	 * method other than HEAD or GET is therefore sent as POST; "put", for example, becomes "PUT"
	 * and falls through to the POST branches. Parameters and files are ignored for GET and HEAD.
	 */
	public void connect() throws UnsupportedEncodingException, IOException {
		// 创建请求头信息，组装成http请求报文格式
		if (HEAD.equals(this.method)) {
			(new SocketHttpRequestHead(this.url, this.headers,
					this.outputSocketStream)).connect();
		} else if (GET.equals(this.method)) {
			(new SocketHttpRequestGet(this.url, this.headers,
					this.outputSocketStream)).connect();
		} else if (this.paramsFile != null && !this.paramsFile.isEmpty()) {
			(new SocketHttpRequestPostForm(this.url, this.headers, this.params,
					this.paramsFile, this.outputSocketStream)).connect();
		} else {
			if (ValidateUtil.isBlank(this.httpBody)) {
				(new SocketHttpRequestPostNormal(this.url, this.headers,
						this.params, this.outputSocketStream)).connect();
			} else {
				(new SocketHttpRequestPostNormal(this.url, this.headers,
						this.httpBody, this.outputSocketStream)).connect();
			}

		}
	}

	public OutputStream getOutputSocketStream() {
		return outputSocketStream;
	}

	public void setOutputSocketStream(OutputStream outputSocketStream) {
		this.outputSocketStream = outputSocketStream;
	}

	/**
	 * Only "host" and "cookie" are normalised, so that they replace the seeded Host entry or an
	 * earlier Cookie instead of sitting beside it. Other keys are stored as given, so "user-agent"
	 * would be added next to "User-Agent".
	 */
	public void setRequestProperty(String key, String value) {
		if (key.toLowerCase().equals("host")) {
			key = "Host";
		} else if (key.toLowerCase().equals("cookie")) {
			key = "Cookie";
		}
		this.headers.put(key, value);
	}

	/**
	 * Replaces any values already stored under the key.
	 */
	public void setPostParams(String key, String value) {
		this.params.put(key, new String[] { value });
	}

	/**
	 * 设置post请求中请求参数同名参数合集
	 * @param key
	 * @param values
	 */
	public void setPostParams(String key, String[] values) {
		this.params.put(key, values);
	}

	/**
	 * 设置post请求中请求参数上传文件
	 * @param key
	 * @param files
	 */
	public void setPostParamsFile(String key, File[] files) {
		// Null or empty arrays are dropped, so they never make `connect` choose the multipart
		// writer.
		if (files != null && files.length > 0) {
			this.paramsFile.put(key, files);
		}
	}

	public void setRequestMethod(String method) {
		// Upper-cased so that it compares equal to the `GET`, `HEAD` and `POST` constants.
		this.method = method.toUpperCase();
	}

	/**
	 * For a POST without files, a non-blank body takes precedence over the parameters.
	 */
	public void setHttpBody(String httpBody) {
		this.httpBody = httpBody;
	}

	public String getMethod() {
		return this.method;
	}
}
