/*
 * Runs one HTTP exchange against a fixed URL. The constructor parses the address and creates an
 * empty request and response. Callers fill in the request through getRequest and may call
 * setAutoRedirect, both before connect. connect then opens the connection, lets the request apply
 * headers and write any body, and passes the input stream to the response. close releases whatever
 * connect managed to open.
 */
package net.quatenex.netstudy.common.util.http.method.connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.quatenex.netstudy.common.util.http.method.connection.request.URLHttpRequest;
import net.quatenex.netstudy.common.util.http.method.connection.response.URLHttpResponse;

/**
 * 通过URL连接的Web访问接口
 */
public class URLHttpConnection {
	
	/**
	 * 网络连接
	 */
	private HttpURLConnection conn;
	/**
	 * 网络的输出流
	 */
	private OutputStream outputSocketStream;
	/**
	 * 网络的输入流
	 */
	private InputStream inputSocketStream;
	/**
	 * 网络地址
	 */
	private final URL url;
	/**
	 * 请求接口
	 */
	private final URLHttpRequest request;
	/**
	 * 响应接口
	 */
	private final URLHttpResponse response;
	/**
	 * 是否自动重定向
	 */
	private boolean autoRedirect;

	public URLHttpConnection(String uri) throws MalformedURLException {
		url = new URL(uri);
		request = new URLHttpRequest();
		response = new URLHttpResponse();
	}

	/**
	 * 创建连接
	 * @throws Exception
	 */
	public void connect() throws Exception {
		// 初始化连接
		conn = (HttpURLConnection) url.openConnection();

		// autoRedirect defaults to false, so redirects are followed only if setAutoRedirect(true)
		// was called before connect.
		conn.setInstanceFollowRedirects(autoRedirect);

		// 设置请求
		outputSocketStream = request.connect(conn);

		// 设置响应
		inputSocketStream = conn.getInputStream();
		// HttpURLConnection.getInputStream throws an IOException for error statuses such as 404,
		// so in that case loadData is never reached.
		response.loadData(conn, inputSocketStream);
	}

	/**
	 * 释放网络资源
	 */
	public void close() {
		// Each resource is checked for null and closed in its own try. close is therefore usable
		// after a partly failed connect, and one failing close does not skip the others.
		if (inputSocketStream != null) {
			try {
				inputSocketStream.close();
			} catch (Exception e) {
			}
		}

		if (outputSocketStream != null) {
			try {
				outputSocketStream.close();
			} catch (Exception e) {
			}
		}

		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取请求接口
	 * @return
	 */
	public URLHttpRequest getRequest() {
		return request;
	}

	/**
	 * 获取响应接口
	 * @return
	 */
	public URLHttpResponse getResponse() {
		return response;
	}

	/**
	 * 设置是否自动重定向
	 * @param autoRedirect
	 */
	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

}
