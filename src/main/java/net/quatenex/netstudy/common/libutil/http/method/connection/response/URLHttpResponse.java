/*
 * Holds the result of a request made through HttpURLConnection: its header map, status code, body
 * stream and the cookies parsed from its Set-Cookie headers. loadData must run before the getters,
 * which until then return null, zero or an empty list. Each cookie is parsed by
 * SocketHttpCookie.parseCookie, which also records it in the application cookie store.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection.response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.http.method.socket.bean.SocketHttpCookie;

public class URLHttpResponse {
	public URLHttpResponse(){
		
	}
	private Map<String,List<String>> headerField;
	
	
	public Map<String, List<String>> getHeader() {
		return headerField;
	}
	private int responseCode;
	private InputStream inputSocketStream;
	private final List<SocketHttpCookie> cookies=new ArrayList<>();
	public InputStream getBodyInputStream() throws FileNotFoundException{
		return this.inputSocketStream;
	}
	/**
	 * Each Set-Cookie value is parsed on its own and any exception is dropped, so one malformed
	 * cookie does not stop the others, the status code or the stream from being stored.
	 */
	public void loadData(HttpURLConnection conn,InputStream inputSocketStream) throws IOException{
		headerField=conn.getHeaderFields();
		if(headerField!=null&&headerField.size()>0){
			List<String> list = headerField.get("Set-Cookie");
			if(list!=null&&list.size()>0){
				for(String cookie:list){
					try{
						cookies.add(SocketHttpCookie.parseCookie(cookie));
					}catch(Exception e){
					}
				}
			}
		}
		this.responseCode=conn.getResponseCode();
		this.inputSocketStream=inputSocketStream;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public List<String> getHeaderFields(String key){
		return headerField.get(key);
	}
	/**
	 * Returns only the first value of a repeated header, or null when the key is absent.
	 */
	public String getHeaderField(String key){
		List<String> values = headerField.get(key);
		if(values==null){
			return null;
		}
		return values.get(0);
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
