// Stand-in for the Android-PickerView library's PickerOptions: the settings a picker builder collects for its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    public boolean cancelable = true;
    public boolean isDialog;
    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    /** Text size in sp of the cancel and confirm buttons. */
    public int textSizeSubmitCancel = 17;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = 0xFFFFFFFF;
    /** Text size in sp of the wheel items. */
    public int textSizeContent = 18;
    public boolean isCenterLabel = true;

    /** Time picker: which of year, month, day, hour, minute, second are shown, and their labels. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};
    public Calendar date;
    public boolean cyclic;

    /** Options picker: cyclic wheels and the first selected position. */
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;
    public int option1;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
