/*
 * Delivers encoded status PDUs straight into MeetingMgr's m_RoomSink, the way server traffic
 * arrives, and then reads the result from UserStatusMgr. An EX notice first sets bit 0x0001 for
 * user 7. A single-user notice with that mask and status 0 then clears it. Each delivery is
 * followed by draining the main looper before the check.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

import pelbezo.mtmgr.PDU.NotifyUserStatusInfoEXPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.UserStatusInfo;

/** User status notices from the class server reach UserStatusMgr through MeetingMgr's PDU dispatch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserStatusTest {

    /**
     * Encodes into a 2000-byte buffer, then flips it so that the reader sees exactly the bytes
     * from 0 to the end of what was written.
     */
    private static ByteBuffer encode(pelbezo.mtmgr.PDU.IPDU pdu) {
        ByteBuffer buf = ByteBuffer.allocate(2000);
        pdu.encode(buf);
        buf.flip();
        return buf;
    }

    @Test
    public void statusNoticesSetAndClearUserStatus() {
        UserStatusMgr statusMgr = UserStatusMgr.getInstance();
        MeetingMgr mgr = MeetingMgr.getInstance();

        NotifyUserStatusInfoEXPDU all = new NotifyUserStatusInfoEXPDU();
        UserStatusInfo raised = new UserStatusInfo();
        raised.TargetUserID = 7;
        raised.UserStatus = 0x0001;
        raised.UserStatusMask = 0x0001;
        all.StatusInfoArray.add(raised);
        mgr.m_RoomSink.onReceive((byte) 49, encode(all), NotifyUserStatusInfoEXPDU.CMD);
        // Drains the main looper, so that any work the dispatch posted there has run before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(statusMgr.hasUserStatus(7, 0x0001));

        NotifyUserStatusInfoPDU lower = new NotifyUserStatusInfoPDU();
        lower.ReqSourceUserID = 1;
        lower.UserStatusInfoData.TargetUserID = 7;
        // The mask 0x0001 picks the bit to change and status 0 gives its new value, so this notice
        // is expected to clear only that bit.
        lower.UserStatusInfoData.UserStatus = 0;
        lower.UserStatusInfoData.UserStatusMask = 0x0001;
        mgr.m_RoomSink.onReceive((byte) 49, encode(lower), NotifyUserStatusInfoPDU.CMD);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(statusMgr.hasUserStatus(7, 0x0001));
    }
}
