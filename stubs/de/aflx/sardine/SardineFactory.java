// Stand-in for de.aflx.sardine.SardineFactory: builds a Sardine that does its calls itself with OkHttp
// (HEAD, GET, PUT with Basic authentication), as the COS stand-in sends its uploads.
package de.aflx.sardine;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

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
        private final OkHttpClient client = new OkHttpClient();
        private final String authorization;

        Client(String username, String password) {
            authorization = username == null || username.isEmpty() ? null
                    : Credentials.basic(username, password == null ? "" : password, StandardCharsets.UTF_8);
        }

        /** The answer to one request; a failure throws, but for a HEAD's 404. */
        private Response call(String url, String method, RequestBody body) throws IOException {
            Request.Builder request = new Request.Builder().url(url).method(method, body);
            if (authorization != null) {
                request.header("Authorization", authorization);
            }
            Response response = client.newCall(request.build()).execute();
            if (!response.isSuccessful() && !(response.code() == 404 && "HEAD".equals(method))) {
                response.close();
                throw new IOException(method + " " + url + ": " + response.code());
            }
            return response;
        }

        @Override
        public boolean exists(String url) throws IOException {
            Response response = call(url, "HEAD", null);
            response.close();
            return response.code() != 404;
        }

        @Override
        public InputStream get(String url) throws IOException {
            return call(url, "GET", null).body().byteStream();
        }

        @Override
        public void put(String url, final InputStream data) throws IOException {
            call(url, "PUT", new RequestBody() {
                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.writeAll(Okio.source(data));
                }
            }).close();
        }
    }
}
