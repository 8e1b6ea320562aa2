/*
 * Runs a full class entry against a ClassServerStandIn on port 7000. setJoinInfo supplies the
 * class, lesson, user and nickname, and joinMeeting starts the login and join. The outcome comes
 * back as a Message on a handler running on its own HandlerThread. The test then reads the PDUs
 * the server received, a GetServerInfoPDU followed by a JoinMeetingPDU. Finally the server pushes
 * an AllowSpeakPDU frame, which must reach the handler registered with m_RoomSink for that
 * command. tearDown exits the meeting, closes the server and stops the ticker after every run.
 */
package pelbezo.mtmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pelbezo.imeeting.MeetingMgr;
import pelbezo.mtmgr.PDU.AllowSpeakPDU;
import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.wcp.ClockTicker;

/**
 * Entering a class: MeetingMgr logs in at the login server and joins through the proxy it names,
 * both played by a class-server stand-in on 127.0.0.1:7000 (the login port the room uses);
 * then a PDU forwarded by the server reaches the handler registered for its command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinMeetingTest {

    /**
     * Created inside the test, so tearDown checks for null in case construction failed.
     */
    private ClassServerStandIn server;
    private final ClockTicker ticker = new ClockTicker();

    @After
    public void tearDown() throws Exception {
        MeetingMgr.getInstance().doExit();
        if (server != null) server.close();
        ticker.stop();
    }

    @Test
    public void joinsClassThroughStandInServerAndDispatchesPDUs() throws Exception {
        server = new ClassServerStandIn(7000);
        HandlerThread ht = new HandlerThread("result");
        ht.start();
        final BlockingQueue<Message> results = new LinkedBlockingQueue<Message>();
        // Each message is copied with Message.obtain, because the Looper recycles the original
        // once handleMessage returns.
        Handler resultHandler = new Handler(ht.getLooper()) {
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };

        MeetingMgr mgr = MeetingMgr.getInstance();
        mgr.setJoinInfo(321, (short) 2, 88L, "学生甲", (short) 1);
        // joinMeeting does not report its result directly; the result Message is awaited below for
        // up to 30 s.
        mgr.joinMeeting("127.0.0.1", new JoinMeetingPDU(), resultHandler);

        Message result = results.poll(30, TimeUnit.SECONDS);
        assertNotNull("no join result", result);
        assertEquals(MeetingMgr.MSG_JOIN_RESULT, result.what);
        // arg1 equal to 1 counts as success; on failure the message shows the response from the
        // RetInfo in obj.
        assertEquals("join failed, response " + ((RetInfo) result.obj).response, 1, result.arg1);
        assertEquals(5001, MeetingMgr.myUserID());
        assertTrue(mgr.isMeetingLogined());
        assertTrue(mgr.isLargeMeetingMode());
        // Compares the server time in seconds against the value the server side supplies, allowing
        // a 5-second difference.
        assertEquals(1700000000L, mgr.getServerTime().getTime() / 1000, 5);

        // The server's queue keeps arrival order, so the login request is polled before the join.
        IPDU login = server.received.poll(5, TimeUnit.SECONDS);
        assertTrue(login instanceof GetServerInfoPDU);
        assertEquals(321, ((GetServerInfoPDU) login).dwMeetingID);
        assertEquals("学生甲", ((GetServerInfoPDU) login).szNickName);
        IPDU join = server.received.poll(5, TimeUnit.SECONDS);
        assertTrue(join instanceof JoinMeetingPDU);
        assertEquals(88L, ((JoinMeetingPDU) join).ullWebUserID);

        // a PDU forwarded by another user reaches the handler registered for its command
        final BlockingQueue<ByteBuffer> got = new LinkedBlockingQueue<ByteBuffer>();
        mgr.m_RoomSink.setPDUReceiver(AllowSpeakPDU.CMD, new Handler(ht.getLooper()) {
            public void handleMessage(Message msg) {
                got.add((ByteBuffer) msg.obj);
            }
        });
        AllowSpeakPDU speak = new AllowSpeakPDU();
        speak.dwSourceId = 1;
        speak.dwUserID = 5001;
        // The frame is little-endian: a short command, one byte, then two ints (1 and 5001, equal
        // to the PDU's dwSourceId and dwUserID), followed by the PDU's own encoding.
        ByteBuffer out = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) -31487);
        out.put((byte) 1);
        out.putInt(1);
        out.putInt(5001);
        speak.encode(out);
        out.flip();
        byte[] bytes = new byte[out.remaining()];
        out.get(bytes);
        server.sendCommand(bytes);

        ByteBuffer delivered = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("forwarded PDU not delivered", delivered);
        AllowSpeakPDU back = new AllowSpeakPDU();
        // decode succeeding on the delivered buffer shows the client strips the frame header and
        // hands over the PDU bytes alone.
        assertTrue(back.decode(delivered));
        assertEquals(5001, back.dwUserID);
        ht.quit();
    }
}
