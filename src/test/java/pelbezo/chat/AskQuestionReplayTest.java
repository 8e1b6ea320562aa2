/*
 * Each test builds a small recording file with the WrfPlayerOpenTest helpers and opens a player
 * activity on it through the "TestWrfUrl" extra. It then polls the live view tree with waitFor and
 * find until the expected view appears. A ClockTicker is created before the activity and stopped
 * in finally, together with finishing and destroying the activity, so a failed assertion still
 * tears everything down before the next test.
 */
package pelbezo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pelbezo.imeeting.ClassEntry.waitFor;
import static pelbezo.wrfplayer.WrfPlayerOpenTest.find;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import pelbezo.imeeting.R;
import pelbezo.mtmgr.PDU.UserDataPDU;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wcp.ClockTicker;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;
import pelbezo.wrfplayer.WrfPlayerOpenTest;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * A recorded lesson in which a pupil's question is answered: the recording holds the teacher's "answering a question"
 * event (event 16, open) and, later, its close; the phone player shows the question over the document while the
 * teacher answers it, clear of the play bar, and takes it away when the answer ends; on the pad player too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskQuestionReplayTest {

    @Test
    public void teachersAnswerToAQuestionShowsInRecordedLesson() throws Exception {
        answerShows(WrfPlayerMainActivity.class, "askq-phone.png");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void teachersAnswerShowsOnThePadPlayer() throws Exception {
        answerShows(WrfPlayerMainActivityHD.class, "askq-pad.png");
    }

    /**
     * Both player tests run this with their own activity class, screen qualifiers and picture
     * name. It checks the answer view's texts, its entry in AskQuestionMgr, that it lies whole on
     * screen and apart from the play bar, and that it is removed once the close event has played.
     */
    private static void answerShows(Class<? extends Activity> player, String picture) throws Exception {
        // The open payload holds, in order: the open code, 7, the question text, 31, the teacher's
        // name and two ints of 60. The player must read the fields in exactly this order.
        VPByteStreamImpl open = new VPByteStreamImpl(new ByteArrayOutputStream());
        open.writeInt(WrfRecordFileHeader.VALUE_REC_ASKQ_OPEN);
        open.writeInt(7);
        open.writeVPString("三角形内角和为什么是180度?");
        open.writeLong(31);
        open.writeVPString("王老师");
        open.writeInt(60);
        open.writeInt(60);
        // The close payload repeats 31 right after the close code, followed by two zero ints.
        VPByteStreamImpl close = new VPByteStreamImpl(new ByteArrayOutputStream());
        close.writeInt(WrfRecordFileHeader.VALUE_REC_ASKQ_CLOSE);
        close.writeInt(31);
        close.writeInt(0);
        close.writeInt(0);
        ByteArrayOutputStream events = new ByteArrayOutputStream();
        // The events are replayed in time order: the whiteboard is created first, then the
        // question opens, and it closes well after the open.
        WrfPlayerOpenTest.element(events, 100, UserDataPDU.EVENT_CREATE_OBJ, WrfPlayerOpenTest.whiteboard().toCreateStream());
        WrfPlayerOpenTest.element(events, 200, 16, open.toByteArray());
        WrfPlayerOpenTest.element(events, 2500, 16, close.toByteArray());
        File wrf = WrfPlayerOpenTest.wrf("askq.wrf", 6000, new byte[0], new byte[0], 0, events.toByteArray(), 3);

        ClockTicker ticker = new ClockTicker();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player);
        intent.putExtra("TestWrfUrl", wrf.getAbsolutePath());
        // setup() runs create, start and resume, and visible() attaches the window, so isShown and
        // getGlobalVisibleRect give real answers.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(player, intent).setup().visible();
        Activity activity = controller.get();
        try {
            View decor = activity.getWindow().getDecorView();
            Class<AskQuestionTeacherAnswerView> q = AskQuestionTeacherAnswerView.class;
            View resume = activity.findViewById(R.id.btn_resumeplay); // opened while the last player was leaving, it may wait
            assertTrue("question not shown", waitFor(() -> {
                if (resume.isShown()) resume.performClick();
                return find(decor, q, false) != null && find(decor, q, false).isShown();
            }, 15000));
            AskQuestionTeacherAnswerView shown = find(decor, q, false);
            // The title is the teacher's name from the open payload followed by a fixed suffix;
            // the content is the question text unchanged.
            assertEquals("王老师 正在解答", ((TextView) shown.findViewById(R.id.askques_ta_title)).getText().toString());
            assertEquals("三角形内角和为什么是180度?", ((TextView) shown.findViewById(R.id.askques_ta_content)).getText().toString());
            assertNotNull(AskQuestionMgr.getInstance().getQsInfoByID(shown.getQuesID()));
            // whole on screen, not under the play bar
            Rect seen = new Rect(), bar = new Rect();
            // The play bar may be hidden when the answer appears. The wait below taps the board
            // until the bar shows, then fills bar with the bar's on-screen rectangle.
            View playBar = activity.findViewById(R.id.wrfplayproContainer);
            assertTrue("no play bar", waitFor(() -> {
                if (resume.isShown()) resume.performClick();
                else if (!playBar.isShown()) WrfPlayerOpenTest.tapBoard(decor); // a tap brings the bars back, or hides them
                return playBar.isShown();
            }, 5000) && playBar.getGlobalVisibleRect(bar));
            WrfPlayerOpenTest.picture(activity, picture);
            // The view is whole on screen only if its visible height equals its full height and is
            // positive; a view clipped at an edge would fail here.
            assertTrue(shown.getGlobalVisibleRect(seen) && seen.height() == shown.getHeight() && seen.height() > 0);
            assertFalse("under the play bar: " + seen + " " + bar, Rect.intersects(seen, bar));
            // The close event has to remove the view within 15 seconds of the checks above.
            assertTrue("answer not closed", waitFor(() -> find(decor, q, false) == null, 15000));
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
            ticker.stop();
        }
    }

    /** A recorded chat line without a sender name (an empty caption) shows in the phone player's chat list */
    @Test
    public void chatLineWithoutSenderShowsInRecordedLesson() throws Exception {
        String text = "请打开课本第三页";
        byte[] t = text.getBytes(StandardCharsets.UTF_16LE);
        // The chat record is little-endian: int 0, the character count 8, the 16 UTF-16LE bytes of
        // the text, one zero byte, int 1 and int 0. That makes 4+4+16+1+4+4 = 33 bytes, the 17 +
        // t.length allocated.
        byte[] line = ByteBuffer.allocate(17 + t.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0)
                .putInt(text.length()).put(t).put((byte) 0).putInt(1).putInt(0).array();
        ByteArrayOutputStream chats = new ByteArrayOutputStream(), events = new ByteArrayOutputStream();
        WrfPlayerOpenTest.element(events, 100, UserDataPDU.EVENT_CREATE_OBJ, WrfPlayerOpenTest.whiteboard().toCreateStream());
        // The same record goes into both the chat stream and the event stream at the same time,
        // and wrf is told the chat stream holds 1 element and the event stream 2.
        WrfPlayerOpenTest.element(chats, 200, WrfRecordReaderDef.EVENT_CHAT, line);
        WrfPlayerOpenTest.element(events, 200, WrfRecordReaderDef.EVENT_CHAT, line);
        File wrf = WrfPlayerOpenTest.wrf("nosender.wrf", 6000, new byte[0], chats.toByteArray(), 1, events.toByteArray(), 2);

        ClockTicker ticker = new ClockTicker();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrfPlayerMainActivity.class);
        intent.putExtra("TestWrfUrl", wrf.getAbsolutePath());
        ActivityController<WrfPlayerMainActivity> controller = Robolectric.buildActivity(WrfPlayerMainActivity.class, intent).setup().visible();
        Activity activity = controller.get();
        try {
            View decor = activity.getWindow().getDecorView();
            View resume = activity.findViewById(R.id.btn_resumeplay);
            assertTrue("chat line not shown", waitFor(() -> {
                if (resume.isShown()) resume.performClick();
                ListView chat = find(decor, ListView.class, true);
                return chat != null && chat.getCount() == 1;
            }, 15000));
            ListView chat = find(decor, ListView.class, true);
            String shown = ((TextView) chat.getAdapter().getView(0, null, chat).findViewById(R.id.chatitemcontent)).getText().toString();
            // endsWith lets the list item put something before the text; the text itself must come
            // last and be complete.
            assertTrue(shown, shown.endsWith(text));
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
            ticker.stop();
        }
    }
}
