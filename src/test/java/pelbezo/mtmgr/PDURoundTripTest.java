/*
 * Checks each PDU's encode and decode against each other: fields are written into a ByteBuffer,
 * flipped, read back into a fresh object, and must match. Further tests check that decode rejects
 * a buffer led by another PDU's command and that JoinMeetingPDU's audio-type setter leaves the
 * server type intact. Others check that BulkDataReceiver rebuilds a 3000-byte payload from packets
 * of at most 1448 bytes, and that the FastTest PDUs keep type and options apart and sum user
 * counts.
 */
package pelbezo.mtmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.FastTestUserDistribution;
import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.JoinMeetingResPDU;

/** Encode/decode of the class-server PDUs and reassembly of bulk data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDURoundTripTest {

    @Test
    public void getServerInfoRoundTrip() {
        GetServerInfoPDU pdu = new GetServerInfoPDU();
        pdu.szNickName = "学生甲";
        pdu.dwMeetingID = 1234;
        pdu.ullWebUserID = 0x1122334455L;
        pdu.m_vProxyID.add(7);
        pdu.bClientUseServerType = 1;
        pdu.dwClientType = 0x11;
        pdu.wUserRole = 4;
        pdu.m_Info.put("PAT", "2");
        ByteBuffer buf = ByteBuffer.allocate(1000);
        pdu.encode(buf);
        buf.flip();
        // Reads the first two bytes little-endian from a duplicate, so buf's position stays at 0
        // for the decode below; they must equal the command code.
        assertEquals(GetServerInfoPDU.CMD, buf.duplicate().order(ByteOrder.LITTLE_ENDIAN).getShort());

        GetServerInfoPDU back = new GetServerInfoPDU();
        assertTrue(back.decode(buf));
        assertEquals("学生甲", back.szNickName);
        assertEquals(1234, back.dwMeetingID);
        assertEquals(0x1122334455L, back.ullWebUserID);
        assertTrue(back.m_vProxyID.contains(7));
        assertEquals(0x11, back.dwClientType);
        assertEquals(4, back.wUserRole);
        assertEquals("2", back.m_Info.get("PAT"));
        // Nothing may remain, so decode consumes exactly the bytes encode wrote.
        assertFalse(buf.hasRemaining());
    }

    @Test
    public void decodeRefusesOtherCommand() {
        GetServerInfoResPDU res = new GetServerInfoResPDU();
        res.svrport[0] = 7000;
        res.Provider.add("CT");
        ByteBuffer buf = ByteBuffer.allocate(200);
        res.encode(buf);
        buf.flip();
        // Fails because the leading command belongs to GetServerInfoResPDU. Using a duplicate
        // means whatever the failed attempt read leaves buf at position 0 for the real decode.
        assertFalse(new JoinMeetingResPDU().decode(buf.duplicate()));
        GetServerInfoResPDU back = new GetServerInfoResPDU();
        assertTrue(back.decode(buf));
        assertEquals(7000, back.svrport[0]);
        assertEquals("CT", back.Provider.get(0));
    }

    @Test
    public void joinMeetingAudioTypeKeepsServerType() {
        JoinMeetingPDU pdu = new JoinMeetingPDU();
        pdu.setServerType(1);
        // Setting audio type 7 after server type 1 must leave the server type at 1, so neither
        // setter overwrites the other's value.
        pdu.setAudioType(7);
        assertEquals(7, pdu.getAudioType());
        assertEquals(1, pdu.getServerType());
    }

    @Test
    public void bulkDataIsReassembledFromPackets() {
        byte[] data = new byte[3000];
        // The byte cast wraps every 256, so for example data[2999] is (byte) 2999, that is 183, or
        // -73 as a signed byte.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        BulkDataReceiver receiver = new BulkDataReceiver();
        BULKCONTROLDATA ctl = new BULKCONTROLDATA();
        ctl.dwChannelID = 3;
        ctl.dwTotalBytes = data.length;
        int pos = 0;
        while (pos < data.length) {
            // Gives slices of 1448, 1448 and 104 bytes starting at 0, 1448 and 2896, so three
            // packets are sent.
            int len = Math.min(1448, data.length - pos);
            ctl.dwStartPos = pos;
            // Each packet holds a 2-byte command, a BULKCONTROLDATA.SIZE header carrying this
            // slice's start position, then the slice bytes.
            ByteBuffer packet = ByteBuffer.allocate(2 + BULKCONTROLDATA.SIZE + len).order(ByteOrder.LITTLE_ENDIAN);
            packet.putShort((short) -31743);
            packet.put(ctl.encode());
            packet.put(data, pos, len);
            packet.flip();
            // Before each push nothing is whole yet; only after the third push covers all 3000
            // bytes does getWholePacket return data.
            assertNull(receiver.getWholePacket());
            assertTrue(receiver.pushSinglePacket(packet));
            pos += len;
        }
        ByteBuffer whole = receiver.getWholePacket();
        assertNotNull(whole);
        BULKCONTROLDATA head = new BULKCONTROLDATA();
        // The whole buffer begins with a control header, and decoding it leaves the position at
        // the payload, so 3000 bytes remain.
        head.decode(whole);
        assertEquals(3, head.dwChannelID);
        assertEquals(3000, head.dwTotalBytes);
        assertEquals(3000, whole.remaining());
        // An absolute get reads the last payload byte without moving the position.
        assertEquals((byte) 2999, whole.get(whole.position() + 2999));
    }

    @Test
    public void fastTestTypeAndOptionsShareOneByteAndResultsRoundTrip() {
        FastTestCreateClosePDU create = new FastTestCreateClosePDU();
        // Type 2 and option 5 go in together and must come back apart after the round trip.
        create.setTypeAndOption(2, 5);
        ByteBuffer buf = ByteBuffer.allocate(100);
        create.encode(buf);
        buf.flip();
        FastTestCreateClosePDU back = new FastTestCreateClosePDU();
        assertTrue(back.decode(buf));
        assertEquals(2, back.getType());
        assertEquals(5, back.getOptions());

        FastTestNotifyResult result = new FastTestNotifyResult();
        FastTestUserDistribution a = new FastTestUserDistribution();
        a.dwVoteDevUserNum = 2;
        a.dwClientUserNum = 3;
        result.ResultMap.put((byte) 1, a);
        ByteBuffer rb = ByteBuffer.allocate(100);
        result.encode(rb);
        rb.flip();
        FastTestNotifyResult rback = new FastTestNotifyResult();
        assertTrue(rback.decode(rb));
        // getUserNum sums the two counts: 2 vote-device users plus 3 client users gives 5.
        assertEquals(5, rback.ResultMap.get((byte) 1).getUserNum());
    }
}
