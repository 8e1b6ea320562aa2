/*
 * Builds a dialog in code: a white card with rounded corners holds a title, a content text and a
 * horizontal button bar with one OK button. Setters store text and flags in fields, and each one
 * calls refresh, which copies them onto the views. onCreate installs the card as the window
 * content and refreshes again, so values set before the dialog is shown still appear. Subclasses
 * add buttons to buttonBar, where each button takes an equal share of the width.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框: 标题, 内容, 一个确定按钮(默认点击关闭)
 */
public class AlertView extends BoxView {

    protected LinearLayout rootView;
    protected LinearLayout buttonBar;
    protected TextView titleView;
    protected TextView contentView;
    protected Button okBtn;

    private String titleMsg;
    private String contentMsg;
    private String okBtnName = "确定";
    private boolean okBtnHidden;
    private View.OnClickListener okBtnListener;

    public AlertView(Context context) {
        super(context);
        // The views must exist before any setter runs, because every setter calls refresh and
        // refresh reads titleView, contentView and okBtn.
        buildViews(context);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; at density 2.0,
     * dp(8) gives 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void buildViews(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setMinimumWidth(dp(260));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        rootView.setBackground(background);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        rootView.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(0xFF666666);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(dp(16), dp(16), dp(16), dp(16));
        rootView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        rootView.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        okBtn = new Button(context);
        okBtn.setTextColor(0xFF2E8AE6);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set through setOkBtnListener replaces the default dismiss, so it must
                // close the dialog itself if that is wanted.
                if (okBtnListener != null) {
                    okBtnListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        addButton(okBtn);
    }

    protected void addButton(Button button) {
        // Width 0 with weight 1 splits the bar evenly, so two buttons get half each.
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView was built in the constructor; the final refresh here applies any values set
        // before the dialog was created.
        setContentView(rootView);
        refresh();
    }

    /**
     * 把设置的文字与按钮状态放到控件上; 可在显示前后调用
     */
    protected void refresh() {
        titleView.setText(titleMsg);
        // The title row is hidden when the title is null or empty, while the content row stays
        // visible even with no text.
        titleView.setVisibility(TextUtils.isEmpty(titleMsg) ? View.GONE : View.VISIBLE);
        contentView.setText(contentMsg);
        okBtn.setText(okBtnName);
        okBtn.setVisibility(okBtnHidden ? View.GONE : View.VISIBLE);
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
        refresh();
    }

    public void setContentMsg(String contentMsg) {
        this.contentMsg = contentMsg;
        refresh();
    }

    public void setOkBtnName(String okBtnName) {
        this.okBtnName = okBtnName;
        refresh();
    }

    public void setOkBtnHidden(boolean hidden) {
        this.okBtnHidden = hidden;
        refresh();
    }

    /**
     * This setter skips refresh because the click handler reads the field at click time.
     */
    public void setOkBtnListener(View.OnClickListener listener) {
        this.okBtnListener = listener;
    }

    public Button getOkBtn() {
        return okBtn;
    }

    @Override
    public void post(Runnable run) {
        // Queues the task through rootView's post.
        rootView.post(run);
    }
}
