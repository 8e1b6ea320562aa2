/*
 * Performs one HTTP exchange over HttpURLConnection. The constructor parses the URL and creates
 * empty request and response holders, which the caller fills through getRequest before calling
 * connect. connect picks a per-host proxy from HttpProxy and opens the connection with redirects
 * off. It then lets the request object apply headers, method and body and return its output
 * stream. Finally it reads the response stream, unwrapping gzip when the server declares it, and
 * hands the stream to the response object. close releases both streams and the connection.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import net.quatenex.netstudy.common.libutil.http.method.connection.proxy.HttpProxy;
import net.quatenex.netstudy.common.libutil.http.method.connection.request.URLHttpRequest;
import net.quatenex.netstudy.common.libutil.http.method.connection.response.URLHttpResponse;
import net.quatenex.netstudy.common.libutil.monitor.LibLogUtil;

public class URLHttpConnection {

    private final URL url;

    private HttpURLConnection conn;

    private boolean autoRedirect;

    private final URLHttpRequest request;
    private final URLHttpResponse response;

    private OutputStream outputSocketStream;
    private InputStream inputSocketStream;

    public URLHttpConnection(String url) throws MalformedURLException {
        this.url = new URL(url);
        request = new URLHttpRequest();
        response = new URLHttpResponse();
    }

    public void connect() throws Exception {
        Proxy proxy = HttpProxy.getProxy(url.getHost());
        if (proxy == null)
            conn = (HttpURLConnection) url.openConnection();
        else
            conn = (HttpURLConnection) url.openConnection(proxy);

        // A 3xx answer is not followed here; it reaches response.loadData as it stands.
        conn.setInstanceFollowRedirects(false);

        // Request setup must come before getInputStream, which completes the exchange; a request
        // property set after that throws IllegalStateException.
        outputSocketStream = request.connect(conn);
        // HttpURLConnection throws IOException here for error statuses such as 404 or 500, so
        // connect fails before the response is loaded.
        inputSocketStream = conn.getInputStream();
        String reEncoding = conn.getContentEncoding();
        if (reEncoding != null && reEncoding.contains("gzip")) {
            PushbackInputStream pushback = new PushbackInputStream(inputSocketStream);
            inputSocketStream = pushback;
            // An empty gzip body would make the GZIPInputStream constructor fail while reading its
            // header. One byte is therefore peeked, and at end of stream the plain pushback stream
            // is kept.
            int first = pushback.read();
            if (first != -1) {
                pushback.unread(first);
                inputSocketStream = new GZIPInputStream(pushback);
            }
        }
        LibLogUtil.monitorWrite("URLHttpConnection->connect()->response.loadData");
        response.loadData(conn, inputSocketStream);
    }

    /**
     * Each resource is closed in its own try, so a failure on one does not stop the rest. Fields
     * left null by a failed or absent connect are skipped.
     */
    public void close() {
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

    public URLHttpRequest getRequest() {
        return request;
    }

    public URLHttpResponse getResponse() {
        return response;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

}
