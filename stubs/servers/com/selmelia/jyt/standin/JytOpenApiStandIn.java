package com.selmelia.jyt.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quatenex.netstudy.standin.UploadStandIn;

import okhttp3.HttpUrl;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the jyt open API on 127.0.0.1 (the real one cannot be had). It answers in the
 * BaseHttpTask format {"success":true,"message":"","data":{...}}: the system config points the SDK's
 * other addresses at this server and the long connection at the given socket port; the channel list
 * has a chat channel and an audit channel; a user's detail and users looked up by id are named "用户" + id
 * (their appUserId is the same id); the asking user holds every right in each group asked about;
 * sent chat messages get a server msgId; upload tokens are signed for the upload cloud's stand-in
 * (net.quatenex.netstudy.standin.UploadStandIn, started and stopped with this server), whose files this
 * server serves under /files/ by key; every other path answers
 * success with empty data. The parameters of the requests (query and body) are kept in order of arrival.
 */
public class JytOpenApiStandIn {

    private static final String[] GROUP_RIGHTS = {"isMember", "sendMsg", "sendMsg.show.file", "sendMsg.show.pic",
            "sendMsg.show.shot", "sendMsg.show.sound", "addMember", "delMember", "modifyGroupNotice", "modifyGroupName",
            "banned", "saveGroupAdmin", "transferGroupOwner", "quitGroup", "disbandedGroup"};

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final UploadStandIn cloud = new UploadStandIn();
    private final int socketPort;

    public JytOpenApiStandIn(int socketPort) {
        this.socketPort = socketPort;
    }

    public void start() throws Exception {
        cloud.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                int q = path.indexOf('?');
                if (q >= 0) {
                    path = path.substring(0, q);
                }
                String text = request.getBody().clone().readUtf8();
                paths.add(path);
                String query = request.getRequestUrl().encodedQuery();
                bodies.add(query == null ? text : query + "&" + text);
                byte[] file = path.startsWith("/files/") ? cloud.files().get(path.substring(7)) : null;
                if (file != null) {
                    return new MockResponse().setBody(new Buffer().write(file));
                }
                return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                        .setBody(answer(path, param(request, text)).toJSONString());
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        cloud.stop();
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

    /** The query and body of each request ("query&body"), in the order of {@link #paths()}. */
    public List<String> bodies() {
        return bodies;
    }

    /** The files uploaded to the upload cloud's stand-in, by key. */
    public Map<String, byte[]> files() {
        return cloud.files();
    }

    public MockWebServer server() {
        return server;
    }

    /** A form or query parameter of the request. */
    private static Map<String, String> param(RecordedRequest request, String body) {
        Map<String, String> params = new HashMap<>();
        HttpUrl url = HttpUrl.parse("http://x/?" + body);
        for (HttpUrl u : new HttpUrl[]{request.getRequestUrl(), url}) {
            if (u == null) {
                continue;
            }
            for (String name : u.queryParameterNames()) {
                params.put(name, u.queryParameter(name));
            }
        }
        return params;
    }

    private JSONObject answer(String path, Map<String, String> params) {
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
        } else if (path.endsWith("/externalUser/getUsers.htm")) {
            JSONArray users = new JSONArray();
            for (Object id : JSON.parseArray(params.getOrDefault("userIds", "[]"))) {
                JSONObject user = new JSONObject();
                user.put("userId", id);
                user.put("appUserId", id);
                user.put("name", "用户" + id);
                users.add(user);
            }
            data.put("userList", users);
        } else if (path.endsWith("/addressbook/getFriendAddressbook.htm")) {
            data.put("nickName", "用户" + params.get("friendUserId"));
            data.put("headIcon", "");
            data.put("addressBooks", new JSONArray());
        } else if (path.endsWith("/msg/getGroupAuthority.htm")) {
            JSONArray authorities = new JSONArray();
            for (Object groupId : JSON.parseArray(params.getOrDefault("groupIds", "[]"))) {
                for (String code : GROUP_RIGHTS) {
                    JSONObject authority = new JSONObject();
                    authority.put("groupId", groupId);
                    authority.put("authCode", code);
                    authority.put("isAuthorized", 1);
                    authorities.add(authority);
                }
            }
            data.put("authorityList", authorities);
        } else if (path.endsWith("/sys/getUploadToken.htm")) {
            data.put("token", UploadStandIn.token(params.get("key")));
        } else if (path.endsWith("/msg/sendSingleChatMessage.htm") || path.endsWith("/msg/groupMsgSend.htm")) {
            data.put("msgId", "srv-" + params.get("tempMsgId"));
            data.put("sendTime", System.currentTimeMillis());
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
