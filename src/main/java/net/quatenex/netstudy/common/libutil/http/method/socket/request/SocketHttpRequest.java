/*
 * Collects what one request needs (method, URL, headers, form fields, files or a raw body), and on
 * connect picks the writer class that puts it on the socket. The header map is passed to that
 * writer, which changes it. setOutputSocketStream must be called before connect.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.method.socket.request.method.SocketHttpRequestGet;
import net.quatenex.netstudy.common.libutil.http.method.socket.request.method.SocketHttpRequestHead;
import net.quatenex.netstudy.common.libutil.http.method.socket.request.method.SocketHttpRequestPostForm;
import net.quatenex.netstudy.common.libutil.http.method.socket.request.method.SocketHttpRequestPostNormal;

public class SocketHttpRequest {
	public static final String GET="GET";
	public static final String POST="POST";
	public static final String HEAD="HEAD";
	private String method=GET;
	private final URL url;
	/**
	 * Starts with Host taken from the URL host and a fixed User-Agent; callers can overwrite both
	 * through setRequestProperty.
	 */
	private final Map<String,String> headers;
	private final Map<String,String[]> params;
	private final Map<String,File[]>  paramsFile;
	private OutputStream outputSocketStream;
	private String httpBody;
	public SocketHttpRequest(URL url){
		this.url=url;
		headers=new HashMap<>();
		headers.put("Host",url.getHost());
		headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64)(KHTML, like Gecko) Chrome Safari/537.36");
		params=new HashMap<>();
		paramsFile=new HashMap<>();
	}
	
	public void connect() throws UnsupportedEncodingException, IOException{
		// Only HEAD and GET are matched by name; any other method goes to the POST writers, which
		// write POST on the request line.
		if(HEAD.equals(method)){
			new SocketHttpRequestHead(url,headers,outputSocketStream).connect();
		}else if(GET.equals(method)) {
			new SocketHttpRequestGet(url,headers,outputSocketStream).connect();
		}else if(paramsFile==null||paramsFile.isEmpty()){
			if(ValidateUtil.isBlank(httpBody)){
				new SocketHttpRequestPostNormal(url, headers, params, outputSocketStream).connect();
			}else{
				new SocketHttpRequestPostNormal(url, headers, httpBody, outputSocketStream).connect();
			}
		}else{
			new SocketHttpRequestPostForm(url, headers, params,paramsFile, outputSocketStream).connect();
		}
	}
	
	
	
	public OutputStream getOutputSocketStream() {
		return outputSocketStream;
	}

	public void setOutputSocketStream(OutputStream outputSocketStream) {
		this.outputSocketStream = outputSocketStream;
	}

	public void setRequestProperty(String key,String value){
		// "host" and "cookie" are mapped to one spelling, so any casing replaces the existing
		// entry instead of adding a second header. Other keys are stored as given and are
		// case-sensitive.
		if(key.toLowerCase().equals("host")){
			key="Host";
		}else if(key.toLowerCase().equals("cookie")){
			key="Cookie";
		}
		headers.put(key, value);
	}

	public void setPostParams(String key,String value){
		params.put(key, new String[]{value});
	}
	public void setPostParams(String key,String[] value){
		params.put(key, value);
	}
	
	public void setPostParamsFile(String fieldName,File[] fileArray) {
		// Null or empty arrays are not stored, so they never switch the request to multipart.
		if(fileArray==null||fileArray.length<=0){
			return;
		}
		paramsFile.put(fieldName, fileArray);
	}

	public void setRequestMethod(String method) {
		// Upper-cased so that "get" or "head" still match the constants in connect.
		this.method = method.toUpperCase();
	}

	public void setHttpBody(String httpBody) {
		this.httpBody=httpBody;
	}
	
	public String getMethod() {
		return method;
	}
	
	
}
