package com.singsound.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech-evaluation module's own server, on 127.0.0.1. It answers the base info
 * that the module asks for with its app id ("/app/info": the app's name and its api and h5 roots,
 * both on this server) and the user info under the api root ("/v1/user/info", for the token the app
 * handed the module). start() points the module's setting at it: the system property
 * singsound.app_info_url, which the module's BuildConfigs reads; shutdown() clears it.
 */
public class SingsoundStandIn {
    public static final String APP_INFO_URL = "singsound.app_info_url";

    private final MockWebServer server = new MockWebServer();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public SingsoundStandIn() {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(APP_INFO_URL, root() + "app/info");
    }

    public void shutdown() throws IOException {
        System.clearProperty(APP_INFO_URL);
        server.shutdown();
    }

    /** The server's root, e.g. http://127.0.0.1:40123/ */
    public String root() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        JSONObject data = null;
        try {
            if ("/app/info".equals(path)) {
                String appId = request.getRequestUrl().queryParameter("app_id");
                data = new JSONObject().put("app_id", appId == null ? "" : appId).put("app_name", "口语练习")
                        .put("url", new JSONObject().put("api_v1", root() + "v1").put("api_v2", root() + "v2").put("h5_url", root() + "h5"));
            } else if ("/v1/user/info".equals(path)) {
                String token = request.getHeader("token");
                data = new JSONObject().put("id", "u1").put("username", "zhangsan").put("truename", "张三").put("role", "STUDENT")
                        .put("studentId", "s1").put("classId", "5").put("className", "初二(1)班").put("gradeId", "8").put("gradeName", "初二");
                if (token == null || token.isEmpty()) {
                    data = null;
                }
            }
            String line = request.getMethod() + " " + request.getPath() + " -> " + (data == null ? 404 : 200);
            log.add(line);
            System.out.println("[singsound stand-in] " + line);
            if (data == null) {
                return new MockResponse().setResponseCode(404).setBody("");
            }
            return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                    .setBody(new JSONObject().put("status", 1000).put("msg", "").put("data", data).toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }
}
