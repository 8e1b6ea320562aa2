/*
 * Extends the alert dialog with a cancel button placed at index 0 of the button bar, left of OK,
 * taking an equal share of the width. A cancel click runs the listener if one is set, otherwise it
 * dismisses the dialog. refresh is extended to also write the cancel text.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 确认框: 在提示框上加一个取消按钮(默认点击关闭)
 */
public class ConfirmView extends AlertView {

    protected Button cancelBtn;
    private String cancelBtnName = "取消";
    private View.OnClickListener cancelBtnListener;

    public ConfirmView(Context context) {
        super(context);
        cancelBtn = new Button(context);
        cancelBtn.setTextColor(0xFF999999);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelBtnListener != null) {
                    cancelBtnListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // Index 0 puts the cancel button before the OK button that AlertView already added.
        buttonBar.addView(cancelBtn, 0, new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The AlertView constructor never calls refresh, so this fills in the texts once both
        // buttons exist.
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // cancelBtn is assigned only after the AlertView constructor returns, so any refresh
        // reached before that must skip it.
        if (cancelBtn != null) {
            cancelBtn.setText(cancelBtnName);
        }
    }

    public void setCancelBtnName(String cancelBtnName) {
        this.cancelBtnName = cancelBtnName;
        refresh();
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        this.cancelBtnListener = listener;
    }

    public Button getCancelBtn() {
        return cancelBtn;
    }
}
