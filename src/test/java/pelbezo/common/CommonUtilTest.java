/*
 * Each test feeds a utility fixed input and checks exact output, with files written only under
 * fresh temporary directories. The two download tests run MockWebServer on 127.0.0.1. It serves
 * its queued answers in order, one per request, so the queue defines the broken-off or chunked
 * scenario the downloader must cope with.
 */
package pelbezo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** MD5, zlib, the site INI reader, parameter strings and the key check of pelbezo.common. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    @Test
    public void md5GivesUpperHexDigest() {
        // These are the standard MD5 digests of "abc" and of the empty input, so the result must
        // be uppercase hex of 32 characters.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5.stringMD5("abc"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5.stringMD5(""));
    }

    @Test
    public void zlibRoundTripAndTruncatedInput() {
        byte[] raw = new byte[5000];
        // The repeating 0 to 6 pattern compresses well, so half of the packed stream still
        // inflates to a useful prefix.
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % 7);
        byte[] packed = zlib.compress(raw);
        assertEquals(0x78, packed[0] & 0xFF); // zlib header
        assertArrayEquals(raw, zlib.decompress(packed));
        // a cut stream gives what could be inflated, not an exception
        byte[] cut = new byte[packed.length / 2];
        // A stream cut in half must decompress to a prefix of the original. Its length is not
        // fixed, but every byte it returns must equal the original at the same offset.
        System.arraycopy(packed, 0, cut, 0, cut.length);
        byte[] part = zlib.decompress(cut);
        for (int i = 0; i < part.length; i++) assertEquals(raw[i], part[i]);
    }

    @Test
    public void iniReaderReadsSiteReplyAsDownloaded() throws Exception {
        // The reply uses \r\n line ends and has a ';' line between sections; neither may disturb
        // the lookups below.
        String reply = "[result]\r\nresult=1\r\n[resultend]\r\nresultend=1\r\n; comment\r\n[list]\r\nmtid=12,13\r\n[userinfo1]\r\nname=张三\r\n";
        // VPUtils.downloadURL hands the GB2312 reply on re-encoded in the platform charset (UTF-8)
        IniReader ini = new IniReader(reply.getBytes("UTF-8"));
        assertEquals("1", ini.getValue("result", "result", ""));
        assertEquals("12,13", ini.getValue("list", "mtid", ""));
        assertEquals("张三", ini.getValue("userinfo1", "name", ""));
        // A missing section gives the default "x" from getValue and null from getSection.
        // getIntValue falls back to 7 because "12,13" does not parse as a number.
        assertEquals("x", ini.getValue("userinfo2", "name", "x"));
        assertNull(ini.getSection("courselist"));
        assertEquals(7, ini.getIntValue("list", "mtid", 7)); // not a number
    }

    @Test
    public void tfxParamsAreOneBased() {
        // Parameters are numbered from 1: 1 gives "objA" and 3 gives "20", while 4 is past the
        // last and gives "".
        assertEquals("objA", TfxStr.tfxGetParm("objA:10:20", ":", 1));
        assertEquals("20", TfxStr.tfxGetParm("objA:10:20", ":", 3));
        assertEquals("", TfxStr.tfxGetParm("objA:10:20", ":", 4));
        List<String> list = new ArrayList<String>();
        // "a;;@b;c" yields 3 pieces, so the empty piece between ";;" is dropped and "@b" is
        // second. substringSafe then clamps the end 3 to the length 2 of "Hi".
        assertEquals(3, TfxStr.tfxSplitParm("a;;@b;c", ";", list));
        assertEquals("@b", list.get(1));
        assertEquals("Hi", TfxStr.substringSafe("Hi", 0, 3));
    }

    @Test
    public void keyGenNeverDecodes() {
        try {
            // decodeStr must throw for any input; the catch accepts any Exception type.
            new KeyGen("PELBEZO").decodeStr("anything");
            fail("KeyGen must not decode without its key");
        } catch (Exception expected) {
        }
    }

    @Test
    public void zipUtilsPacksAndUnpacksAndRefusesEscapingEntries() throws Exception {
        File dir = Files.createTempDirectory("pz").toFile();
        File log = new File(dir, "vp.log");
        FileOutputStream fos = new FileOutputStream(log);
        fos.write("日志".getBytes("UTF-8"));
        fos.close();
        File zip = new File(dir, "out/vp.log.zip");
        // The zip goes into "out", which does not exist yet, so zipFiles must create the parent
        // directory itself.
        ZipUtils.zipFiles(Collections.singletonList(log), zip);
        File outDir = new File(dir, "unzipped");
        // Passing true makes DoUpZipFile delete the zip after unpacking, which the exists() check
        // below confirms.
        ZipUtils.DoUpZipFile(zip, outDir.getPath(), true);
        assertEquals("日志", new String(Files.readAllBytes(new File(outDir, "vp.log").toPath()), "UTF-8"));
        assertEquals(false, zip.exists());

        File evil = new File(dir, "evil.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil));
        // "../escaped.txt" resolves one level above the target directory. DoUpZipFile must throw
        // IOException and leave no escaped.txt in dir.
        zos.putNextEntry(new ZipEntry("../escaped.txt"));
        zos.write(1);
        zos.closeEntry();
        zos.close();
        try {
            ZipUtils.DoUpZipFile(evil, outDir.getPath(), false);
            fail("an entry outside the target directory must be refused");
        } catch (java.io.IOException expected) {
        }
        assertEquals(false, new File(dir, "escaped.txt").exists());
    }

    @Test
    public void downloadStartsOverWhenTheRetryIgnoresRange() throws Exception {
        // A repeating 0 to 250 pattern makes a wrongly offset or doubled chunk show up in the
        // byte-for-byte comparison.
        byte[] body = new byte[100000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i % 251);
        MockWebServer server = new MockWebServer();
        // the first answer breaks off halfway; the retry asks for the rest, and gets the whole file again
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // The second answer is the full body again, not the missing rest. If the downloader
        // appended it to the first half, the file would be longer than 100000 bytes and the
        // comparison would fail.
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            File file = new File(Files.createTempDirectory("dl").toFile(), "doc.bin");
            assertTrue(VPUtils.downloadURL2("http://127.0.0.1:" + server.getPort() + "/doc.bin", file.getPath(), new Integer[1], null));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void downloadWithoutContentLengthSucceeds() throws Exception {
        MockWebServer server = new MockWebServer();
        // Three identical answers are queued, so up to three requests get the same reply. Each is
        // sent in 4-byte chunks and so carries no Content-Length.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setChunkedBody("第一页", 4));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            File file = new File(Files.createTempDirectory("dl").toFile(), "page.txt");
            assertTrue(VPUtils.downloadURL2("http://127.0.0.1:" + server.getPort() + "/page.txt", file.getPath(), new Integer[1], null));
            // The file must hold the body exactly once, even if more than one request was made.
            assertEquals("第一页", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } finally {
            server.shutdown();
        }
    }
}
