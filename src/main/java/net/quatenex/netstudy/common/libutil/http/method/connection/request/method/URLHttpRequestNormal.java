/*
 * Posts a body as application/x-www-form-urlencoded. The body is either the caller's raw httpBody
 * or key=value pairs built from params and joined by '&'. connect encodes the body as UTF-8, sets
 * the timeouts, POST and the headers, and writes the bytes. It returns the open stream for the
 * caller to close.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection.request.method;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class URLHttpRequestNormal {

    private Map<String, String[]> params;

    private OutputStream outputSocketStream;

    private final String POST_CONTENT_TYPE_KEY = "Content-Type";
    private final String POST_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";

    private HttpURLConnection conn;

    private String httpBody;

    public URLHttpRequestNormal(HttpURLConnection conn, String httpBody) {
        this.conn = conn;
        this.httpBody = httpBody;
    }

    public URLHttpRequestNormal(HttpURLConnection conn, Map<String, String[]> params) {
        this.conn = conn;
        this.params = params;
    }

    public OutputStream connect() throws IOException {
        String eachDiv = createBody();
        byte[] body = eachDiv.getBytes("utf-8");

        conn.setConnectTimeout(30000);// TIME_OUT
        conn.setReadTimeout(50000);// TIME_OUT
        conn.setRequestMethod("POST");
        conn.setRequestProperty(POST_CONTENT_TYPE_KEY, POST_CONTENT_TYPE_VALUE);
        conn.setRequestProperty("Accept", "*/*");

        // length in encoded bytes, not characters
        conn.setRequestProperty("Content-Length", body.length + "");
        conn.connect();
        outputSocketStream = conn.getOutputStream();
        outputSocketStream.write(body);
        outputSocketStream.flush();
        return outputSocketStream;
    }

    private String createBody() throws UnsupportedEncodingException {
        // A non-blank raw body wins even when params are also set.
        if (!ValidateUtil.isBlank(httpBody)) {
            return httpBody;
        }
        // Built through the httpBody constructor, params is null here, so a blank raw body posts
        // an empty body.
        if (params == null) {
            return "";
        }
        Set<String> keys = params.keySet();
        if (keys.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            for (String key : keys) {
                String[] valss = params.get(key);
                if (valss != null && valss.length > 0) {
                    for (String val : valss) {
                        // i counts the pairs already written, so '&' appears only between pairs,
                        // and keys with null or empty arrays add no stray separator.
                        if (i > 0) {
                            buffer.append("&");
                        }
                        // Only values are URL-encoded, keys go in as they are. For example, key q
                        // with values "a b" and "c" gives "q=a+b&q=c".
                        buffer.append(key);
                        buffer.append("=");
                        buffer.append(URLEncoder.encode(val, "utf-8"));
                        i++;
                    }
                }
            }
            return buffer.toString();
        }
        return "";
    }

}
