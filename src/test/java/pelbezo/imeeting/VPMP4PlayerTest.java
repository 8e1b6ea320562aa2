/*
 * Opens VPMP4PlayerMainActivity on an mp4 address served by a local MockWebServer. Robolectric's
 * ShadowMediaPlayer is given the clip's duration and, through a create listener, its video size.
 * One test checks that the player got the address and that the video area fills the window height.
 * It then taps the main box and expects the seek bar and action bar to show, and saves a picture.
 * The other test checks that a 0x0 audio-only clip starts playing. Both tests advance the main
 * looper in short slices, and each shuts its own server down at the end.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import pelbezo.wrfplayer.WrfPlayerOpenTest;

/** The MP4 player plays its stream in a full-screen video area; a tap shows the title and control bars. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VPMP4PlayerTest {

    /**
     * Created by open and shut down at the end of each test; a failed assertion before that point
     * leaves it running.
     */
    private MockWebServer stream;
    /**
     * The same string is registered with ShadowMediaPlayer and passed to the activity, so the
     * data-source check compares identical values.
     */
    private String url;

    /** Opens the player on an mp4 of the given video size, served by a local stream. */
    private VPMP4PlayerMainActivity open(String path, String title, int width, int height) throws Exception {
        stream = new MockWebServer();
        // Answers every request with an empty default response, because playback itself is
        // simulated by ShadowMediaPlayer.
        stream.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest r) {
                return new MockResponse();
            }
        });
        stream.start();
        url = "http://127.0.0.1:" + stream.getPort() + path;
        // MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Runs for each MediaPlayer created afterwards and writes the shadow's videoWidth and
        // videoHeight fields by reflection, using the sizes captured from open's arguments.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume; visible() attaches its
        // window so its views are measured and laid out.
        return Robolectric.buildActivity(VPMP4PlayerMainActivity.class,
                new Intent(app, VPMP4PlayerMainActivity.class).putExtra("Title", title).putExtra("URLMP4", url))
                .setup().visible().get();
    }

    @Test
    public void mp4PlayerShowsVideoAreaAndControlBar() throws Exception {
        // a 640x360 video, as a real stream has a size
        VPMP4PlayerMainActivity a = open("/lesson.mp4", "数学第一课", 640, 360);
        // Twenty rounds of a 50 ms real sleep plus 50 ms of looper time, about one second in all,
        // let background threads and posted callbacks progress together.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // the first screen of this JVM: the address reached the player
        assertEquals(DataSource.toDataSource(url), shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "m_MediaPlayer")).getDataSource());
        View video = a.findViewById(R.id.surfaceView);
        // With a 640x360 video in a 640x360dp landscape window, the video area is expected to be
        // as tall as the whole decor view.
        assertEquals(a.getWindow().getDecorView().getHeight(), video.getHeight());
        assertTrue(video.getWidth() > 0);

        View box = a.findViewById(R.id.mainview_box);
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point (200, 200) form a tap. The 600 ms
        // idle lets any delayed reaction to it run.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar);
        assertTrue(bar.isShown());
        // Requiring more than 200 px shows the bar is stretched across the screen, not merely
        // present.
        assertTrue(bar.getWidth() > 200);
        assertTrue(a.findViewById(R.id.actionBarContainer).getHeight() > 0);
        WrfPlayerOpenTest.picture(a, "mp4player.png");
        stream.shutdown();
    }

    /** An audio-only lesson has no video size: it is prepared once and plays */
    @Test
    public void audioOnlyMp4Plays() throws Exception {
        VPMP4PlayerMainActivity a = open("/lesson-audio.mp4", "听力第一课", 0, 0);
        MediaPlayer mp = (MediaPlayer) ReflectionHelpers.getField(a, "m_MediaPlayer");
        boolean playing = false;
        // Polls up to 40 times at 50 ms each, about two seconds, and stops as soon as the player
        // reports it is playing.
        for (int i = 0; i < 40 && !playing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            playing = mp.isPlaying();
        }
        assertTrue("the audio-only lesson does not play", playing);
        stream.shutdown();
    }
}
