/*
 * splitBigMessage turns one message into SplitedMessage parts, each encoded with getBytes and
 * decoded by fromBytes under its own command. The first decoded part carries the original length,
 * an MD5 of the joined bodies and the original command. Those three values check the rejoined
 * bytes and decode them back into the original type. The second test shows that fromBytes keeps
 * the exact command it was given on the decoded message.
 */
package net.quatenex.socketserver.message.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmelia.base.wpcf.util.SecurityUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** Socket messages: a big message is split into parts that travel as their own command and join back into the original. */
public class AbstractMessageTest {

    @Test
    public void bigMessageSplitsAndJoinsBack() throws Exception {
        StringBuilder text = new StringBuilder();
        // The text grows past 70000 characters so the message is big enough for splitBigMessage to
        // return more than one part.
        while (text.length() < 70000) {
            text.append("消息内容0123456789");
        }
        String json = "{\"toUserId\":\"u1\",\"text\":\"" + text + "\"}";
        SocketTypeRequestMessage original = new SocketTypeRequestMessage(json);

        AbstractMessage[] parts = AbstractMessage.splitBigMessage(original);
        assertTrue(parts.length > 1);

        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        SplitedMessage first = null;
        for (AbstractMessage part : parts) {
            // each part goes over the wire and is decoded by its command, as the client does
            SplitedMessage received = (SplitedMessage) AbstractMessage.fromBytes(part.getCommand(), part.getBytes());
            if (first == null) {
                first = received;
            }
            joined.write(received.getBody());
        }
        byte[] bytes = joined.toByteArray();
        // Only the first part's header is used: the bodies joined in order must match its length
        // and its uppercase-or-not MD5 exactly as SecurityUtils produces it.
        assertEquals(first.getOriginalLength(), bytes.length);
        assertEquals(first.getMd5(), SecurityUtils.encodeByMD5(bytes));

        SocketTypeRequestMessage back = (SocketTypeRequestMessage) AbstractMessage.fromBytes(first.getOriginalCommand(), bytes);
        assertEquals(json, back.getParamsJson());
        assertEquals("u1", back.getToUserId());
    }

    @Test
    public void commandMatchedByRangeIsKeptOnTheDecodedMessage() {
        byte[] bytes = new SocketTypeRequestMessage("{\"toUserId\":\"u2\"}").getBytes();
        // 131074 is passed as the command, and fromBytes still decodes the bytes as a
        // SocketTypeRequestMessage and reports 131074 back unchanged from getCommand.
        AbstractMessage received = AbstractMessage.fromBytes(131074, bytes);
        assertEquals(131074, received.getCommand());
        assertEquals("u2", ((SocketTypeRequestMessage) received).getToUserId());
    }
}
