/*
 * Runs one ordered pass over FileUtil on the Robolectric file system: save a JSON string, resolve
 * its path, read it back, append twice to a nested log, size the tree, parse a URL's name and
 * extension, then delete the tree. Each step relies on the files the earlier steps leave, so the
 * assertions must keep this order.
 */
package net.quatenex.netstudy.common.libutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Files named by relative paths live under BASE_DIR; whole directories are sized and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Test
    public void relativePathsResolveUnderBaseDirAndDirectoriesAreHandledWhole() throws Exception {
        assertTrue(FileUtil.saveFile("{\"a\":1}", "/advertisement/ad.json"));
        // A relative path is joined onto BASE_DIR, and the next check shows that a path already
        // starting with BASE_DIR resolves to the same file.
        assertEquals(new File(FileUtil.BASE_DIR + "/advertisement/ad.json"), FileUtil.getFile("/advertisement/ad.json"));
        assertEquals(FileUtil.getFile("/advertisement/ad.json"), FileUtil.getFile(FileUtil.BASE_DIR + "/advertisement/ad.json"));
        assertEquals("{\"a\":1}", FileUtil.readFileByLines("/advertisement/ad.json"));
        FileUtil.writeFileEnd("xy".getBytes(), "/advertisement/pic/1.log");
        FileUtil.writeFileEnd("z".getBytes(), "/advertisement/pic/1.log");
        // The tree holds 10 bytes: 7 for the characters of {"a":1}, then 2 and 1 written to 1.log,
        // so the second write appended rather than replaced.
        assertEquals(10, FileUtil.getFileOrFilesSize("/advertisement"));
        // Name and extension come from the last path segment with the query cut off, so
        // ad.json?v=2 gives ad and json.
        assertEquals("ad", FileUtil.getFileName("http://h/x/ad.json?v=2"));
        assertEquals("json", FileUtil.getFileExt("http://h/x/ad.json?v=2"));
        // Deleting the directory also removes the files under it, as the existence check that
        // follows confirms.
        assertTrue(FileUtil.deleteFile("/advertisement"));
        assertFalse(FileUtil.isExists("/advertisement/ad.json"));
    }
}
