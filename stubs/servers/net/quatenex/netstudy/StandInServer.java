package net.quatenex.netstudy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the netstudy web backend, on 127.0.0.1. Each request path is answered from a folder
 * of files given by whoever starts it, one file a path: "/app/config/mobileConfig.htm" is read from
 * &lt;folder&gt;/app/config/mobileConfig.htm (a missing file answers 404). Every request is logged;
 * bodies of POST/PUT requests (posted forms and uploads) are kept, and uploads are also written
 * under the given upload folder. Upload tokens (/app/upload/qiniuTokenForList.htm) are signed for the
 * posted paths with the account key of the upload cloud's stand-in (standin/UploadStandIn).
 * A file may have response headers beside it (&lt;file&gt;.headers, one "Name: value" a line), such as
 * the Set-Cake that signs a user in or out; requests carrying the isLogin cake are answered from
 * &lt;folder&gt;/signed-in/&lt;path&gt; where that file exists.
 */
public class StandInServer {
    private final File answers;
    private final File uploads;
    private final MockWebServer server = new MockWebServer();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<RecordedRequest> posted = Collections.synchronizedList(new ArrayList<RecordedRequest>());

    public StandInServer(File answers, File uploads) {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        this.answers = answers;
        this.uploads = uploads;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The address the app is given as its domain, e.g. http://127.0.0.1:40123 */
    public String domain() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public List<RecordedRequest> posted() {
        synchronized (posted) {
            return new ArrayList<RecordedRequest>(posted);
        }
    }

    /** Signs an upload token for each posted path ("paths"), as the upload stand-in checks them. */
    private MockResponse uploadTokens(RecordedRequest request) {
        org.json.JSONObject tokens = new org.json.JSONObject();
        try {
            for (String key : okhttp3.HttpUrl.parse("http://x/?" + request.getBody().clone().readUtf8()).queryParameterValues("paths")) {
                tokens.put(key, net.quatenex.netstudy.standin.UploadStandIn.token(key));
            }
            log.add("POST " + request.getPath() + " -> 200");
            return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                    .setBody(new org.json.JSONObject().put("code", 200).put("tokenMap", tokens).toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        if ("POST".equals(method) || "PUT".equals(method)) {
            posted.add(request);
            if (request.getBodySize() > 0 && uploads != null) {
                try {
                    File to = new File(uploads, posted.size() + "_" + new File(path).getName());
                    to.getParentFile().mkdirs();
                    Files.write(to.toPath(), request.getBody().clone().readByteArray());
                } catch (IOException e) {
                    System.out.println("[stand-in] cannot keep upload: " + e);
                }
            }
        }
        if ("/app/upload/qiniuTokenForList.htm".equals(path)) {
            return uploadTokens(request);
        }
        File file = new File(answers, path);
        // a signed-in user's requests (they carry the isLogin cake) are answered from signed-in/ where it has the path
        String cake = request.getHeader("Cake");
        if (cake != null && ("; " + cake + ";").contains("; isLogin=1;") && new File(answers, "signed-in" + path).isFile()) {
            file = new File(answers, "signed-in" + path);
        }
        int status = file.isFile() ? 200 : 404;
        String line = method + " " + request.getPath() + " -> " + status;
        log.add(line);
        System.out.println("[stand-in] " + line);
        if (status == 404) {
            return new MockResponse().setResponseCode(404).setBody("");
        }
        try {
            String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            String type = path.endsWith(".htm") || path.endsWith(".json") ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8";
            MockResponse response = new MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(body);
            File headers = new File(file.getPath() + ".headers");
            if (headers.isFile()) {
                for (String header : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                    if (header.contains(":")) {
                        response.addHeader(header);
                    }
                }
            }
            return response;
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }
}
