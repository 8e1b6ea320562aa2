/*
 * Sets the method to HEAD and opens the connection; it returns null because no body is written, so
 * there is no output stream to close.
 */
package net.quatenex.netstudy.common.util.http.method.connection.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class URLHttpRequestHead {

	private HttpURLConnection conn;
	
	public URLHttpRequestHead(HttpURLConnection conn){
		this.conn = conn;
	}
	
	public OutputStream connect() throws IOException{
		conn.setRequestMethod("HEAD");
		conn.connect();
		return null;
	}
}
