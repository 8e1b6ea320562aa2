/*
 * Checks under Robolectric that pictures a pupil or teacher supplies go through the upload SDK to
 * UploadStandIn, and that the keys it stored appear in what each screen then posts to
 * StandInServer. setUp starts both servers and boots the app with its domain set to the backend.
 * Each screen is opened through open, which records its controller so tearDown can run it down.
 * Tests wait in bounded loops of StartTest.idle, then read cloud.files() for the stored keys and
 * submitted for the posted body. The teacher marking tests also serve an answer list and its
 * pictures from a MockWebServer that openMarking or the test sets up.
 */
package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.quatenex.netstudy.StartTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieSyncManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.web.BaseWebAppInterface;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerActivity;
import net.quatenex.netstudy.phone.business.exer.doodle.presenter.DoodleTask;
import net.quatenex.netstudy.phone.business.exer.doodle.ui.NewDoodleActivity;
import net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.adapter.ResultPicAdapter;
import net.quatenex.netstudy.phone.business.personal.info.EditAvatarActivity;
import net.quatenex.netstudy.standin.UploadStandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pictures the user gives reach the upload cloud's stand-in through the upload SDK, and their keys
 * reach the backend stand-in with what the screen submits.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.umeng"})
public class UploadsTest {
    // Backend that answers from src/test/resources/netstudy-server and records what is posted to
    // it; submitted and the marking test read those posts through posted().
    private StandInServer server;
    // Upload cloud receiver. files() maps each stored key, such as zj/upload/exer/7/..., to the
    // bytes received.
    private UploadStandIn cloud;
    // Serves the marking answers and their pictures. It is started only by the tests that need it,
    // but tearDown shuts it after every test.
    private final okhttp3.mockwebserver.MockWebServer pictures = new okhttp3.mockwebserver.MockWebServer();
    private Application app;
    // Every activity opened through open is kept here so tearDown can destroy each of them in
    // turn.
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        cloud = new UploadStandIn();
        cloud.start();
        // The backend must already be started, because boot writes its domain into the app's
        // preference file before the application is created.
        app = StartTest.boot(server.domain());
        // Sets the app status to STATUS_NORMAL, since the screens in these tests are opened
        // directly without going through the splash.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() throws Exception {
        // the screens leave the activity stack the app keeps, as when they close
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // The cloud stops before the backend, and the picture server is shut last.
        cloud.stop();
        server.shutdown();
        pictures.shutdown();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity from create through resume. The controller is kept for
        // tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void pupilsPhotoAnswerIsUploadedAndSubmitted() throws Exception {
        // exerId=7 in the route is the id that the uploaded keys are checked against below, under
        // zj/upload/exer/7/.
        Intent open = new Intent(app, AnswerActivity.class).putExtra("url", "/app/exer/student/cardDetail-question.htm?exerId=7");
        AnswerActivity answer = open(AnswerActivity.class, open);
        RecyclerView list = (RecyclerView) answer.findViewById(net.quatenex.netstudy.phone.R.id.recyclerView);
        // Waits up to about ten seconds for the question list to hold at least three rows: the
        // header and two questions.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            idle(100);
        }
        // the essay question (the second row after the header) offers "pick pictures"
        list.scrollToPosition(2);
        // Measures and lays out the list by hand at 720x1000. Without a layout pass,
        // findViewHolderForAdapterPosition has no holder to return for position 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        View pick = list.findViewHolderForAdapterPosition(2).itemView.findViewById(net.quatenex.netstudy.phone.R.id.choosepic);
        pick.performClick();
        // The picker is started for a result; the test only reads its intent and answers it
        // itself.
        Intent picker = shadowOf(answer).getNextStartedActivityForResult().intent;
        // Two temporary files ending in .jpg, holding short text, are returned as the picker's
        // selection.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture("one"), picture("two")));
        // Delivers the picked paths under media_selection. The test then expects one stored file
        // per picture.
        shadowOf(answer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("media_selection", picked));
        // Waits until both uploads have landed, then idles a little longer so the screen can
        // record their keys.
        for (int i = 0; i < 100 && cloud.files().size() < 2; i++) {
            idle(100);
        }
        idle(300);
        Map<String, byte[]> files = cloud.files();
        assertEquals(files.keySet().toString(), 2, files.size());

        // Back asks whether to leave; tapping the dialog's 退出 button sends the answer submit read
        // below.
        answer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        click(ShadowDialog.getLatestDialog(), "退出");
        String submitted = submitted("/app/exer/student/cardDetail-questionSubmit.htm");
        for (String key : files.keySet()) {
            // Each key must start with zj/upload/exer/7/ and, with its first three characters
            // (zj/) dropped, appear in the submitted body. For example, zj/upload/exer/7/x.jpg
            // must show up as upload/exer/7/x.jpg.
            assertTrue(key + " in " + submitted, key.startsWith("zj/upload/exer/7/") && submitted.contains(key.substring(3)));
        }
    }

    /** 做作业 (no card): the pupil deletes the only picture while it uploads; its upload ends in the shown list, not a crash. */
    @Test
    public void onlyPictureDeletedWhileItUploadsKeepsTheHomeworkOpen() throws Exception {
        Intent open = new Intent(app, SelfReviseActivity.class).putExtra("url", "/app/exer/student/doExer.htm?exerId=7");
        SelfReviseActivity exer = open(SelfReviseActivity.class, open);
        // The path format with its <UUID> and <extName> parts is what the picture's upload key is
        // expected to follow, under the zj/ prefix checked at the end.
        NoCardExerEntity loaded = new NoCardExerEntity();
        loaded.setPathFormat("upload/exer/7/<UUID>.<extName>");
        // Hands the screen a loaded exercise through its success callback instead of waiting for a
        // server answer.
        exer.NoCardReviseSuccess(loaded);
        exer.findViewById(net.quatenex.netstudy.phone.R.id.choosepic).performClick();
        Intent picker = shadowOf(exer).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture("one")));
        shadowOf(exer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("media_selection", picked));
        RecyclerView list = (RecyclerView) exer.findViewById(net.quatenex.netstudy.phone.R.id.recyclerView);
        // Lays out the list so that position 0 has a view holder whose delete button can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        // Deletes the only picture right after it was picked, while its upload is still running.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(net.quatenex.netstudy.phone.R.id.del).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // Waits for the upload that was already under way to reach the cloud.
        for (int i = 0; i < 100 && cloud.files().isEmpty(); i++) {
            idle(100);
        }
        idle(300);
        assertEquals(cloud.files().keySet().toString(), 1, cloud.files().size());
        // The screen must still be open after that upload ends.
        assertFalse(exer.isFinishing());
        List<ResultPicEntity> shown = ((ResultPicAdapter) list.getAdapter()).getData();
        assertEquals(1, shown.size());
        // The finished upload puts its picture back in the list: one entry with status 1, whose
        // path with zj/ in front is a stored key.
        assertTrue(shown.get(0).getPath(), shown.get(0).getStatus() == 1 && cloud.files().containsKey("zj/" + shown.get(0).getPath()));
    }

    /** A picture whose upload failed: its retry icon uploads it again and tells the screen of no deletion. */
    @Test
    public void retryingAFailedPictureReportsNoDeletion() throws Exception {
        // Collects every path the adapter reports as deleted; an empty list after the click means
        // none was reported.
        List<String> deleted = new ArrayList<>();
        RecyclerView list = pictureList(deleted);
        // imagefail is the icon shown on a picture whose upload failed; clicking it starts the
        // upload again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(net.quatenex.netstudy.phone.R.id.imagefail).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(new ArrayList<String>(), deleted);
    }

    /** Deleting the only picture: the screen is told once the picture has left the list, so it counts none. */
    @Test
    public void deletedPictureIsReportedAfterItLeavesTheList() throws Exception {
        final List<Integer> counted = new ArrayList<>();
        final RecyclerView list = pictureList(null);
        ((ResultPicAdapter) list.getAdapter()).setDeleteItemListener(path -> counted.add(list.getAdapter().getItemCount()));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(net.quatenex.netstudy.phone.R.id.del).performClick();
        assertEquals(Arrays.asList(0), counted);
    }

    /** A laid-out picture list holding one picture whose upload failed; the paths reported deleted go to the given list. */
    private RecyclerView pictureList(List<String> deleted) throws Exception {
        // An opened activity provides the context the list is built in; the notice screen serves
        // only as that host.
        Activity host = open(net.quatenex.netstudy.phone.business.notice.PhoneNoticeActivity.class, new Intent(app, net.quatenex.netstudy.phone.business.notice.PhoneNoticeActivity.class));
        ResultPicAdapter adapter = new ResultPicAdapter(net.quatenex.netstudy.phone.R.layout.kh_phone_im_im_simple_answer_pic, null);
        if (deleted != null) {
            // Only when a list is given is the deletion listener set; the other test sets its own.
            adapter.setDeleteItemListener(deleted::add);
        }
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new android.support.v7.widget.GridLayoutManager(host, 4));
        list.setAdapter(adapter);
        String one = picture("one");
        adapter.setPicCallback(new ArrayList<>(Arrays.asList(one)), 2, 0);
        // setReUpload with this path format leaves the one picture in the failed-upload state that
        // the callers click on.
        adapter.setReUpload("upload/exer/7/<UUID>.<extName>", 2, one, 0);
        // A 720x400 layout with four grid columns gives position 0 a laid-out view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teachersDoodledMarkingIsUploadedAndSaved() throws Exception {
        // the marking screen saves the doodled picture and hands it to a DoodleTask on a worker
        Bitmap doodle = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        red.setStrokeWidth(6);
        // Draws a red diagonal on a 300x200 bitmap so that the stored upload can later be decoded
        // and its width checked.
        new Canvas(doodle).drawLine(20, 20, 280, 180, red);
        File file = File.createTempFile("doodle-", "_jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            doodle.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The last two paths are what the test expects afterwards: the first is stored under zj/
        // and is named as newFilePath in the save post.
        DoodleTask task = new DoodleTask(app, "11000", file, "p1", "7", "3", "a9", "8", "CARD_EXER", "",
                "upload/exer/7/one_new_1.png", "upload/exer/7/one.png");
        // Runs the task on its own thread while the loop below idles the main looper, so that any
        // work it posts to the main thread still runs.
        Thread worker = new Thread(task);
        worker.start();
        // Waits up to about ten seconds for the worker thread to end.
        for (int i = 0; i < 100 && worker.isAlive(); i++) {
            idle(100);
        }
        assertEquals(DoodleTask.STATUS_SUCCESS, task.getStatus());
        byte[] uploaded = cloud.files().get("zj/upload/exer/7/one_new_1.png");
        assertNotNull(cloud.files().keySet().toString(), uploaded);
        // Decoding the stored bytes must give back the 300-pixel width, so the stored file is the
        // drawn picture and not empty.
        assertEquals(300, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        String saved = submitted("/app/exer/teacher/answerCorrect-save.htm");
        assertTrue(saved, saved.contains("\"newFilePath\":\"upload/exer/7/one_new_1.png\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markingAFreshPageIsSavedWithTheShownButton() throws Exception {
        // NO_CARD_EXER mode is appended to the marking route as its query.
        Activity marking = openMarking("answerMode=NO_CARD_EXER");
        // the page turns' own save is no button of the user's: tapped on a fresh page it had no type to send
        View save = find(marking.getWindow().getDecorView(), "保存");
        // find searches the whole window. The save button may be absent (null) or hidden, but not
        // shown.
        assertTrue("保存 shown", save == null || !save.isShown());
        View score = marking.findViewById(net.quatenex.netstudy.phone.R.id.score_tv);
        // The score button must show its word, be visible and be laid out with a width greater
        // than zero.
        assertTrue("评分 shown", "评分".contentEquals(((TextView) score).getText()) && score.isShown() && score.getWidth() > 0);
        StartTest.savePicture(marking, "phone/doodle-fresh.png");
        score.performClick();
        idle(300);
        // The first support fragment is taken as the score sheet that the tap opened, and its
        // dialog holds the submit button.
        android.support.v4.app.DialogFragment sheet = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) marking).getSupportFragmentManager().getFragments().get(0);
        click(sheet.getDialog(), "提交");
        String saved = submitted("/app/exer/teacher/answerCorrect-save.htm");
        // The save must carry type=0|1|0 and answer.id=a9, the id of the first answer openMarking
        // serves.
        assertTrue(saved, saved.contains("type=0|1|0") && saved.contains("answer.id=a9"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterClearingThenNextPictureIsNotMarked() throws Exception {
        Activity marking = openMarking("answerMode=CARD_EXER");
        // Draws one stroke so the board has marking to clear.
        stroke(marking);
        // Keeps the current board so the check below can tell that clearing replaced it.
        View board = ((ViewGroup) marking.findViewById(net.quatenex.netstudy.phone.R.id.doodle_container)).getChildAt(0);
        marking.findViewById(net.quatenex.netstudy.phone.R.id.btn_clear).performClick();
        click(ShadowDialog.getLatestDialog(), "清空");
        idle(300);
        // Clearing puts a new view into the container rather than erasing the old one in place.
        assertTrue("board rebuilt", board != ((ViewGroup) marking.findViewById(net.quatenex.netstudy.phone.R.id.doodle_container)).getChildAt(0));
        // the cleared picture is saved on the way to the next one, where nobody draws
        marking.findViewById(net.quatenex.netstudy.phone.R.id.next).performClick();
        TextView page = (TextView) marking.findViewById(net.quatenex.netstudy.phone.R.id.page_num);
        // The first answer has two pictures, so the counter reads 2/2 once the second shows. This
        // waits up to about ten seconds for it.
        for (int i = 0; i < 100 && !"2/2".contentEquals(page.getText()); i++) {
            idle(100);
        }
        // Waits until the second picture is on the board before going back.
        board(marking);
        marking.onBackPressed();
        // Back saves first; the loop waits for the screen to finish after that save.
        for (int i = 0; i < 100 && !marking.isFinishing(); i++) {
            idle(100);
        }
        assertTrue("back closes after the save", marking.isFinishing());
        // Exactly one upload is expected: the cleared first picture, named under
        // zj/upload/exer/7/one_new_. The untouched second picture is not sent.
        assertTrue(cloud.files().keySet().toString(), cloud.files().size() == 1
                && cloud.files().keySet().iterator().next().startsWith("zj/upload/exer/7/one_new_"));
        for (RecordedRequest request : server.posted()) {
            // clone reads a copy of the recorded body, so the same request can be read again later
            // by submitted.
            assertFalse("second picture posted as marked", request.getBody().clone().readUtf8().contains("p2"));
        }
    }

    /** Opens teacher marking by its route, its pictures served, and closes the first-use guide. */
    private Activity openMarking(String query) throws Exception {
        Bitmap answer = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        answer.eraseColor(Color.LTGRAY);
        // The grey PNG is kept in a Buffer and cloned for each response, so every picture request
        // gets its own copy of the bytes.
        final okio.Buffer png = new okio.Buffer();
        answer.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // a device's storage, where the screen keeps the pictures it fetches
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the answers to mark (one with two pictures, one with one) and their pictures
        final String answers = "{\"code\":200,\"msg\":\"\",\"data\":{\"url\":\"/app/exer/teacher/answerCorrect.htm\",\"answers\":["
                + "{\"title\":\"第1题\",\"exerId\":\"7\",\"answerId\":\"a9\",\"homeWorkId\":\"3\",\"contents\":["
                + "{\"id\":\"p1\",\"filePath\":\"upload/exer/7/one.png\"},{\"id\":\"p2\",\"filePath\":\"upload/exer/7/two.png\"}]},"
                + "{\"title\":\"第2题\",\"exerId\":\"7\",\"answerId\":\"a10\",\"homeWorkId\":\"3\",\"isLastAnswer\":true,\"contents\":["
                + "{\"id\":\"p3\",\"filePath\":\"upload/exer/7/three.png\"}]}]}}";
        pictures.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(RecordedRequest request) {
                // Any path ending in .png gets the picture. Every other request, including the
                // marking route itself, gets the answer list.
                return request.getPath().endsWith(".png") ? new okhttp3.mockwebserver.MockResponse().setBody(png.clone())
                        : new okhttp3.mockwebserver.MockResponse().setBody(answers);
            }
        });
        // Port 0 lets the loopback server take a free port, which getPort reads back below.
        pictures.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Points the app's download address at this server, where the pictures named by filePath
        // are fetched.
        net.quatenex.netstudy.common.libutil.DataUtil.setData("user_data_train_upload_file_url", "http://127.0.0.1:" + pictures.getPort());
        // the system binds the picture downloader's service (declared in the manifest): Robolectric is handed its binder
        Intent bind = new Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class);
        // Gives Robolectric the downloader service's own binder for this component, so a
        // bindService call from the downloader connects inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), Robolectric.buildService(
                com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class, bind).create().get().onBind(bind));
        String path = "/app/exer/teacher/answerCorrect.htm";
        // Opens marking through the app's route lookup with the served address and query, and the
        // next line builds the activity from the intent it started.
        net.quatenex.netstudy.base.util.PageUtil.startActivity(app, net.quatenex.netstudy.base.nav.util.NavUtil.getNavBean(path),
                "http://127.0.0.1:" + pictures.getPort() + path + "?" + query, null);
        Activity marking = open(NewDoodleActivity.class, shadowOf(app).getNextStartedActivity());
        board(marking);
        // Tapping the guide layer closes the first-use guide so later taps reach the board.
        marking.findViewById(net.quatenex.netstudy.phone.R.id.guide_ll).performClick();
        return marking;
    }

    /** Waits for the marking board to show its picture. */
    private static View board(Activity marking) throws Exception {
        ViewGroup container = (ViewGroup) marking.findViewById(net.quatenex.netstudy.phone.R.id.doodle_container);
        // The loop waits until the container's first child is a DoodleView with a width, meaning
        // the picture has loaded and been laid out.
        for (int i = 0; i < 100 && !(container.getChildCount() > 0 && container.getChildAt(0).getWidth() > 0
                && container.getChildAt(0) instanceof net.quatenex.netstudy.base.component.doodle.DoodleView); i++) {
            idle(100);
        }
        idle(200);
        View board = container.getChildAt(0);
        assertTrue("board shown", board instanceof net.quatenex.netstudy.base.component.doodle.DoodleView && board.getWidth() > 0);
        return board;
    }

    /** Draws a line on the board with a finger. */
    private static void stroke(Activity marking) throws Exception {
        View board = board(marking);
        // One down time is used for the whole gesture, as MotionEvent expects for the events of a
        // single stroke.
        long down = android.os.SystemClock.uptimeMillis();
        // across the middle of the picture
        for (int i = 0; i <= 5; i++) {
            // Six events are sent: down at i=0, moves at i=1 to 4, and up at i=5.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 5 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // Points run from 20%/40% to 70%/90% of the board. On a 300x200 board, for example,
            // they go from (60,80) to (210,180).
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                    board.getWidth() * (2 + i) / 10f, board.getHeight() * (4 + i) / 10f, 0);
            board.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(200);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarIsUploadedAndReachesThePage() throws Exception {
        // The page is served by the backend, whose cookies and bridge the avatar flow runs
        // through.
        Intent open = new Intent(app, WebActivity.class).putExtra("url", server.domain() + "/app/about.htm");
        WebActivity page = open(WebActivity.class, open);
        // on a device a WebView lets CookieSyncManager.getInstance() (WebActivity.onPause) be called
        CookieSyncManager.createInstance(app);
        idle(500);
        // the profile page asks the app's JS bridge for a new avatar
        BaseWebAppInterface bridge = (BaseWebAppInterface) shadowOf(page.getWebView()).getJavascriptInterface("Android");
        // Passes a path format with placeholders and the JavaScript callback name avatarBack,
        // which receives the result.
        bridge.editAvatar("", "upload/avatar/<timestamp>/<UUID>.<extName>", "avatarBack");
        idle(200);
        // The bridge starts the avatar editor for a result; the test builds the editor from that
        // intent itself.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        EditAvatarActivity editor = open(EditAvatarActivity.class, edit.intent);
        // galley chooses the album as the photo source, which starts a picker for a result.
        editor.findViewById(net.quatenex.netstudy.phone.R.id.galley).performClick();
        Intent album = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Returns a temporary file's URI as the chosen photo; the editor then asks for a crop.
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("photo")))));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // the system cropper writes the square it cut to the output the screen gave
        Bitmap square = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        // Writes a 400x400 JPEG to the EXTRA_OUTPUT file the editor gave the cropper.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reports the crop as done, after which the editor uploads and finishes; the loop waits
        // for it to finish.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            idle(100);
        }
        // The test expects two stored files from this one avatar edit.
        assertEquals(cloud.files().keySet().toString(), 2, cloud.files().size());

        // Hands the editor's result code and data back to the page, as the system would on return.
        shadowOf(page).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(200);
        // The last address the WebView loaded is the javascript: call. Each key, with zj/ dropped,
        // must be quoted in its argument list.
        String js = shadowOf(page.getWebView()).getLastLoadedUrl();
        for (String key : cloud.files().keySet()) {
            assertTrue(key + " in " + js, js.startsWith("javascript:avatarBack([") && js.contains("'" + key.substring(3) + "'"));
        }
    }

    // Polls the posted requests for up to about ten seconds, returning the first one whose path
    // starts with the given path. If none arrives, it fails and lists every request the backend
    // saw.
    private String submitted(String path) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (RecordedRequest request : server.posted()) {
                if (request.getPath().startsWith(path)) {
                    // The body is URL-decoded and \/ is turned back into /, so paths inside JSON
                    // can be matched in plain form.
                    return java.net.URLDecoder.decode(request.getBody().clone().readUtf8(), "utf-8").replace("\\/", "/");
                }
            }
            idle(100);
        }
        throw new AssertionError(path + " not posted: " + server.requests());
    }

    private static String picture(String name) throws Exception {
        // A temporary .jpg file that holds only the text "<name> picture". This is enough for byte
        // uploads, but it is not a decodable image.
        File file = File.createTempFile(name + "-", ".jpg");
        Files.write(file.toPath(), (name + " picture").getBytes());
        return file.getPath();
    }

    /** Clicks the view in the dialog that shows the given word. */
    public static void click(Dialog dialog, String word) {
        assertNotNull("dialog", dialog);
        // Searches the dialog's whole window for the word; the test fails if there is no dialog or
        // no match.
        View view = find(dialog.getWindow().getDecorView(), word);
        assertNotNull(word, view);
        view.performClick();
    }

    /** The view under the given one that shows the word, or null. */
    public static View find(View view, String word) {
        // contentEquals compares the shown text, whatever CharSequence holds it, with the word in
        // full.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search goes depth-first over children in index order, so the first match found
            // is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Marking answers that hold no pictures says so, instead of running past the last answer. */
    @Test
    public void markingAnswersWithoutPicturesSaysSo() throws Exception {
        // Serves one answer, marked isLastAnswer, whose contents list is empty.
        final String answers = "{\"code\":200,\"msg\":\"\",\"data\":{\"url\":\"/app/exer/teacher/answerCorrect.htm\",\"answers\":["
                + "{\"title\":\"第1题\",\"exerId\":\"7\",\"answerId\":\"a9\",\"homeWorkId\":\"3\",\"isLastAnswer\":true,\"contents\":[]}]}}";
        pictures.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(RecordedRequest request) {
                // Every path gets the answer list, so no picture is served.
                return new okhttp3.mockwebserver.MockResponse().setBody(answers);
            }
        });
        pictures.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String path = "/app/exer/teacher/answerCorrect.htm";
        net.quatenex.netstudy.base.util.PageUtil.startActivity(app, net.quatenex.netstudy.base.nav.util.NavUtil.getNavBean(path),
                "http://127.0.0.1:" + pictures.getPort() + path + "?answerMode=CARD_EXER", null);
        open(NewDoodleActivity.class, shadowOf(app).getNextStartedActivity());
        View said = null;
        // Checks the latest dialog each round, for up to about five seconds, for the message about
        // empty homework pictures.
        for (int i = 0; i < 50 && said == null; i++) {
            idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            said = dialog == null ? null : find(dialog.getWindow().getDecorView(), "作业图片为空！");
        }
        assertNotNull("says there are no pictures", said);
    }
}
