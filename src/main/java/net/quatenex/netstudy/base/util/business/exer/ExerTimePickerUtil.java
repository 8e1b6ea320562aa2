/*
 * Builds and shows a centered modal dialog in which the user picks a duration on two cyclic
 * wheels: hours from 0 to 2, and minutes from 0 to 55 in steps of 5. It reports the total in
 * minutes. The submit handler reads both wheels through their TimeWheelAdapter values and rejects
 * a zero total with a toast. Otherwise it passes the minutes as a string to a PadOnClickListen and
 * closes the dialog. The dialog is returned already showing, so a caller can keep it to dismiss
 * later.
 */
package net.quatenex.netstudy.base.util.business.exer;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

public class ExerTimePickerUtil {

    public static Dialog padExerTimePicker(final Activity activity, int itemNo,
                                                  final PadOnClickListen listen) {
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.kh_base_vw_exer_time_picker, null);
        dialog.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The layout's default title is kept unless a positive count of unanswered items is given;
        // a zero or negative count leaves it unchanged.
        if(itemNo > 0) {
            tvTitle.setText("还有" + itemNo + "题未做，确认交作业？");
        }
        final WheelView leftWheel = view.findViewById(R.id.left_wheelview);  //时间条第一格
        leftWheel.setCyclic(true);
        // Three entries, since (2 - 0) / 1 + 1 = 3, giving 0, 1 and 2 hours.
        final TimeWheelAdapter leftAdapter = new TimeWheelAdapter(0, 2 , 1, "小时");
        leftWheel.setAdapter(leftAdapter);
        leftWheel.setCurrentItem(0);
        final WheelView rightWheel = view.findViewById(R.id.right_wheelview);  //时间条第二格
        rightWheel.setCyclic(true);
        // Twelve entries, since (55 - 0) / 5 + 1 = 12, giving 0, 5, and so on up to 55 minutes.
        final TimeWheelAdapter rightAdapter = new TimeWheelAdapter(0, 55 , 5, "分");
        rightWheel.setAdapter(rightAdapter);
        rightWheel.setCurrentItem(0);

        View btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View btnTake = view.findViewById(R.id.btn_submit);  //提交button
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                int time = 0 ;
                // Wheel positions are turned into values, not used as they are: hour index 1 and
                // minute index 3 give 1 * 60 + 15 = 75.
                time = leftAdapter.getItemValue(leftWheel.getCurrentItem()) * 60 + rightAdapter.getItemValue(rightWheel.getCurrentItem());
                // A zero total only shows a toast, and the dialog stays open for another choice.
                if(time == 0) {
                    ToastUtil.showTip(activity, "请选择作业用时哦~");
                    return;
                }
                listen.ok(time + "");
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is fixed in dp and is wider on tablets, while height follows the content; the
        // attributes take effect only once they are set back on the window.
        if (UiUtil.isPad()) {
            lp.width = UiUtil.dp2px(300);
        } else {
            lp.width = UiUtil.dp2px(270);
        }
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public interface OnClickListen {
        void ok(TextView tvTitle, Dialog dialog, String content);
    }

    public interface PadOnClickListen {
        void ok(String content);
    }

}
