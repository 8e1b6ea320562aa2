package net.quatenex.netstudy.tinker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.StandInServer;
import net.quatenex.netstudy.StartTest;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.tinker.util.TinkerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** A patch the server names is downloaded and handed to Tinker; it is applied only with enough free space and memory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TinkerUtilsTest {

    @Test
    public void patchIsRefusedWithoutSpaceOrMemory() {
        // 60 × 1024 × 1024 = 62,914,560 bytes of free space required.
        long need = 60L * 1024 * 1024;
        // 4096-byte blocks: 20000 free is about 78 MB, 10000 about 39 MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 20000, 20000);
        // About 78 MB free covers the 60 MB need, so only the second argument decides: 128 passes
        // with 0, while 32 gives ERROR_PATCH_MEMORY_LIMIT.
        assertEquals(0, TinkerUtils.checkForPatchRecover(need, 128));
        assertEquals(TinkerUtils.ERROR_PATCH_MEMORY_LIMIT, TinkerUtils.checkForPatchRecover(need, 32));

        // About 39 MB free is below the 60 MB need, so even 128 gives ERROR_PATCH_ROM_SPACE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10000, 10000);
        assertEquals(TinkerUtils.ERROR_PATCH_ROM_SPACE, TinkerUtils.checkForPatchRecover(need, 128));
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    @Config(application = NetstudyApplication.class, instrumentedPackages = {"com.umeng"})
    public void patchIsDownloadedAndHandedToTinkerWithTheSavedFile() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        try {
            // External storage is reported as mounted before the download starts, so the code
            // under test sees storage it can write to.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            StartTest.boot(server.domain());
            // The URL names the same file the final assertion reads from the test resources, so
            // the downloaded copy can be compared against it.
            ContextUtil.getContext().checkAndInstallTinkerApk("2", server.domain() + "/app/update/patch.apk", "");

            // the app's patch listener logs each file Tinker receives
            Pattern received = Pattern.compile("receive a patch file: (.*), file size:\\d+");
            String path = null;
            // Polls up to 100 rounds of 50 ms. Each round rescans every "tinker" log entry, and a
            // later match overwrites an earlier one, so path ends as the last file logged in the
            // first round that found any.
            for (int i = 0; i < 100 && path == null; i++) {
                Thread.sleep(50);
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tinker")) {
                    Matcher matcher = received.matcher(item.msg);
                    path = matcher.find() ? matcher.group(1) : path;
                }
            }
            assertNotNull("Tinker got no patch", path);
            assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/netstudy-server/app/update/patch.apk")),
                    Files.readAllBytes(Paths.get(path)));
        } finally {
            server.shutdown();
        }
    }
}
