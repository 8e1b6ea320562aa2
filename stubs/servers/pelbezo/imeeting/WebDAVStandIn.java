package pelbezo.imeeting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Credentials;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A plain stand-in for the class's net disk (WebDAV), for tests: a MockWebServer dispatcher that
 * keeps each file PUT to it under its path and answers HEAD and GET for it (404 for a path it does
 * not hold). Every request must carry the Basic authentication of the user and password it is
 * given (401 otherwise). The class server's login answer names it (NetDiskParam).
 */
public class WebDAVStandIn extends Dispatcher {

    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final String m_strAuth;

    public WebDAVStandIn(String user, String password) {
        m_strAuth = Credentials.basic(user, password);
    }

    @Override
    public MockResponse dispatch(RecordedRequest req) {
        if (!m_strAuth.equals(req.getHeader("Authorization")))
            return new MockResponse().setResponseCode(401);
        String path = req.getPath();
        byte[] data = files.get(path);
        switch (req.getMethod()) {
            case "PUT":
                files.put(path, req.getBody().readByteArray());
                return new MockResponse().setResponseCode(data == null ? 201 : 204);
            case "HEAD":
                return new MockResponse().setResponseCode(data == null ? 404 : 200);
            case "GET":
                return data == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(data));
            default:
                return new MockResponse().setResponseCode(405);
        }
    }
}
