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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.HoverButton;
import pelbezo.imeeting.ClassEntry;
import pelbezo.imeeting.ClassScreenTest;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;
import pelbezo.mtmgr.PDU.UserDataPDU;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;
import pelbezo.wrfplayer.WrfPlayerOpenTest;

/**
 * The teacher publishes a class test (two questions: single choice B, multiple choice A and C); the class server
 * hands the test object to the pupil's class screen, which opens the test page and shows the test button; the pupil
 * picks B for the first and A and C for the second, submits, and the answer goes back to the class server on the
 * test object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ClassTestTest {
    @Rule
    public final ClassEntry entry = new ClassEntry();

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
        HoverButton b = ClassScreenTest.findOption(list, code);
        assertNotNull("no option " + code, b);
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The teacher publishes the test: a net-object event on the user-data channel */
    private WGuid publish() throws Exception {
        return publish(new int[] {1, 1, 4, 0x2}, new int[] {2, 2, 4, 0x5});
    }

    /** The same, with the given questions: each is {id, type, options, standard answer} */
    private WGuid publish(int[]... questions) throws Exception {
        WGuid id = WGuid.newGuid();
        VPByteStreamImpl s = new VPByteStreamImpl(new ByteArrayOutputStream());
        s.writeByte(UserDataPDU.EVENT_CREATE_OBJ);
        s.writeVPString("CCTestObj");
        s.writeVPGuid(id);
        s.writeByte(1);
        s.writeInt(1700000000);
        s.writeInt(0);
        s.writeShort(questions.length);
        for (int[] q : questions) {
            question(s, q[0], q[1], q[2], q[3]);
        }
        s.writeInt(0);
        s.writeShort(0);
        UserDataPDU obj = new UserDataPDU();
        obj.bChannel = UserDataPDU.CHANNEL_NETOBJ;
        obj.Data = s.toByteArray();
        entry.classServer.sendPDU(obj, 9001);
        return id;
    }

    /** The answer that the class screen sent back on the test object */
    private CUserAnswer sentAnswer(WGuid id) throws Exception {
        ByteBuffer sent = entry.nextCommand(UserDataPDU.CMD, 10000);
        assertNotNull("answer not sent", sent);
        UserDataPDU call = new UserDataPDU();
        assertTrue(call.decodeForwarded(sent));
        assertEquals(UserDataPDU.CHANNEL_NETOBJ, call.bChannel);
        VPByteStreamImpl in = new VPByteStreamImpl(call.Data);
        assertEquals(UserDataPDU.EVENT_CALL_OBJ, in.readByte());
        assertEquals(id.toString(), in.readVPGuid().toString());
        assertEquals(CTestObj.FUNC_ADD_USERANSWER, in.readByte());
        CUserAnswer ans = new CUserAnswer();
        ans.decode(in);
        assertEquals(88L, ans.m_WebUserID);
        return ans;
    }

    @Test
    public void classTestIsReceivedAnsweredAndSentBack() throws Exception {
        MainActivity main = entry.enter("");
        WGuid id = publish();

        View panel = main.findViewById(R.id.classtest_panel);
        assertTrue("test page not opened", waitFor(() -> panel.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbtn_classtest).getVisibility());
        // closed, the page opens again from the tool button
        main.findViewById(R.id.test_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.toolbtn_classtest).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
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

        CUserAnswer ans = sentAnswer(id);
        assertEquals(0x2, ans.m_ItemList.get(0).getQuestionAns());
        assertEquals(0x5, ans.m_ItemList.get(1).getQuestionAns());
        assertEquals(View.VISIBLE, main.findViewById(R.id.showanswerview).getVisibility());
    }

    /** On a pad the page's 交卷 button hands in; the options A to D lie whole inside the 360dp panel */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void padClassTestShowsAllOptionsAndSubmits() throws Exception {
        MainActivity main = entry.enter("");
        WGuid id = publish();
        View panel = main.findViewById(R.id.classtest_panel);
        ListView list = (ListView) main.findViewById(R.id.test_during_listview);
        assertTrue("questions not shown", waitFor(() -> ClassScreenTest.findOption(list, 23) != null, 10000));
        int[] at = new int[2], edge = new int[2];
        panel.getLocationInWindow(edge);
        for (int n : new int[]{10, 11, 12, 13, 20, 21, 22, 23}) {
            HoverButton b = ClassScreenTest.findOption(list, n);
            b.getLocationInWindow(at);
            assertTrue("option " + n + " cut off", b.isShown() && b.getWidth() > 0 && at[0] + b.getWidth() <= edge[0] + panel.getWidth());
        }
        tap(list, 13);
        View submit = main.findViewById(R.id.test_submit);
        assertTrue("no 交卷", waitFor(() -> submit.isShown() && submit.getHeight() > 0, 5000));
        WrfPlayerOpenTest.picture(main, "class-pad-test.png");
        submit.performClick();
        assertEquals(0x8, sentAnswer(id).m_ItemList.get(0).getQuestionAns());
        assertEquals(View.GONE, submit.getVisibility());
    }

    /** On a narrow phone the ten options A to J of a question take three rows, and J lies whole inside the list */
    @Test
    @Config(qualifiers = "w300dp-h640dp-xhdpi")
    public void tenOptionsOnANarrowPhoneAreAllShown() throws Exception {
        MainActivity main = entry.enter("");
        publish(new int[] {1, 1, 10, 0x200});

        ListView list = (ListView) main.findViewById(R.id.test_during_listview);
        assertTrue("questions not shown", waitFor(() -> ClassScreenTest.findOption(list, 10) != null, 10000));
        int[] at = new int[2], edge = new int[2];
        list.getLocationInWindow(edge);
        for (int n = 10; n <= 19; n++) {
            HoverButton b = ClassScreenTest.findOption(list, n);
            assertNotNull("no option " + n, b);
            b.getLocationInWindow(at);
            assertTrue("option " + n + " cut off at " + at[0], b.isShown() && b.getWidth() > 0 && at[0] + b.getWidth() <= edge[0] + list.getWidth());
        }
        tap(list, 19);
        assertTrue(waitFor(() -> ((TextView) main.findViewById(R.id.test_status)).getText().toString().contains("已答 1/1"), 5000));
    }
}
