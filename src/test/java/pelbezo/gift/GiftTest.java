/*
 * Drives a pupil's gift from button to screen under Robolectric. The ClassEntry rule signs in
 * against a mock site whose course carries a gift URL and token, and the three path handlers
 * answer the gift list, balance and send queries. The test opens the gift panel, checks the list
 * and balance, and sends the first gift. It then checks the GiftActionPDU forwarded to the class
 * server, the strip text, the lowered balance and the gift chat line. Last, it feeds in a gift
 * from another user through the class server and checks that the strip shows it.
 */
package pelbezo.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pelbezo.imeeting.ClassEntry.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.imeeting.ClassEntry;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.GiftActionPDU;

/**
 * A pupil opens the gift panel from the class screen's action bar (the course names the gift service on the stand-in
 * site), sees the site's two gifts and sends one: the site is asked, the gift goes to the class server for the others
 * and shows on the gift strip, and when the combo ends a gift chat line goes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class GiftTest {
    /**
     * Identity fields spliced into the gift and balance answers; 321, 2 and 88 are the class,
     * times and user ids that ClassEntry's course list gives.
     */
    private static final String IDS = "\"UserID\":88,\"MeetingID\":321,\"TimesID\":2";
    @Rule
    public final ClassEntry entry = new ClassEntry();

    @Test
    public void giftIsSentAndShown() throws Exception {
        // ClassEntry picks a handler when its key occurs anywhere in the request path, so each key
        // selects a query by its action parameter. Two gifts are listed so that the count of 2
        // below proves both were read.
        entry.handlers.put("action=GiftQuery", r -> "{\"Action\":\"GiftQuery\",\"Result\":\"OK\"," + IDS
                + ",\"GiftInfo\":{\"GiftNum\":2,\"Gifts\":[{\"Name\":\"鲜花\",\"GiftGUID\":\"g1\",\"Price\":100,\"Unit\":\"ZB\",\"ShowInStudent\":1},"
                + "{\"Name\":\"掌声\",\"GiftGUID\":\"g2\",\"Price\":0,\"Balance\":5,\"ShowInStudent\":1}]}}");
        // The test expects this balance of 1000 to appear as "余额: 10 元", and 900 later as 9, so
        // the figure is shown as a hundredth with the Text unit.
        entry.handlers.put("action=BalanceQuery", r -> "{\"Result\":\"OK\"," + IDS
                + ",\"BalanceInfo\":{\"Balances\":[{\"Unit\":\"ZB\",\"Text\":\"元\",\"Balance\":1000}]}}");
        // The send answer carries the balance left after one gift priced 100: 1000 - 100 = 900.
        entry.handlers.put("action=GiftSend", r -> "{\"Result\":\"OK\",\"UserID\":88,\"Unit\":\"ZB\",\"GiftGUID\":\"g1\",\"GiftNum\":1,\"Balance\":900}");
        // The extra course settings point GiftURL back at the mock site, so the handlers above
        // answer the panel's requests.
        MainActivity main = entry.enter("GiftURL=" + entry.siteURL("/gift.action?") + "\r\nGiftToken=tk\r\n");

        View giftButton = main.findViewById(R.id.nav_gift_btn);
        assertEquals(View.VISIBLE, giftButton.getVisibility());
        giftButton.performClick();
        ListView gifts = (ListView) main.findViewById(R.id.gift_list);
        // waitFor idles the main looper between checks, so replies posted to it are run; the 15 s
        // limit allows for the site round trips.
        assertTrue("gifts not listed", waitFor(() -> gifts.getAdapter().getCount() == 2, 15000));
        assertTrue(waitFor(() -> ((TextView) main.findViewById(R.id.gift_balance)).getText().toString().equals("余额: 10 元"), 5000));
        // Row 0 is built straight from the adapter, so no layout pass is needed; it is the first
        // listed gift, the one priced 100.
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("鲜花", ((TextView) row.findViewById(R.id.gift_item_name)).getText().toString());
        row.findViewById(R.id.gift_item_send).performClick();

        // Waits for the command with this number; the body is decoded after 11 bytes, the header
        // size the test writes below (2-byte command, a byte, two ints).
        ByteBuffer forwarded = entry.nextCommand((short) -31487, 15000);
        assertNotNull("gift not sent to the class server", forwarded);
        GiftActionPDU gift = new GiftActionPDU();
        assertTrue(gift.decode(forwarded.position(11).slice()));
        assertEquals("g1", gift.GiftGUID);
        // The nickname is the one that ClassEntry's course list gives this user.
        assertEquals("Tom", gift.FromUserNickName);
        TextView shown = (TextView) main.findViewById(R.id.gift_show);
        assertTrue("gift not shown", waitFor(() -> shown.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Tom 送出 鲜花 x1", shown.getText().toString());
        // After one gift, 900 is shown as 9.
        assertEquals("余额: 9 元", ((TextView) main.findViewById(R.id.gift_balance)).getText().toString());

        // The chat line is expected only once the combo ends, so the wait is long.
        ByteBuffer chat = entry.nextCommand(ChatPDU.CMD, 15000);
        assertNotNull("no gift chat line after the combo", chat);
        ChatPDU line = new ChatPDU();
        assertTrue(line.decode(chat));
        assertEquals(ChatPDU.GIFTMSG_V, line.PropMap.get(ChatPDU.GIFTMSG));
        assertEquals("Tom 送出 鲜花 x1", line.ChatList.get(0).m_content);
        // the danmaku shows a gift line without a sender header
        assertEquals("Tom 送出 鲜花 x1", new TanmuViewController().checkTanmuData(line).toString());

        // another pupil's gift, forwarded by the class server, shows on the strip too
        GiftActionPDU other = new GiftActionPDU();
        other.ActionID = 1;
        other.FromUserID = 5002;
        other.FromUserNickName = "Amy";
        other.GiftGUID = "g2";
        other.GiftNum = 1;
        other.ComboNum = 1;
        // The frame is built the way the server forwards it: a little-endian header holding the
        // command number, one byte, sender 5002 and 0, then the encoded PDU.
        ByteBuffer out = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) -31487).put((byte) 1).putInt(5002).putInt(0);
        other.encode(out);
        out.flip();
        byte[] bytes = new byte[out.remaining()];
        out.get(bytes);
        entry.classServer.sendCommand(bytes);
        // GUID g2 must show as 掌声, the name the site listed for it, together with the nickname and
        // count that the PDU carries.
        assertTrue("received gift not shown", waitFor(() -> shown.getText().toString().equals("Amy 送出 掌声 x1"), 10000));
    }
}
