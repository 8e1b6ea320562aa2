/*
 * Checks that BugReport.init installs a default uncaught-exception handler that writes one crash
 * log file and still passes the throwable to the handler that was installed before it. The test
 * puts a recording handler in place first, then restores the original in finally so other tests
 * keep the usual JVM behaviour.
 */
package com.ixnevel.corelib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An uncaught exception leaves a crash log and still reaches the handler installed before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BugReportTest {

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        // Saved so the process-wide handler can be restored whatever the outcome.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // Installed before init so BugReport picks this recorder up as the previous handler it
        // must chain to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            BugReport.init(app);
            RuntimeException boom = new RuntimeException("boom");
            // Calls the installed handler directly instead of throwing on a thread, so the test
            // thread is not killed.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            assertEquals(boom, handedOn[0]);
            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            assertNotNull(logs);
            // Exactly one file: a second log or no log means the handler wrote the wrong number of
            // reports.
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("java.lang.RuntimeException: boom"));
        } finally {
            // Restores the handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
