/*
 * Sends a url-encoded POST whose body comes either from a raw string or from the parameter map,
 * depending on the constructor used. connect encodes the body to UTF-8 bytes first so that
 * Content-Length matches what is written. It then sets the headers, connects, writes and flushes,
 * and returns the stream for the caller to close.
 */
package net.quatenex.netstudy.common.util.http.method.connection.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.common.util.ValidateUtil;

/**
 * 通过URL连接的Web访问请求
 */
public class URLHttpRequestNormal {
	
	/**
	 * POST的参数，普遍使用
	 */
	private Map<String, String[]> params;
	
	/**
	 * 网络的输出流
	 */
	private OutputStream outputSocketStream;
	
	private final String POST_CONTENT_TYPE_KEY = "Content-Type";
	private final String POST_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
	
	/**
	 * 网络连接
	 */
	private HttpURLConnection conn;
	
	/**
	 * POST提交的直接body
	 */
	private String httpBody;
	
	/**
	 * 创建请求
	 * @param conn 网络连接
	 */
	public URLHttpRequestNormal(HttpURLConnection conn,String httpBody){
		this.conn = conn;
		this.httpBody = httpBody;
	}
	
	/**
	 * 创建请求
	 * @param conn 网络连接
	 */
	public URLHttpRequestNormal(HttpURLConnection conn,Map<String, String[]> params){
		this.conn = conn;
		this.params = params;
	}

	public OutputStream connect() throws IOException{
		String content = createBody();
		// 按UTF-8字节计算长度
		byte[] data = content.getBytes("utf-8");

		// 设置请求连接属性
		conn.setConnectTimeout(30*1000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty(POST_CONTENT_TYPE_KEY, POST_CONTENT_TYPE_VALUE);
		conn.setRequestProperty("Accept", "*/*");
		// The length is in bytes: the body "a=%E4%B8%AD" declares 11.
		conn.setRequestProperty("Content-Length", data.length + "");

		conn.connect();

		outputSocketStream = conn.getOutputStream();
		
		// 写入描述信息
		outputSocketStream.write(data);
		// 吸收数据
		outputSocketStream.flush();
		return outputSocketStream;
	}

	private String createBody() throws UnsupportedEncodingException {
		String body;
		// A non-blank raw body is sent exactly as given, without encoding. A blank one falls back
		// to params, which is null after the String constructor, so the body becomes empty.
		if(!ValidateUtil.isBlank(httpBody)){
			body = httpBody;
		}else if(params == null){
			body = "";
		}else{
			Set<String> keys = params.keySet();
			if (keys.size() > 0) {
				StringBuffer contentBuffer = new StringBuffer();
				// j counts pairs already written so that '&' goes only between pairs: {"k":["a
				// b","c"]} gives "k=a+b&k=c". Only values pass through URLEncoder, keys are
				// written as given, and the order follows the map's iteration.
				int j=0;
				for (String key : keys) {
					String[] contents = params.get(key);
					if(contents!=null && contents.length > 0){
						for(String content:contents){
							if(j>0){
								contentBuffer.append("&");
							}
							contentBuffer.append(key);
							contentBuffer.append("=");
							contentBuffer.append(URLEncoder.encode(content, "utf-8"));
							j++;
						}
					}
				}
				
				body = contentBuffer.toString();
			}else{
				body = "";
			}
		}
		return body;
	}

}
