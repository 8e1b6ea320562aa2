/*
 * Checks MsgDao's message table: rows added for an owner come back from getChatMsg as MsgDetail
 * objects. The msgType inside extJson picks the field that becomes the content. Pages hold the
 * newest messages in ascending time order, and a repeated message id is rejected. setUp empties
 * the table first, because MsgDbHelper is static and its database survives between tests.
 */
package com.selmelia.jyt.sdk.db;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.db.MsgDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The chat message table: a message stored through MsgDao comes back as the chat screen's MsgDetail,
 * pages run oldest first, a repeated message id is not stored twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgDaoTest {

    private final MsgDao msgDao = DBManager.getMsgDao();

    @Before
    public void setUp() {
        // Initialises the helper before its database is used to delete rows.
        MsgDbHelper.init(2, "msg", RuntimeEnvironment.getApplication());
        // the helper is static, so the table outlives one test's application
        MsgDbHelper.getDatabase().delete("content_msg", null, null);
    }

    /**
     * Every message is in group chat g1, sent by u2 and incoming (isOut 0), so only the id, the
     * time and extJson vary. The external id is "ext-" plus the id and comes back as the sequence.
     */
    private static ContentMsg msg(String id, long time, String extJson) {
        ContentMsg msg = new ContentMsg();
        msg.setMsgId(id);
        msg.setExternalMsgId("ext-" + id);
        msg.setChatId("g1");
        msg.setChatType(ChatTypeEnum.GROUP.getValue());
        msg.setSendObjId("u2");
        msg.setSendTime(time);
        msg.setIsOut(0);
        msg.setExtJson(extJson);
        return msg;
    }

    @Test
    public void storedMessagesComeBackAsChatDetails() {
        assertTrue(msgDao.add("u1", msg("a", 1000, "{\"msgType\":1,\"msgText\":\"你好$11$\"}")));
        assertTrue(msgDao.add("u1", msg("b", 2000, "{\"msgType\":2,\"pic\":\"http://x/p.jpg\",\"picTips\":\"100,80\"}")));
        // A second "a" with a later time is rejected, and the page below still shows the first
        // "a"'s text.
        assertFalse(msgDao.add("u1", msg("a", 3000, "{}")));

        // Page 1 of size 20 holds both rows, oldest first: "a" at time 1000, then "b" at 2000.
        List<MsgDetail> page = msgDao.getChatMsg("u1", "g1", ChatTypeEnum.GROUP.getValue(), 1, 20);
        assertEquals(2, page.size());
        MsgDetail text = page.get(0);
        assertEquals("a", text.getMsgId());
        assertEquals(MsgType.TEXT.getValue(), text.getMsgType());
        assertEquals("你好$11$", text.getContent());
        assertEquals("ext-a", text.getSequence());
        assertFalse(text.isOut());
        MsgDetail image = page.get(1);
        assertEquals(MsgType.IMAGE.getValue(), image.getMsgType());
        // For an image the picture URL becomes the content, and picTips becomes the picture tip.
        assertEquals("http://x/p.jpg", image.getContent());
        assertEquals("100,80", image.getPicTip());

        // Only rows strictly later than the given time count: after 1000 comes "b", and after 2000
        // there is nothing.
        assertEquals("b", msgDao.getMsgDetailLater("u1", "g1", ChatTypeEnum.GROUP.getValue(), 1000).getMsgId());
        assertNull(msgDao.getMsgDetailLater("u1", "g1", ChatTypeEnum.GROUP.getValue(), 2000));
        // another owner sees nothing
        assertTrue(msgDao.getChatMsg("u9", "g1", ChatTypeEnum.GROUP.getValue(), 1, 20).isEmpty());
    }

    @Test
    public void pagesRunFromTheNewest() {
        // 25 messages, m0 to m24, at times 1000 to 1024.
        for (int i = 0; i < 25; i++) {
            msgDao.add("u1", msg("m" + i, 1000 + i, "{\"msgType\":1,\"msgText\":\"" + i + "\"}"));
        }
        List<MsgDetail> first = msgDao.getChatMsg("u1", "g1", ChatTypeEnum.GROUP.getValue(), 1, 20);
        List<MsgDetail> second = msgDao.getChatMsg("u1", "g1", ChatTypeEnum.GROUP.getValue(), 2, 20);
        assertEquals(20, first.size());
        // Page 1 is the newest 20, m5 to m24 in ascending order, and page 2 holds the remaining 5,
        // starting at m0.
        assertEquals("m5", first.get(0).getMsgId());
        assertEquals("m24", first.get(19).getMsgId());
        assertEquals(5, second.size());
        assertEquals("m0", second.get(0).getMsgId());
    }
}
