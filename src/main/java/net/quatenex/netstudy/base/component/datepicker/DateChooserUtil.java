/*
 * Shows a bottom-anchored dialog with five wheels for year, month, day, hour and minute. The
 * wheels start at a "yyyy-MM-dd HH:mm" string or at the current time, and the chosen value goes
 * back through CallBack. When the month changes, its listener gives the day wheel a new adapter
 * sized to that month. The confirm handler therefore reads the day from the wheel's current
 * adapter. Cancel reports an empty string, confirm reports the zero-padded time, and both dismiss
 * the dialog.
 */
package net.quatenex.netstudy.base.component.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.util.business.exer.TimeWheelAdapter;

public class DateChooserUtil {

    /**
     * Two-digit text for 0 through 9, indexed by the value itself, used by getFixNum to pad single
     * digits.
     */
    private static final String TIME_NUM[] = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09"};

    /**
     * Builds, shows and returns the dialog. A non-empty time is split on '-', ' ' and ':', and
     * each piece goes to Integer.parseInt, which throws on any other layout. For example,
     * "2024-03-15 09:05" gives year 2024, month 3, day 15, hour 9 and minute 5.
     */
    public static Dialog chooseYMDHm(Activity activity, String time, String title, CallBack callBack) {
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.kh_base_dg_choose_ymdms);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Anchors the dialog to the bottom edge; the width and height set below make it span
            // the screen and fit its content.
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.kh_base_dialog_bottom_in_out);

        final TextView cancle = dialog.findViewById(R.id.cancle);
        final TextView ok = dialog.findViewById(R.id.ok);
        final TextView titleTxt = dialog.findViewById(R.id.title);
        titleTxt.setText(title);

        if (TextUtils.isEmpty(time)) {
            // With no time given, the wheels start at the current local time, in the same pattern
            // the parser below expects.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
        }
        String curDate[] = time.split("-");
        int crrY = Integer.parseInt(curDate[0]);
        int crrM = Integer.parseInt(curDate[1]);

        String orrDayTime[] = curDate[2].split(" ");
        int crrD = Integer.parseInt(orrDayTime[0]);

        String orrHMTime[] = orrDayTime[1].split(":");
        int crrH = Integer.parseInt(orrHMTime[0]);
        int crrMM = Integer.parseInt(orrHMTime[1]);

        // Only the year of the current date is used here: it fixes a two-year range of this year
        // and the next.
        String crrTime[] = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())).split("-");
        int startY = Integer.parseInt(crrTime[0]);
        int endY = startY + 1;

        // A year outside the wheel's range falls back to the current year.
        if (crrY > endY || crrY < startY) {
            crrY = startY;
        }

        final WheelView leftWheelviewY = (WheelView) dialog.findViewById(R.id.left_wheelview_Y);
        leftWheelviewY.setCyclic(false);
        final TimeWheelAdapter leftWheelAdapterY = new TimeWheelAdapter(startY, endY, 1, "");
        leftWheelviewY.setAdapter(leftWheelAdapterY);
        // Wheel positions are zero-based offsets from each adapter's start value, so the year uses
        // crrY - startY and the month and day subtract 1.
        leftWheelviewY.setCurrentItem(crrY - startY);

        final WheelView leftWheelviewM = (WheelView) dialog.findViewById(R.id.left_wheelview_M);
        leftWheelviewM.setCyclic(false);
        final TimeWheelAdapter leftWheelAdapterM = new TimeWheelAdapter(1, 12, 1, "");
        leftWheelAdapterM.hasZero(true);
        leftWheelviewM.setAdapter(leftWheelAdapterM);
        leftWheelviewM.setCurrentItem(crrM - 1);

        final WheelView leftWheelviewD = (WheelView) dialog.findViewById(R.id.left_wheelview_D);
        leftWheelviewD.setCyclic(false);
        final TimeWheelAdapter leftWheelAdapterD = new TimeWheelAdapter(1, getDayCount(crrY, crrM), 1, "");
        leftWheelAdapterD.hasZero(true);
        leftWheelviewD.setAdapter(leftWheelAdapterD);
        // Clamps the preset day to the month's length, so "2023-02-30 10:00" starts on the 28th,
        // at index 27.
        leftWheelviewD.setCurrentItem(Math.min(crrD, getDayCount(crrY, crrM)) - 1);

        // Month numbers that get 31 days in the listener below.
        final List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(3);
        list.add(5);
        list.add(7);
        list.add(8);
        list.add(10);
        list.add(12);
        leftWheelviewM.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int y = leftWheelAdapterY.getItemValue(leftWheelviewY.getCurrentItem());
                int m = leftWheelAdapterM.getItemValue(leftWheelviewM.getCurrentItem());
                String curDay = "30";
                if (y % 4 == 0) {
                    if (m == 2) {
                        curDay = "29";
                    } else if (list.contains(m)) {
                        curDay = "31";
                    }
                } else {
                    if (m == 2) {
                        curDay = "28";
                    } else if (list.contains(m)) {
                        curDay = "31";
                    }
                }
                TimeWheelAdapter timeWheelAdapter = new TimeWheelAdapter(1, Integer.parseInt(curDay), 1, "");
                timeWheelAdapter.hasZero(true);
                leftWheelviewD.setAdapter(timeWheelAdapter);
                int maxDay = Integer.parseInt(curDay);
                if (leftWheelviewD.getCurrentItem() >= maxDay) {
                    leftWheelviewD.setCurrentItem(maxDay - 1);
                }
            }
        });

        final WheelView leftWheelviewH = (WheelView) dialog.findViewById(R.id.left_wheelview_H);
        leftWheelviewH.setCyclic(false);
        final TimeWheelAdapter leftWheelAdapterH = new TimeWheelAdapter(0, 23, 1, "");
        leftWheelAdapterH.hasZero(true);
        leftWheelviewH.setAdapter(leftWheelAdapterH);
        // Hour and minute adapters start at 0, so the parsed values are used directly as wheel
        // indexes.
        leftWheelviewH.setCurrentItem(crrH);

        final WheelView leftWheelviewm = (WheelView) dialog.findViewById(R.id.left_wheelview_mm);
        leftWheelviewm.setCyclic(false);
        final TimeWheelAdapter leftWheelAdapter = new TimeWheelAdapter(0, 59, 1, "");
        leftWheelAdapter.hasZero(true);
        leftWheelviewm.setAdapter(leftWheelAdapter);
        leftWheelviewm.setCurrentItem(crrMM);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Cancel still calls back, with an empty string, which the receiver can tell
                    // apart from a chosen time.
                    callBack.back("");
                }
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    int y = leftWheelAdapterY.getItemValue(leftWheelviewY.getCurrentItem());
                    int m = leftWheelAdapterM.getItemValue(leftWheelviewM.getCurrentItem());
                    // The day adapter is read from the wheel because the month listener may have
                    // replaced it.
                    int d = ((TimeWheelAdapter) leftWheelviewD.getAdapter()).getItemValue(leftWheelviewD.getCurrentItem());
                    int dh = leftWheelAdapterH.getItemValue(leftWheelviewH.getCurrentItem());
                    int dmm = leftWheelAdapter.getItemValue(leftWheelviewm.getCurrentItem());

                    // For example, 2025, 3, 7, 9 and 5 give "2025-03-07 09:05"; the year is not
                    // padded.
                    String backTime = y + "-" + getFixNum(m) + "-" + getFixNum(d) + " " + getFixNum(dh) + ":" + getFixNum(dmm);
                    callBack.back(backTime);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * For February, returns 29 when y is divisible by 4 and 28 otherwise. April, June, September
     * and November get 30, and every other month gets 31.
     */
    private static int getDayCount(int y, int m) {
        if (m == 2) {
            return y % 4 == 0 ? 29 : 28;
        }
        return (m == 4 || m == 6 || m == 9 || m == 11) ? 30 : 31;
    }

    /**
     * Pads 0 to 9 to two digits through TIME_NUM; negative values and values of 10 or more come
     * back as plain String.valueOf text.
     */
    private static String getFixNum(int num) {
        String backNum = String.valueOf(num);
        if (num >= 0 && num < 10) {
            backNum = TIME_NUM[num];
        }
        return backNum;
    }

    /**
     * Receives an empty string on cancel or the formatted time on confirm.
     */
    public interface CallBack {
        void back(String value);
    }
}
