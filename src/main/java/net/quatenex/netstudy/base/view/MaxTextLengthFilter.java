/*
 * Input filter that caps the field at the given length, trimming inserted text to the room left
 * and showing a toast whenever input is cut.
 */
package net.quatenex.netstudy.base.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import net.quatenex.netstudy.base.component.toast.ToastUtil;

public class MaxTextLengthFilter implements InputFilter {
    private int mMaxLength;
    private Context context;

    public MaxTextLengthFilter(Context context, int max) {
        mMaxLength = max;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is gone: max 30, field of 28 chars,
        // replacing 2 gives 30 - 26 = 4.
        int keep = mMaxLength - (dest.length() - (dend - dstart));

        if (keep < end - start) {
            ToastUtil.showTip(context,"密码长度最多为30个字符");
        }

        // Empty string rejects the input, null accepts it unchanged, and otherwise only the first
        // keep characters are inserted.
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            return source.subSequence(start, start + keep);
        }
    }
}
