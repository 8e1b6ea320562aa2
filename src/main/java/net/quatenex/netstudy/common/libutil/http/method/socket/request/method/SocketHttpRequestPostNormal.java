/*
 * Sends a POST with an application/x-www-form-urlencoded content type, built either from a raw
 * body string or from form fields. connect builds the body first, because the Content-Length
 * header is taken from the body's UTF-8 byte count, then writes the head and the body.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class SocketHttpRequestPostNormal {
	private final String POST_CONTENT_TYPE_KEY="Content-Type";
	private final String POST_CONTENT_TYPE_VALUE="application/x-www-form-urlencoded";
	private final URL url;
	private final Map<String,String> headers;
	private Map<String,String[]> params;
	private final OutputStream outputSocketStream;
	private String httpBody;
	public SocketHttpRequestPostNormal(URL url,Map<String,String> headers,String httpBody, OutputStream outputSocketStream) {
		this.url=url;
		this.headers=headers;
		this.httpBody=httpBody;
		this.outputSocketStream=outputSocketStream;
	}
	public SocketHttpRequestPostNormal(URL url,Map<String,String> headers,Map<String, String[]> params, OutputStream outputSocketStream) {
		this.url=url;
		this.headers=headers;
		this.params=params;
		this.outputSocketStream=outputSocketStream;
	}
	public void connect() throws UnsupportedEncodingException,IOException{
		String body = createBody();
		// The length counts bytes, not characters: a body of "é" is one char but two UTF-8 bytes.
		String header = createHeader(body.getBytes("utf-8").length);
		outputSocketStream.write(header.getBytes("utf-8"));
		outputSocketStream.write(body.getBytes("utf-8"));
		outputSocketStream.flush();
	}
	private String createHeader(int length) {
		headers.put(POST_CONTENT_TYPE_KEY,POST_CONTENT_TYPE_VALUE);
		headers.put("Connection","Keep-Alive");
		headers.put("Content-Length", +length+"");
		headers.put("Accept", "*/*");
		
		StringBuffer buffer=new StringBuffer();
		buffer.append("POST "+url.toString()+" HTTP/1.1\r\n");
		for(String headerKey:headers.keySet()){
			buffer.append(headerKey+": "+headers.get(headerKey)+"\r\n");
		}
		buffer.append("\r\n");
		return buffer.toString();
	}
	private String createBody() throws UnsupportedEncodingException {
		// The raw-body constructor leaves params null, so that body is returned unchanged; a
		// non-blank httpBody also wins over params.
		if(params==null||!ValidateUtil.isBlank(httpBody)){
			return httpBody;
		}
		Set<String> paramsKeys = params.keySet();
		if(paramsKeys.size()>0){
			StringBuffer buffer=new StringBuffer();
			// index counts the pairs already written, so "&" goes only between pairs, and keys
			// with null or empty value arrays add nothing. Only the values are URL-encoded: {"q":
			// ["a b","c"]} gives "q=a+b&q=c".
			int index=0;
			for(String key:paramsKeys){
				String[] values = params.get(key);
				if(values==null||values.length<=0){
					continue;
				}
				for(String value:values){
					if(index>0){
						buffer.append("&");
					}
					buffer.append(key);
					buffer.append("=");
					buffer.append(URLEncoder.encode(value,"utf-8"));
					index++;
				}
			}
			return buffer.toString();		
		}else{
			// No fields gives an empty body, sent with Content-Length 0.
			return "";
		}
	}
}
