/*
 * Sends one HTTP request over a raw Socket and reads the reply. The constructor takes host and
 * port from the link and builds a SocketHttpRequest and a SocketHttpResponse. connect opens the
 * socket and hands its output stream to the request, which writes the request; it then hands the
 * input stream to the response to parse. close releases the streams and the socket. Callers set up
 * the request through getRequest before calling connect.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import net.quatenex.netstudy.common.libutil.http.method.socket.request.SocketHttpRequest;
import net.quatenex.netstudy.common.libutil.http.method.socket.response.SocketHttpResponse;

public class SocketHttpConnection {
	
	private String ip="127.0.0.1";
	private int port=80;
	private final URL url;
	private final SocketHttpRequest request;
	private final SocketHttpResponse response;
	private boolean autoRedirect;
	
	private InputStream inputSocketStream;
	private OutputStream outputSocketStream;
	private Socket socket;
	
	public SocketHttpConnection(String link) throws MalformedURLException{
		url=new URL(link);
		ip=url.getHost();
		if(url.getPort()>0){
			port=url.getPort();
		}
		request=new SocketHttpRequest(url);
		response=new SocketHttpResponse();
	}
	
	public void connect() throws UnknownHostException, IOException{
		socket=new Socket(ip, port);
		outputSocketStream=socket.getOutputStream();
		request.setOutputSocketStream(outputSocketStream);
		request.connect();
		inputSocketStream=socket.getInputStream();
		response.setInputSocketStream(inputSocketStream);
		
		response.loadData(request.getMethod());
		response.getResponseCode();
	}
	public InputStream getBodyInputStream() throws FileNotFoundException{
		return response.getBodyInputStream();
	}
	/**
	 * Each resource is closed in its own try, so a failure on one still lets the others close.
	 */
	public void close(){
		if(inputSocketStream!=null){
			try{
				inputSocketStream.close();
			}catch(Exception e){}
		}
		if(outputSocketStream!=null){
			try{
				outputSocketStream.close();
			}catch(Exception e){}
		}
		if(socket!=null){
			try{
				socket.close();
			}catch(Exception e){}
		}
	}

	/**
	 * setIp and setPort only change where the socket connects and must be called before connect;
	 * the Host header still comes from the link.
	 */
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
