/*
 * Joins the class screens to a local class server on port 7000, using either an intent carrying
 * the server address or the full ClassEntry sign-in. Each test then pushes PDUs from the server
 * side and waits on the screen, or drives the screen and reads back what the server received. The
 * tests cover chat (text and pictures through a WebDAV disk), the roster, hands-up, the board,
 * desktop share, quick tests, title-bar art and the teacher's roster tools. Joining and tearDown
 * work on shared singletons (MeetingMgr, DesktopShareMgr), so tearDown must exit the meeting
 * before the next test enters.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.ClassEntry.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.MockWebServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import pelbezo.common.HoverButton;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.mtmgr.ClassServerStandIn;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.NotifyUserInfoPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.UserDataPDU;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wcp.ClockTicker;
import pelbezo.wrfplayer.WrfPlayerOpenTest;

/**
 * The class screens joined to the class-server stand-in the way the course list enters them (the
 * server address in the intent, the identity in MeetingMgr): chat, roster, board, desktop share,
 * quick test, hands-up and the teacher's roster tools, on phone and pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ClassScreenTest {

    /**
     * Created lazily by enter, unless a test made it first to set server fields before joining;
     * one per test.
     */
    private ClassServerStandIn server;
    /**
     * Kept so that tearDown can run the screen's lifecycle to destroy.
     */
    private ActivityController<? extends MainActivity> screen;
    private final ClockTicker ticker = new ClockTicker();
    /**
     * WebDAV server for the picture test; started only there, and shut down for every test.
     */
    private final MockWebServer dav = new MockWebServer();

    /**
     * Order matters: the screen is destroyed before MeetingMgr exits, and the server is closed so
     * that the next test can bind port 7000 again.
     */
    @After
    public void tearDown() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        MeetingMgr.getInstance().doExit();
        if (server != null) server.close();
        ticker.stop();
        dav.shutdown();
    }

    /** Enters the class as the course list does and waits for the join */
    private <T extends MainActivity> T enter(Class<T> cls, short wRole) throws Exception {
        // Reuses a server that the test already built, so settings such as netDiskParam survive;
        // meetingMode is set to 0 on every entry.
        if (server == null) server = new ClassServerStandIn(7000);
        server.meetingMode = 0;
        Application app = ClassEntry.app();
        // Join info is set in the MeetingMgr singleton before the activity is built: class 321,
        // times 2, web user 88, with the teacher's name for role 4 and the pupil's otherwise.
        MeetingMgr.getInstance().setJoinInfo(321, (short) 2, 88L, wRole == 4 ? "王老师" : "学生甲", wRole);
        Intent it = new Intent(app, cls).putExtra(MainActivity.EXTRA_SERVER_ADDR, "127.0.0.1")
                .putExtra(MainActivity.EXTRA_MEETING_NAME, "数学第一课");
        ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
        screen = c;
        T main = c.get();
        // Up to 20 s for the join handshake with the class server; the failure message carries the
        // screen's status text.
        assertTrue("not joined: " + main.getStatusText(), waitFor(main::isJoined, 20000));
        return main;
    }

    /** The class list the server sends on joining: a teacher and two pupils; this user (5001) presents */
    private void sendRoster(boolean bTeacher) throws Exception {
        // Presenter 5001 is this user in both layouts: for a pupil it sits at index 1, and for a
        // teacher at index 0.
        NotifyUserInfoPDU pdu = new NotifyUserInfoPDU();
        pdu.dwPresenterUserID = 5001;
        // The web user ids become 87, 88 and 89, so index 1 gets 88, the web id given to
        // setJoinInfo.
        int[] ids = bTeacher ? new int[]{5001, 5002, 5003} : new int[]{9001, 5001, 5002};
        String[] names = {"王老师", "学生甲", "学生乙"};
        for (int i = 0; i < 3; i++) {
            NotifyUserInfoPDU.UserInfo u = new NotifyUserInfoPDU.UserInfo();
            u.dwUserID = ids[i];
            u.ullWebUserID = 87 + i;
            u.szNickName = names[i];
            // Index 0 gets role 4 (teacher) and the others role 2 (pupil); for a pupil, 9001 is
            // therefore the host.
            u.wUserRole = (short) (i == 0 ? 4 : 2);
            pdu.UserList.add(u);
        }
        // Sent from sender 0, the server itself, unlike user data, which comes from 9001.
        server.sendPDU(pdu, 0);
    }

    private void sendUserData(byte channel, byte[] data) throws Exception {
        UserDataPDU pdu = new UserDataPDU();
        pdu.bChannel = channel;
        pdu.Data = data;
        server.sendPDU(pdu, 9001);
    }

    /** A net-object event (create, call) from user 9001 */
    private void sendNetObj(byte event, byte[] body) throws Exception {
        // The net-object payload is one event byte followed by the body, sent on the net-object
        // user-data channel.
        ByteArrayOutputStream ev = new ByteArrayOutputStream();
        ev.write(event);
        ev.write(body);
        sendUserData(UserDataPDU.CHANNEL_NETOBJ, ev.toByteArray());
    }

    /**
     * Requires a real laid-out size as well as visibility, so a zero-size view counts as not
     * shown.
     */
    private static boolean shown(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    @Test
    public void pupilSendsChatAndSeesRoster() throws Exception {
        MainActivity main = enter(MainActivity.class, (short) 2);
        EditText input = (EditText) main.findViewById(R.id.chat_input);
        assertTrue(shown(input) && shown(main.findViewById(R.id.chat_send)));
        // The first click has empty input; only the later "老师好" line may reach the server, since
        // the first command read must carry that text.
        main.findViewById(R.id.chat_send).performClick();
        input.setText("老师好");
        main.findViewById(R.id.chat_send).performClick();
        ByteBuffer sent = server.nextCommand(ChatPDU.CMD, 10000);
        assertNotNull("chat not sent", sent);
        ChatPDU chat = new ChatPDU();
        assertTrue(chat.decode(sent));
        assertEquals("老师好", chat.ChatList.get(0).m_content);
        assertEquals("学生甲", chat.PropMap.get(ChatPDU.SENDERNAME));
        ListView lines = (ListView) main.findViewById(R.id.chat_listview);
        // One line in the list and a cleared input show that the empty send added nothing and the
        // real one was echoed locally.
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("", input.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        WrfPlayerOpenTest.picture(main, "class-phone-chat.png");

        sendRoster(false);
        main.findViewById(R.id.userlist_title_block).performClick();
        final TextView host = (TextView) main.findViewById(R.id.userlist_host_username);
        // For a pupil the host row is the teacher 9001 and the presenter row this user 5001, which
        // leaves only 5002 in the others list, hence a count of 1.
        assertTrue("roster not shown: " + host.getText(), waitFor(() -> host.getText().toString().startsWith("王老师"), 10000));
        assertTrue(((TextView) main.findViewById(R.id.userlist_presenter_username)).getText().toString().startsWith("学生甲"));
        ListView others = (ListView) main.findViewById(R.id.userlist_content_list);
        assertTrue(waitFor(() -> others.getAdapter().getCount() == 1, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(others) && shown(host));
        WrfPlayerOpenTest.picture(main, "class-phone-roster.png");
    }

    /** The picture goes to the net disk the login answer names, its chat line to the class server; a received one is fetched */
    @Test
    public void albumPictureOpensTheSendPage() throws Exception {
        WebDAVStandIn disk = new WebDAVStandIn("pupil", "pw");
        dav.setDispatcher(disk);
        dav.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        server = new ClassServerStandIn(7000);
        // The disk parameter is "URL;user;password" with the same credentials the WebDAV handler
        // was built with.
        server.netDiskParam = "http://127.0.0.1:" + dav.getPort() + "/disk/;pupil;pw";
        MainActivity main = enter(MainActivity.class, (short) 2);
        main.findViewById(R.id.chat_album).performClick();
        // The album button must start a pick for a result; the test answers it with a saved JPEG's
        // file URI.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatUploadImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ChatToPub", false));
        ChatUploadImageActivity upload = Robolectric.buildActivity(ChatUploadImageActivity.class, next).setup().get();
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) upload.findViewById(R.id.photoimg)).getDrawable();
        assertNotNull("picture not shown", shown);
        int px = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getPixel(5, 5);
        // JPEG is lossy, so the check uses thresholds on blue and red rather than an exact colour.
        assertTrue(Integer.toHexString(px), Color.blue(px) > 0xE0 && Color.red(px) < 0x20);
        assertTrue(shown(upload.findViewById(R.id.btn_photosure)));
        upload.findViewById(R.id.btn_photosure).performClick();
        // The upload page finishes once the file is stored and the chat line is sent.
        assertTrue("upload not done", waitFor(upload::isFinishing, 10000));
        ChatPDU chat = new ChatPDU();
        assertTrue(chat.decode(server.nextCommand(ChatPDU.CMD, 10000)));
        assertEquals("1", chat.ChatList.get(0).PropMap.get(ChatPDU.CONIMAGE));
        // The line's content with its braces removed is the file name under /disk/ChatPicture/,
        // where the upload must have put the bytes.
        byte[] put = disk.files.get("/disk/ChatPicture/" + chat.ChatList.get(0).m_content.replaceAll("[{}]", ""));
        assertNotNull("not uploaded", put);

        // The same picture line is echoed back as the teacher's, with chat index 5, so that it
        // lands as the second line and its image is fetched from the disk.
        chat.PropMap.put(ChatPDU.SENDERNAME, "王老师");
        chat.PropMap.put(ChatPDU.CHATINDEX, "5");
        server.sendPDU(chat, 0);
        ListView lines = (ListView) main.findViewById(R.id.chat_listview);
        // Polls until the second row's text carries an image span holding a bitmap, which shows
        // the download finished.
        assertTrue("picture not shown", waitFor(() -> lines.getAdapter().getCount() == 2 && picture(lines, 1) != null, 10000));
        px = picture(lines, 1).getPixel(5, 5);
        assertTrue(Integer.toHexString(px), Color.blue(px) > 0xE0 && Color.red(px) < 0x20);
        WrfPlayerOpenTest.picture(main, "class-phone-chat-picture.png");
        // Resending the same PDU as a delete must remove that line and leave only the pupil's own.
        chat.bMessageType = ChatPDU.MSG_TYPE_DELETE;
        server.sendPDU(chat, 0);
        assertTrue("line not deleted", waitFor(() -> lines.getAdapter().getCount() == 1, 10000));
    }

    private static Bitmap picture(ListView lines, int n) {
        // Builds row n straight from the adapter and reads its content text; a picture line
        // carries its image as an ImageSpan.
        CharSequence text = ((TextView) lines.getAdapter().getView(n, null, lines).findViewById(R.id.chatitemcontent)).getText();
        android.text.style.ImageSpan[] spans = text instanceof android.text.Spanned
                ? ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.ImageSpan.class) : null;
        // Null when the text is not spanned or has no image span; otherwise the bitmap of the
        // first span.
        return spans == null || spans.length == 0 ? null : ((android.graphics.drawable.BitmapDrawable) spans[0].getDrawable()).getBitmap();
    }

    @Test
    public void handsUpReachesClassServer() throws Exception {
        MainActivity main = enter(MainActivity.class, (short) 2);
        sendRoster(false);
        main.findViewById(R.id.userlist_title_block).performClick();
        final View call = main.findViewById(R.id.userlist_host_usercall_btn);
        // The call button appears only after the roster arrives and the roster panel is opened.
        assertTrue("no call button", waitFor(() -> call.getVisibility() == View.VISIBLE, 10000));
        call.performClick();
        ByteBuffer sent = server.nextCommand(NotifyUserStatusInfoPDU.CMD, 10000);
        assertNotNull("hands-up not sent", sent);
        NotifyUserStatusInfoPDU pdu = new NotifyUserStatusInfoPDU();
        assertTrue(pdu.decode(sent));
        assertEquals(5001, pdu.UserStatusInfoData.TargetUserID);
        // The raise-hand bit must be set within the mask and aimed at this user, 5001.
        assertEquals(UserStatusMgr.STATUS_RAISE_HAND, pdu.UserStatusInfoData.UserStatus & pdu.UserStatusInfoData.UserStatusMask);

        // the title bar's back leaves the class after a confirmation
        main.findViewById(R.id.nav_back_btn).performClick();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirming the dialog must both finish the activity and log out of the meeting.
        assertTrue(!MeetingMgr.getInstance().isMeetingLogined());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void boardShowsPageAndStrokeFromClassServer() throws Exception {
        MainActivityHD main = enter(MainActivityHD.class, (short) 2);
        RemoteDocument board = WrfPlayerOpenTest.whiteboard();
        // Creating the board object from user 9001 must make it the view's current document, which
        // is matched by net class id.
        sendNetObj(UserDataPDU.EVENT_CREATE_OBJ, board.toCreateStream());

        final VPDocView view = (VPDocView) main.findViewById(R.id.ViewSynDsView2);
        assertTrue("board not shown", waitFor(() -> view.getCurDoc() != null, 10000));
        assertEquals(board.getNetClassID().toString(), view.getCurDoc().getNetClassID().toString());

        // A call on that same object adds one red stroke; a count of 1 shows it reached the
        // current page.
        sendNetObj(UserDataPDU.EVENT_CALL_OBJ, WrfPlayerOpenTest.strokeCall(board, Color.RED));
        assertTrue("stroke not on the page",
                waitFor(() -> view.getCurDoc().getCurrentPage().mAnnotationList.size() == 1, 10000));
        assertTrue(shown(view));
        WrfPlayerOpenTest.picture(main, "class-pad-board.png");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void desktopShareFrameShows() throws Exception {
        MainActivityHD main = enter(MainActivityHD.class, (short) 2);
        // share started by user 9001 for everyone (method 1: screen pictures)
        ByteArrayOutputStream start = new ByteArrayOutputStream();
        VPByteStreamImpl s = new VPByteStreamImpl(start);
        // A share-start message from 9001; the existing comment gives its meaning.
        s.writeShort(0x09);
        s.writeInt(9001);
        s.writeInt(0);
        s.writeShort(1);
        sendUserData(UserDataPDU.CHANNEL_DESKTOPSHARE, start.toByteArray());
        final View vnc = main.findViewById(R.id.dsview_vnc);
        assertTrue("share view not shown", waitFor(() -> shown(vnc), 10000));

        // resolution 640x320, then one JPEG rect, all green
        sendUserData(UserDataPDU.CHANNEL_DESKTOPSHARE, DesktopShareTest.resolution(640, 320));
        Bitmap green = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        sendUserData(UserDataPDU.CHANNEL_DESKTOPSHARE, DesktopShareTest.screenRect(640, 320, 2, jpeg.toByteArray()));

        // Green above 0xF0 allows for JPEG loss; the bitmap is static in DesktopShareMgr, so it is
        // read without the view.
        assertTrue("frame not drawn", waitFor(() -> DesktopShareMgr.getMemBitmap() != null
                && Color.green(DesktopShareMgr.getMemBitmap().getPixel(10, 10)) > 0xF0, 10000));
        // the next rect is asked for on the user-data channel
        ByteBuffer ask = server.nextCommand(UserDataPDU.CMD, 10000);
        assertNotNull("next rect not asked for", ask);
        UserDataPDU back = new UserDataPDU();
        // The request comes back wrapped as a forwarded user-data PDU, so it is decoded with
        // decodeForwarded.
        assertTrue(back.decodeForwarded(ask));
        assertEquals(UserDataPDU.CHANNEL_DESKTOPSHARE, back.bChannel);
        assertEquals(0x06, back.Data[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // The loading overlay must be hidden once a frame has been drawn.
        assertEquals(View.GONE, main.findViewById(R.id.dsview_loading).getVisibility());
        WrfPlayerOpenTest.picture(main, "class-pad-deskshare.png");
    }

    @Test
    public void quickTestArrivesAndAnswerGoesBack() throws Exception {
        MainActivity main = enter(MainActivity.class, (short) 2);
        answerQuickTest(main, "class-phone-qexam.png");
        // On the phone the chat and ask tabs must be visible again after submitting.
        assertTrue("tabs not back", shown(main.findViewById(R.id.chataskviewpager)));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void quickTestOnPad() throws Exception {
        MainActivityHD main = enter(MainActivityHD.class, (short) 2);
        answerQuickTest(main, "class-pad-qexam.png");
        // On the pad the option box's parent panel must be gone after submitting.
        assertEquals("panel not closed", View.GONE, ((View) main.findViewById(R.id.FastTestOptionBox).getParent()).getVisibility());
    }

    private void answerQuickTest(MainActivity main, String picture) throws Exception {
        FastTestCreateClosePDU test = new FastTestCreateClosePDU();
        // 87 is the web user id that sendRoster gives the teacher.
        test.ullWebUserID = 87;
        test.setTypeAndOption(1, 4);
        server.sendPDU(test, 0);
        final ViewGroup options = (ViewGroup) main.findViewById(R.id.FastTestOptionBox);
        assertTrue("quick test not shown", waitFor(() -> shown(options) && options.getChildCount() > 0, 10000));
        // Buttons are found by their getCripShort value, so option 2 is the one whose value is 2.
        HoverButton b = findOption(options, 2);
        assertNotNull(b);
        // A single ACTION_UP at (5, 5) is dispatched to pick the option.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        WrfPlayerOpenTest.picture(main, picture);
        Thread.sleep(1100);
        main.findViewById(R.id.FastTestBtnSubmit).performClick();
        ByteBuffer sent = server.nextCommand(FastTestAnswerPDU.CMD, 10000);
        assertNotNull("answer not sent", sent);
        FastTestAnswerPDU answer = new FastTestAnswerPDU();
        assertTrue(answer.decode(sent));
        // Option n sets bit n, so picking option 2 sends 1 << 2 = 4; the web user id is the 88
        // given at join.
        assertEquals(1 << 2, answer.bAnswer);
        assertEquals(88L, answer.ullWebUserID);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first HoverButton with the given value, or null if the
     * tree has none.
     */
    public static HoverButton findOption(View v, int n) {
        if (v instanceof HoverButton && ((HoverButton) v).getCripShort() == n) return (HoverButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HoverButton b = findOption(((ViewGroup) v).getChildAt(i), n);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Entered from the class list with a gift service and an evaluation page: back, gift and evaluate differ in shape and colour */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void titleBarButtonsDiffer() throws Throwable {
        // This class has no rule, so the full sign-in entry is built by hand; before starts the
        // mock site, and the finally block runs after even when an assertion fails.
        ClassEntry entry = new ClassEntry();
        entry.before();
        try {
            MainActivity main = entry.enter("GiftURL=" + entry.siteURL("/gift.action?") + "\r\nGiftToken=tk\r\n"
                    + "EvaluateURL=" + entry.siteURL("/evaluate.action") + "\r\n");
            shadowOf(Looper.getMainLooper()).idle();
            // One sampled colour per button; the set size of 3 later proves the three colours
            // differ.
            java.util.Set<Integer> fills = new java.util.HashSet<>();
            for (int id : new int[]{R.id.nav_back_btn, R.id.nav_gift_btn, R.id.nav_evaluate_btn}) {
                android.widget.ImageView b = (android.widget.ImageView) main.findViewById(id);
                assertTrue(shown(b));
                Bitmap art = ((android.graphics.drawable.BitmapDrawable) b.getDrawable()).getBitmap();
                // a shape, not a square: its corner is clear
                assertEquals(0, Color.alpha(art.getPixel(0, 0)));
                // Sampled 4 px in from the right edge at mid height, inside the shape.
                fills.add(art.getPixel(art.getWidth() - 4, art.getHeight() / 2));
            }
            assertEquals("colours alike", 3, fills.size());
            WrfPlayerOpenTest.picture(main, "class-pad-titlebar.png");
        } finally {
            entry.after();
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void teacherOpensRosterTools() throws Exception {
        // Role 4 enters as teacher, so the teacher's name is set at join.
        MainActivityTeacherHD main = enter(MainActivityTeacherHD.class, (short) 4);
        // The teacher roster makes this user, 5001, the first entry, with role 4.
        sendRoster(true);
        Thread.sleep(2100);
        View user = main.findViewById(R.id.nav_user_btn);
        assertTrue(shown(user));
        user.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("roster tools not opened", next);
        assertEquals(UserListTeacherActivity.class.getName(), next.getComponent().getClassName());
        UserListTeacherActivity tools = Robolectric.buildActivity(UserListTeacherActivity.class, next).setup().get();
        final ListView list = (ListView) tools.findViewById(R.id.userlist_content_list);
        // The tools page lists all three users, this teacher included, unlike the pupil panel's
        // others list.
        assertTrue("users listed: " + list.getAdapter().getCount(), waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(list));
        WrfPlayerOpenTest.picture(main, "class-pad-teacher.png");
        WrfPlayerOpenTest.picture(tools, "class-pad-teacher-roster.png");
    }
}
