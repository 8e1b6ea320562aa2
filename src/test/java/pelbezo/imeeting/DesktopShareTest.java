/*
 * Feeds DesktopShareMgr two hand-built byte messages through recvData: a resolution command for a
 * 4x2 screen, then a screen update carrying one zlib-compressed 16-bit rect. It then reads the
 * pixels that landed in the static screen bitmap. Both builders write their fields with
 * VPByteStreamImpl, in the order the manager's parser consumes them. A NetObjSendData hook
 * captures what the manager sends back, so the test can check that the next rect is asked for.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.zlib;
import pelbezo.desktopshare.SynDeskShareView;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.netobj.NetObjSendData;
import pelbezo.netobj.VPByteStreamImpl;

/** A shared screen: a resolution command, then a zlib 16-bit rect lands in the screen bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopShareTest {

    /** The resolution command (sub command 3, param2 = height << 16 | width) */
    static byte[] resolution(int w, int h) throws Exception {
        VPByteStreamImpl c = new VPByteStreamImpl(new ByteArrayOutputStream());
        c.writeShort(0x0D);
        c.writeInt(9);
        c.writeInt(0);
        c.writeInt(0);
        c.writeInt(3);
        c.writeInt(0);
        // Height sits in the upper 16 bits and width in the lower 16: for 4x2 this is (2 << 16) |
        // 4 = 0x00020004. A width above 0xFFFF would spill into the height bits.
        c.writeInt((h << 16) | w);
        c.writeInt(0);
        return c.toByteArray();
    }

    /** A screen update of one w x h rect at 0,0 in the given encoding (1: zlib 16-bit, 2: JPEG) */
    static byte[] screenRect(int w, int h, int encoding, byte[] packed) throws Exception {
        // The rect record is built on its own first, so that its full length is known for the
        // outer message's length field.
        VPByteStreamImpl r = new VPByteStreamImpl(new ByteArrayOutputStream());
        r.writeInt(1);
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(w);
        r.writeInt(h);
        r.writeByte(encoding);
        // The length prefix tells the reader where the compressed bytes end, since zlib output has
        // no fixed size.
        r.writeInt(packed.length);
        r.write(packed);
        byte[] rectData = r.toByteArray();

        // The outer message repeats the rect bounds and wraps rectData behind its length, which
        // makes it rectData.length bytes longer than its fixed header.
        VPByteStreamImpl m = new VPByteStreamImpl(new ByteArrayOutputStream());
        m.writeShort(0x03);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(w);
        m.writeInt(h);
        m.writeByte(2);
        m.writeInt(rectData.length);
        m.write(rectData);
        return m.toByteArray();
    }

    @Test
    public void screenRectIsDecodedIntoScreenBitmap() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DesktopShareMgr mgr = DesktopShareMgr.getInstance();
        // Per the closing comment, the user ID 5 set here is the one the next-rect request comes
        // from.
        mgr.init(5);
        mgr.setDSViewWindows(new RelativeLayout(ctx), new RelativeLayout(ctx),
                new SynDeskShareView(ctx), new VideoViewSingleVideoLayout(ctx));
        final List<byte[]> sent = new ArrayList<byte[]>();
        // Records every outgoing payload and reports success, so the final assertions can count
        // the sends and read their first byte.
        mgr.setSendData(new NetObjSendData() {
            public boolean sendData(byte[] pData, int nType) {
                sent.add(pData);
                return true;
            }
        });

        // resolution 4x2
        mgr.recvData(resolution(4, 2));

        // one 4x2 rect, 16-bit RGB565 big-endian words, all red, zlib encoded
        byte[] pixels = new byte[4 * 2 * 2];
        // The loop steps two bytes per pixel, covering 8 pixels in 16 bytes. Each pixel is 0xF8
        // then 0x00, the big-endian word 0xF800: all five red bits set, green and blue zero.
        for (int i = 0; i < pixels.length; i += 2) {
            pixels[i] = (byte) 0xF8;
            pixels[i + 1] = 0;
        }
        mgr.recvData(screenRect(4, 2, 1, zlib.compress(pixels)));

        Bitmap screen = DesktopShareMgr.getMemBitmap();
        assertNotNull(screen);
        assertEquals(4, screen.getWidth());
        // (2, 1) lies in the bottom row of the 4x2 rect. Widening 5-bit red to 8 bits may not give
        // exactly 0xFF, so the check uses ranges rather than equality.
        int px = screen.getPixel(2, 1);
        assertTrue("pixel " + Integer.toHexString(px), Color.red(px) > 0xF0 && Color.green(px) < 0x10 && Color.blue(px) < 0x10);
        // the next rect is asked for (0x06 from user 5)
        assertEquals(1, sent.size());
        assertEquals(0x06, sent.get(0)[0]);
    }
}
