// Stand-in for de.aflx.sardine.SardineFactory: builds a Sardine that does its calls itself over
// java.net.HttpURLConnection (HEAD, GET, PUT with Basic authentication), so it runs on Android and
// under Robolectric alike.
package de.aflx.sardine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SardineFactory {

    private SardineFactory() {
    }

    /**
     * Returns a client that authenticates with the given user name and password.
     */
    public static Sardine begin(String username, String password) {
        return new Client(username, password);
    }

    /** Each call is one HTTP request; the credentials go with every request. */
    private static final class Client implements Sardine {
        private final String authorization;

        Client(String username, String password) {
            if (username == null || username.isEmpty()) {
                authorization = null;
            } else {
                String pair = username + ":" + (password == null ? "" : password);
                authorization = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
            }
        }

        private HttpURLConnection open(String url, String method) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            return conn;
        }

        private static IOException failed(HttpURLConnection conn, String method, String url) throws IOException {
            int code = conn.getResponseCode();
            conn.disconnect();
            return new IOException(method + " " + url + ": " + code);
        }

        @Override
        public boolean exists(String url) throws IOException {
            HttpURLConnection conn = open(url, "HEAD");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                conn.disconnect();
                return false;
            }
            if (code / 100 != 2) {
                throw failed(conn, "HEAD", url);
            }
            conn.disconnect();
            return true;
        }

        @Override
        public InputStream get(String url) throws IOException {
            HttpURLConnection conn = open(url, "GET");
            if (conn.getResponseCode() / 100 != 2) {
                throw failed(conn, "GET", url);
            }
            return conn.getInputStream();
        }

        @Override
        public void put(String url, InputStream data) throws IOException {
            HttpURLConnection conn = open(url, "PUT");
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(8192);
            try (OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = data.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (conn.getResponseCode() / 100 != 2) {
                throw failed(conn, "PUT", url);
            }
            conn.disconnect();
        }
    }
}
