/*
 * Sends a GET with no body. It sets the method, a 30-second connect timeout and a 50-second read
 * timeout, then connects and returns null because there is no request stream.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class URLHttpRequestGet {

    private HttpURLConnection conn;

    public URLHttpRequestGet(HttpURLConnection conn) {
        this.conn = conn;
    }

    public OutputStream connect() throws IOException {
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(30000);// TIME_OUT
        conn.setReadTimeout(50000);// TIME_OUT
        conn.connect();
        return null;
    }

}
