/*
 * EditText that reports how many characters may still be typed. It sends message 1 with that count
 * in arg1 to the Handler set by setHandler, once when the handler is set and again on every text
 * change. The limit comes from the first InputFilter.LengthFilter on the view, or
 * DEFAULT_MAX_LENGTH when none is set.
 */
package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 有字数上限的输入框: 文字变化时向 setHandler 设入的 Handler 发消息 1, arg1 为还能输入的字数.
 * 上限取自 InputFilter.LengthFilter, 没有时为 DEFAULT_MAX_LENGTH.
 */
public class VPEditText extends EditText {

    public static final int MSG_TEXT_NUM_CHANGED = 1;
    public static final int DEFAULT_MAX_LENGTH = 100;

    /**
     * Receiver of the count messages; while null no messages are sent.
     */
    private Handler m_Handler = null;

    public VPEditText(Context context) {
        super(context);
    }

    public VPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sends the current count right away, so the receiver can show it before any typing.
     */
    public void setHandler(Handler handler) {
        m_Handler = handler;
        notifyLeftNum();
    }

    /**
     * Only the first LengthFilter among the filters is used; without one the limit is 100.
     */
    public int getMaxLength() {
        InputFilter[] filters = getFilters();
        if (filters != null) {
            for (InputFilter f : filters) {
                if (f instanceof InputFilter.LengthFilter) {
                    return ((InputFilter.LengthFilter) f).getMax();
                }
            }
        }
        return DEFAULT_MAX_LENGTH;
    }

    /**
     * Limit minus current length, never below 0. A limit of 100 with 30 characters gives 70, and
     * text longer than the limit gives 0.
     */
    public int getLeftNum() {
        int nLen = getText() == null ? 0 : getText().length();
        return Math.max(0, getMaxLength() - nLen);
    }

    private void notifyLeftNum() {
        if (m_Handler != null) {
            // what = MSG_TEXT_NUM_CHANGED, arg1 = characters left, arg2 = 0; the message goes to
            // the handler's own queue.
            m_Handler.obtainMessage(MSG_TEXT_NUM_CHANGED, getLeftNum(), 0).sendToTarget();
        }
    }

    /**
     * Calls super first, then reports on every text change, including changes made in code.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        notifyLeftNum();
    }
}
