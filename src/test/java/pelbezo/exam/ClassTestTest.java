package pelbezo.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pelbezo.imeeting.ClassEntry.waitFor;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.HoverButton;
import pelbezo.imeeting.ClassEntry;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.mtmgr.PDU.NetObjPDU;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

/**
 * The teacher publishes a class test (two questions: single choice B, multiple choice A and C); the class server
 * hands the test object to the pupil's class screen, which opens the test page and shows the test button; the pupil
 * picks B for the first and A and C for the second, submits, and the answer goes back to the class server on the
 * test object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ClassTestTest {
    private ClassEntry entry;
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        entry.close(main);
    }

    private static void question(VPByteStreamImpl s, int id, int type, int options, int std) throws Exception {
        s.writeShort(id);
        s.writeByte(type);
        s.writeByte(options);
        s.writeInt(std);
    }

    private static void collect(View v, List<HoverButton> out) {
        if (v instanceof HoverButton) out.add((HoverButton) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void tap(ListView list, int code) {
        List<HoverButton> buttons = new ArrayList<>();
        collect(list, buttons);
        for (HoverButton b : buttons) {
            if (b.getCripShort() == code) {
                b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                return;
            }
        }
        throw new AssertionError("no option " + code);
    }

    @Test
    public void classTestIsReceivedAnsweredAndSentBack() throws Exception {
        entry = new ClassEntry();
        main = entry.enter("");
        // the roster (user-join PDUs) belongs to the live-class work; here the pupil's own entry is added for it
        UserMgr.getInstance().addUser(MeetingMgr.myUserID(), MeetingMgr.myWebUserID(), "Tom", UserMgr.ROLE_ATTENDEE);

        // on joining, the class screen asks the class server for the class tests
        byte[] get = entry.nextCommand(NetObjPDU.CMD, 10000);
        assertNotNull("class tests not asked for", get);
        NetObjPDU ask = new NetObjPDU();
        assertTrue(ask.decode(ByteBuffer.wrap(get).order(ByteOrder.LITTLE_ENDIAN)));
        assertEquals(NetObjPDU.TYPE_GET_OBJS, ask.bType);
        assertEquals("CCTestObj", ask.strName);

        WGuid id = WGuid.newGuid();
        VPByteStreamImpl s = new VPByteStreamImpl(new ByteArrayOutputStream());
        s.writeVPString("CCTestObj");
        s.writeVPGuid(id);
        s.writeByte(1);
        s.writeInt(1700000000);
        s.writeInt(0);
        s.writeShort(2);
        question(s, 1, 1, 4, 0x2);
        question(s, 2, 2, 4, 0x5);
        s.writeInt(0);
        s.writeShort(0);
        NetObjPDU obj = new NetObjPDU();
        obj.bType = NetObjPDU.TYPE_OBJECT;
        obj.Data = s.toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(1000);
        obj.encode(buf);
        buf.flip();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        entry.classServer.sendCommand(bytes);

        View panel = main.findViewById(R.id.classtest_panel);
        assertTrue("test page not opened", waitFor(() -> panel.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbtn_classtest).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.test_during_listview);
        assertTrue("questions not shown", waitFor(() -> {
            List<HoverButton> b = new ArrayList<>();
            collect(list, b);
            return b.size() == 8;
        }, 10000));
        tap(list, 11);
        tap(list, 20);
        tap(list, 22);
        assertTrue(waitFor(() -> ((TextView) main.findViewById(R.id.test_status)).getText().toString().contains("已答 2/2"), 5000));
        assertTrue(waitFor(() -> list.getChildCount() == 3, 5000));
        list.getChildAt(2).findViewById(R.id.test_submittest).performClick();

        byte[] sent = entry.nextCommand(NetObjPDU.CMD, 10000);
        assertNotNull("answer not sent", sent);
        NetObjPDU call = new NetObjPDU();
        assertTrue(call.decode(ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN)));
        assertEquals(NetObjPDU.TYPE_CALL, call.bType);
        assertEquals(id.toString(), call.strName);
        VPByteStreamImpl in = new VPByteStreamImpl(call.Data);
        assertEquals(CTestObj.FUNC_ADD_USERANSWER, in.readByte());
        CUserAnswer ans = new CUserAnswer();
        ans.decode(in);
        assertEquals(88L, ans.m_WebUserID);
        assertEquals(0x2, ans.m_ItemList.get(0).getQuestionAns());
        assertEquals(0x5, ans.m_ItemList.get(1).getQuestionAns());
        assertEquals(View.VISIBLE, main.findViewById(R.id.showanswerview).getVisibility());
    }
}
