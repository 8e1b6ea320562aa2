package com.selmelia.jyt.sdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.codec.WpcfFrame;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.standin.JytSocketStandIn;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.db.MsgDbHelper;

import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeResponseMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * MsgClient over the socket stand-in: it logs in and sends the login-ready message; a chat message
 * the stand-in pushes is stored and acknowledged with a response message carrying its msgId.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgClientTest {

    private JytSocketStandIn server;
    private JytOpenApiStandIn openApi;
    private MsgClient client;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MsgDbHelper.init(2, "msg", app);
        // Empties the message table so a row left by an earlier run cannot satisfy the lookup at
        // the end of the test.
        MsgDbHelper.getDatabase().delete("content_msg", null, null);
        // Matches the user id the client logs in with and the id the message is pushed to and
        // later looked up under.
        JytUserHelper.curJytId = "u1";
        server = new JytSocketStandIn();
        server.start();
        // the message handling asks the open API for users and channels
        JytEnvConfigs.init(app);
        openApi = new JytOpenApiStandIn(server.port());
        openApi.start();
        // Setup stops here if the open API cannot be configured, rather than failing later inside
        // message handling.
        assertTrue(JytTestSupport.configureOpenApi(openApi.url()));
        client = new MsgClient();
        client.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        client.destroy();
        server.stop();
        openApi.shutdown();
        JytUserHelper.clearUserData();
    }

    @Test
    public void pushedChatMessageIsStoredAndAcknowledged() throws Exception {
        // isLogined is asserted right after, so the login must be complete when init returns.
        client.init("127.0.0.1", server.port(), "u1", "token", new Handler(Looper.getMainLooper()));
        assertTrue(client.isLogined());
        // nextReceived waits up to 5000 ms and gives null if nothing came; the first frame after
        // login must be the ready message naming user u1.
        WpcfFrame ready = server.nextReceived(5000);
        assertNotNull(ready);
        assertEquals(5121, ready.command);
        assertTrue(new String(ready.body, "UTF-8").contains("\"sId\":\"u1\""));

        JSONObject msg = new JSONObject();
        msg.put("msgId", "m1");
        msg.put("sendTime", 1700000000000L);
        msg.put("sendName", "张三");
        msg.put("sendObjId", "u2");
        // The single-chat tag and sendObjId u2 are what the stored row's chat type SINGLE and chat
        // id u2 are checked against below.
        msg.put("tagList", JSON.parseArray("[\"jytSingleChat\"]"));
        msg.put("extJson", JSON.parseObject("{\"msgType\":1,\"msgText\":\"你好\"}"));
        // Pushes to user u1 under frame message id s1; the acknowledgement must echo s1 as its
        // messageId.
        assertTrue(server.push("u1", "s1", 131073, new SocketTypeRequestMessage(msg.toJSONString()).getBytes()));

        WpcfFrame ack = server.nextReceived(5000);
        assertNotNull(ack);
        assertEquals("s1", ack.messageId);
        // The reply's command is the request's with bit 31 set: 131073 is 0x20001, so the expected
        // value is 0x80020001.
        assertEquals(0x80000000 | 131073, ack.command);
        // Decoding by command must give a response message whose params JSON echoes the msgId and
        // the chat tag.
        AbstractMessage response = AbstractMessage.fromBytes(ack.command, ack.body);
        assertTrue(response instanceof SocketTypeResponseMessage);
        JSONObject ackJson = JSON.parseObject(((SocketTypeResponseMessage) response).getParamsJson());
        assertEquals("m1", ackJson.getString("msgId"));
        assertEquals("jytSingleChat", ackJson.getString("tag"));

        ContentMsg stored = DBManager.getMsgDao().getMsgSingle("u1", "m1");
        assertNotNull(stored);
        assertEquals("u2", stored.getChatId());
        assertEquals(ChatTypeEnum.SINGLE.getValue(), stored.getChatType());
    }
}
