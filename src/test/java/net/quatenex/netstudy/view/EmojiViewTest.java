/*
 * Both tests run in a fixed 360×640 dp xhdpi configuration. The picker writes into the EditText
 * given to setEditText, and the field's text keeps the image spans of codes that were already
 * there.
 */
package net.quatenex.netstudy.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import net.quatenex.netstudy.view.common.emoji.EmojiUtil;
import net.quatenex.netstudy.view.common.emoji.EmojiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Emoji in chat text: "[nt_NNN]" codes show as images; tapping the picker appends a code to the input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EmojiViewTest {

    @Test
    public void codesBecomeImagesAndCodesPastTheTableStayText() {
        Application app = RuntimeEnvironment.getApplication();
        // "[nt_005]" spans offsets 1 to 9 and becomes the first image. "[NT_001]" at offset 10
        // also becomes an image despite its upper case. "[nt_021]" at offset 18 lies past the
        // 21-entry table (000 to 020) and stays plain text, which leaves 2 spans.
        SpannableString text = EmojiUtil.getEmotionContent(app, "好[nt_005]x[NT_001][nt_021]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanEnd(spans[0]));
        assertEquals(10, text.getSpanStart(spans[1]));
        assertEquals(Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[1]));
    }

    @Test
    public void tappingAnEmojiAppendsItsCodeAndKeepsEarlierImages() {
        Application app = RuntimeEnvironment.getApplication();
        EditText input = new EditText(app);
        input.setText("hi[nt_000]");
        input.setSelection(1);
        EmojiView picker = new EmojiView(app);
        picker.setEditText(input);
        // The picker has 21 entries, so position 20 is the last one, "[nt_020]". It is appended
        // after the whole text even though the cursor sat at offset 1, the earlier image stays,
        // and the cursor ends at the end.
        assertEquals(21, picker.getAdapter().getCount());
        picker.performItemClick(null, 20, 20);
        assertEquals("hi[nt_000][nt_020]", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        assertEquals(input.length(), Selection.getSelectionEnd(input.getText()));
    }
}
