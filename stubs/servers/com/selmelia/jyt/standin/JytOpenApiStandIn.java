package com.selmelia.jyt.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the jyt open API on 127.0.0.1 (the real one cannot be had). It answers in the
 * BaseHttpTask format {"success":true,"message":"","data":{...}}: the system config points the SDK's
 * other addresses at this server and the long connection at the given socket port; the channel list
 * has a chat channel and an audit channel; every other path answers success with empty data.
 */
public class JytOpenApiStandIn {

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final int socketPort;

    public JytOpenApiStandIn(int socketPort) {
        this.socketPort = socketPort;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                int q = path.indexOf('?');
                if (q >= 0) {
                    path = path.substring(0, q);
                }
                paths.add(path);
                return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                        .setBody(answer(path).toJSONString());
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Base address, e.g. http://127.0.0.1:40123 */
    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    public List<String> paths() {
        return paths;
    }

    public MockWebServer server() {
        return server;
    }

    private JSONObject answer(String path) {
        JSONObject data = new JSONObject();
        if (path.endsWith("/sys/getSystemConfigInfo.htm")) {
            data.put("jytOpenUrl", url());
            data.put("mpUrl", url());
            data.put("entryServer", "127.0.0.1");
            data.put("entryPort", socketPort);
            data.put("scenes", new JSONArray());
            data.put("upyunFileDomain", url() + "/files/");
            data.put("classH5Domain", url());
        } else if (path.endsWith("/channel/getChannelList.htm")) {
            data.put("version", 1);
            JSONArray channels = new JSONArray();
            channels.add(channel(1, "聊天", "1", 0, "jytSingleChat", "groupChat"));
            channels.add(channel(2, "班级审核", "2", 1, "clazzAudit"));
            data.put("channelList", channels);
        } else if (path.endsWith("/msg/getNotDisturbedList.htm")) {
            data.put("notDisturbedList", new JSONArray());
        } else if (path.endsWith("/msg/getTopMsgList.htm")) {
            data.put("topMsgList", new JSONArray());
        }
        JSONObject body = new JSONObject();
        body.put("success", true);
        body.put("message", "");
        body.put("data", data);
        return body;
    }

    private static JSONObject channel(long id, String name, String code, int order, String... tags) {
        JSONObject channel = new JSONObject();
        channel.put("channelId", id);
        channel.put("channelName", name);
        channel.put("code", code);
        channel.put("displayOrder", order);
        channel.put("picUrl", "");
        JSONArray tagList = new JSONArray();
        for (String tag : tags) {
            JSONObject t = new JSONObject();
            t.put("tagCode", tag);
            t.put("tagValue", tag);
            tagList.add(t);
        }
        channel.put("tagList", tagList);
        return channel;
    }
}
