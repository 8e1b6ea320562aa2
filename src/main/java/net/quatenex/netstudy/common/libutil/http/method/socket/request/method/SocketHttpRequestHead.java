/*
 * Writes a HEAD request head, built the same way as the GET writer: a request line with the full
 * URL, each header in the shared map, then the empty line that ends the head; no body follows.
 * Connection and Accept are forced into the map before writing, so they replace any value the
 * caller set.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;

public class SocketHttpRequestHead {
	private final URL url;
	private final Map<String,String> headers;
	private final OutputStream outputSocketStream;
	public SocketHttpRequestHead(URL url,Map<String,String> headers, OutputStream outputSocketStream) {
		this.url=url;
		this.headers=headers;
		this.outputSocketStream=outputSocketStream;
	}
	public void connect() throws UnsupportedEncodingException,IOException{
		headers.put("Connection","Keep-Alive");
		headers.put("Accept", "*/*");
		StringBuffer buffer=new StringBuffer();
		buffer.append("HEAD "+url.toString()+" HTTP/1.1\r\n");
		for(String headerKey:headers.keySet()){
			buffer.append(headerKey+": "+headers.get(headerKey)+"\r\n");
		}
		buffer.append("\r\n");
		outputSocketStream.write(buffer.toString().getBytes("utf-8"));
		outputSocketStream.flush();
	}
}
