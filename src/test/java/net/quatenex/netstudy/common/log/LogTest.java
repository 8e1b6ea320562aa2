/*
 * Drives Log end to end: register the context, put the exer tag into file mode, report two info
 * entries, then poll the dated path that GenericFilePathBuilder computes until the second entry
 * appears. The test treats the file write as possibly delayed after reportLog returns, so it reads
 * in a loop instead of once.
 */
package net.quatenex.netstudy.common.log;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import net.quatenex.netstudy.common.TestContextUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.log.core.write.file.FileLogWriter;
import net.quatenex.netstudy.common.log.generic.GenericFilePathBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tag set to file mode gets its reports appended, with their metadata, to the tag's dated log file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogTest {

    @Test
    public void fileModeAppendsReportsToTheTagsLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestContextUtil("http://127.0.0.1"), app);
        Log log = new Log(Log.LEVEL_DEBUG, app);
        // Only this tag is switched to file mode; the logger itself was created at debug level.
        log.setLogMode("exer", Log.MODE_FILE, null);
        log.reportLog("exer", "first entry", Log.LEVEL_INFO);
        log.reportLog("exer", "second entry", Log.LEVEL_INFO);

        String path = new GenericFilePathBuilder().build(Log.LEVEL_INFO, "exer");
        String content = null;
        // Up to 200 tries 20 ms apart, about 4 seconds; if the file never appears, content stays
        // null and the first assertion fails with a NullPointerException.
        for (int i = 0; i < 200; i++) {
            content = FileUtil.isExists(path) ? FileUtil.readFileByLines(path) : null;
            if (content != null && content.contains("second entry")) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue(content.contains("content : first entry"));
        assertTrue(content.contains("content : second entry"));
        // The writer's separator in the file shows each report was written as its own record, with
        // content lines prefixed by "content : ".
        assertTrue(content.contains(FileLogWriter.separator));
    }
}
