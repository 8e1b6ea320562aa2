/*
 * Sends one HTTP request over a plain socket and parses the reply. The constructor splits the URL
 * into host and port and creates the request and response objects. `connect` then opens the
 * socket, hands its output stream to the request, which writes the whole message, and afterwards
 * hands the input stream to the response, which parses it. Callers take the body from
 * `getBodyInputStream` and finish with `close`, which releases both streams and the socket.
 * `setIp` and `setPort` only matter if called before `connect`, because the socket is built from
 * those fields there.
 */
package net.quatenex.netstudy.common.util.http.method.socket;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import net.quatenex.netstudy.common.util.http.method.socket.request.SocketHttpRequest;
import net.quatenex.netstudy.common.util.http.method.socket.response.SocketHttpResponse;

public class SocketHttpConnection {

	private String ip="127.0.0.1";

	private int port=80;

	private final URL url;

	private boolean autoRedirect;

	private final SocketHttpRequest request;

	private final SocketHttpResponse response;

	private InputStream inputSocketStream;

	private OutputStream outputSocketStream;

	private Socket socket;

	public SocketHttpConnection(String uri) throws MalformedURLException {
		this.url = new URL(uri);
		this.ip = this.url.getHost();
		if (this.url.getPort() > 0) {
			this.port = this.url.getPort();
		}
		this.request = new SocketHttpRequest(this.url);
		this.response = new SocketHttpResponse();
	}

	public void connect() throws UnknownHostException, IOException {
		this.socket = new Socket(this.ip, this.port);
		this.outputSocketStream = this.socket.getOutputStream();
		// 连接到服务器，并通过输出流向服务器提交请求信息params
		this.request.setOutputSocketStream(this.outputSocketStream);
		// The request must be fully written before the input stream is read, since the server
		// replies only after receiving it.
		this.request.connect();

		// 获得socket的输入流，将服务器返回的信息bodyContents读取出来
		this.inputSocketStream = this.socket.getInputStream();
		this.response.setInputSocketStream(this.inputSocketStream);
		// The response parser receives the request method together with the stream.
		this.response.loadData(this.request.getMethod());
		if (this.response.getResponseCode() == 302) {
		}
	}

	public InputStream getBodyInputStream() throws FileNotFoundException {
		return this.response.getBodyInputStream();
	}

	/**
	 * Each close sits in its own try block, so a failure on one stream still lets the socket be
	 * closed.
	 */
	public void close(){
		if(this.inputSocketStream != null){
			try {
				this.inputSocketStream.close();
			} catch (Exception e) {
			}
		}
		if(this.outputSocketStream != null){
			try {
				this.outputSocketStream.close();
			} catch (Exception e) {
			}
		}
		if(this.socket != null){
			try {
				this.socket.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public SocketHttpRequest getRequest() {
		return request;
	}

	public SocketHttpResponse getResponse() {
		return response;
	}
	
	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

}
