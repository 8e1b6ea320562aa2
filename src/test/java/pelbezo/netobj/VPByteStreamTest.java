/*
 * Writes an int, a short, a string, a GUID and a long through VPByteStreamImpl into a byte array,
 * then checks two byte positions for little-endian order. It reads the same values back in the
 * same order and expects no bytes left over. A second case declares a string longer than the bytes
 * that follow it and expects an IOException.
 */
package pelbezo.netobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The little-endian object stream and GUIDs that pen objects and records are written in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPByteStreamTest {

    @Test
    public void writesLittleEndianAndReadsBack() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        VPByteStreamImpl out = new VPByteStreamImpl(bos);
        WGuid guid = WGuid.fromString("{01020304-0506-0708-090A-0B0C0D0E0F10}");
        out.writeInt(0x01020304);
        out.writeShort(-2);
        out.writeVPString("笔迹A");
        out.writeVPGuid(guid);
        out.writeLong(-5L);
        byte[] bytes = bos.toByteArray();
        assertEquals(0x04, bytes[0]);
        // The GUID starts at byte 16: 6 bytes of int and short, then 4 + 6 bytes for the string,
        // so 0x04 here is Data1 0x01020304 written low byte first.
        assertEquals(0x04, bytes[6 + 4 + 6]); // guid Data1 low byte first

        VPByteStream in = new VPByteStreamImpl(bytes);
        assertEquals(0x01020304, in.readInt());
        assertEquals(-2, in.readShort());
        assertEquals("笔迹A", in.readVPString());
        assertEquals(guid, in.readVPGuid());
        assertEquals("{01020304-0506-0708-090A-0B0C0D0E0F10}", guid.toString());
        assertEquals(-5L, in.readLong());
        assertEquals(0, in.available());
    }

    @Test
    public void shortStreamThrows() {
        // The first four bytes give length 5, but only two bytes follow them.
        VPByteStream in = new VPByteStreamImpl(new byte[]{5, 0, 0, 0, 'a', 0});
        try {
            in.readVPString();
            fail("a string longer than the stream must not be read");
        } catch (IOException expected) {
        }
    }
}
