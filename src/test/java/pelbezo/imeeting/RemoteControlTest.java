package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.NotifyUserInfoPDU;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;

/**
 * In assistant mode a phone enters the teacher's class as his remote control: the course opens AssistantActivity,
 * which joins under the phone user ID made from the teacher's; its "next page" button reaches the class server,
 * addressed to the teacher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RemoteControlTest {
    @Rule
    public final ClassEntry entry = new ClassEntry();

    @Test
    public void assistantsRemoteControlReachesTheClassServer() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("iMeetingApp", Context.MODE_PRIVATE)
                .edit().putInt("AssistantMode", 1).commit();
        MainActivity main = entry.enter("");
        assertTrue(main instanceof AssistantActivity);
        IPDU join;
        do {
            join = entry.classServer.received.poll(5, TimeUnit.SECONDS);
        } while (join != null && !(join instanceof JoinMeetingPDU));
        assertNotNull(join);
        assertEquals(RemoteControlPadMgr.createWebUserIDFromRealID(88), ((JoinMeetingPDU) join).ullWebUserID);

        // the teacher (web user 88) is in the class: the class server's roster names him
        NotifyUserInfoPDU roster = new NotifyUserInfoPDU();
        NotifyUserInfoPDU.UserInfo teacher = new NotifyUserInfoPDU.UserInfo();
        teacher.dwUserID = 6001;
        teacher.ullWebUserID = 88;
        teacher.wUserRole = UserMgr.ROLE_MANAGER;
        roster.UserList.add(teacher);
        entry.classServer.sendPDU(roster, 0);
        assertTrue(ClassEntry.waitFor(() -> UserMgr.getInstance().getUserIDByWebUserID(88) == 6001, 10000));
        main.findViewById(R.id.assist_next).performClick();

        ByteBuffer forwarded = entry.nextCommand((short) -31487, 10000);
        assertNotNull("remote control not sent", forwarded);
        assertEquals(6001, forwarded.getInt(7));
        SendUserMessagePDU msg = new SendUserMessagePDU();
        assertTrue(msg.decode(forwarded.position(11).slice()));
        assertEquals(SendUserMessagePDU.ASSIST_OPT_NEXT, msg.PropMap.get(SendUserMessagePDU.CMDASSIST_OPT));
    }
}
