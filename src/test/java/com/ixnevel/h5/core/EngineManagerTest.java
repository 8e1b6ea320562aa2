/*
 * Runs a short recording through EngineManager and checks that the end callback reports code 0. It
 * then checks that the result names an audioPath of <record dir>/<tokenId>.wav and that this file
 * holds a well-formed RIFF/WAVE header. The test waits on a latch that onEnd releases, because the
 * end is reported asynchronously after stopRecord.
 */
package com.ixnevel.h5.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.constraint.ResultBody;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A take is recorded as a wav named by its tokenId in the record folder, where playback looks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineManagerTest {

    @Test
    public void takeIsSavedAsWavUnderItsTokenId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final JSONObject[] result = new JSONObject[1];
        // Integer.MIN_VALUE marks "onEnd never ran", so it can't be mistaken for the success code
        // 0.
        final int[] endCode = {Integer.MIN_VALUE};
        // Released once by onEnd; the test blocks on it instead of polling.
        final CountDownLatch ended = new CountDownLatch(1);
        EngineManager engine = new EngineManager(activity);
        engine.addSingCallBack(new EngineManager.SingCallBack() {
            @Override
            public void OnResult(JSONObject json) {
                result[0] = json;
            }

            @Override
            public void OnError(String content, String type) {
            }

            @Override
            public void onEnd(ResultBody resultBody) {
                endCode[0] = resultBody.getCode();
                ended.countDown();
            }

            @Override
            public void OnReadyCompelete() {
            }

            @Override
            public void onRecordStop() {
            }
        });
        engine.initEngine();
        engine.startRecord("good morning", "en.sent.score");
        // Keeps recording for a moment so some audio is captured before stop.
        Thread.sleep(100);
        engine.stopRecord();
        // Fails the test if onEnd does not arrive within 5 seconds.
        assertTrue(ended.await(5, TimeUnit.SECONDS));

        assertEquals(0, endCode[0]);
        assertNotNull(result[0]);
        // The expected path is built from the tokenId in the result, so audioPath must follow
        // exactly this layout.
        File wav = new File(AiUtil.externalFilesDir(activity) + "/record/" + result[0].getString("tokenId") + ".wav");
        assertEquals(wav.getAbsolutePath(), result[0].getString("audioPath"));
        byte[] header = new byte[12];
        try (FileInputStream in = new FileInputStream(wav)) {
            // A short read would leave the header partly zero and make the RIFF checks
            // meaningless.
            assertEquals(12, in.read(header));
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        // Bytes 4-7 hold the RIFF chunk size, read low byte first. It must equal the file length
        // minus 8, so a 3244-byte file must store 3236. The long cast on the top byte keeps a
        // value of 128 or more from sign-extending.
        assertEquals(wav.length() - 8, (header[4] & 0xff) | (header[5] & 0xff) << 8 | (header[6] & 0xff) << 16 | (long) (header[7] & 0xff) << 24);
    }
}
