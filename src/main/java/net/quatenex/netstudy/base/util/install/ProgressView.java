/*
 * Builds, in code, a dialog that shows a horizontal progress bar above a percentage line. The
 * dialog cannot be dismissed with back or an outside touch, so the caller must close it.
 * updateProgress clamps its input to 0-100 and keeps the bar and text in step. getProgress reads
 * the value back from the bar.
 */
package net.quatenex.netstudy.base.util.install;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 安装包下载进度框（0-100），下载中不能取消
 */
public class ProgressView extends Dialog {

    private final ProgressBar mProgressBar;
    private final TextView mProgressText;

    public ProgressView(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setTitle("正在下载");

        // Converts 20 dp of padding to pixels, for example 60 at density 3.0.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        // The horizontal style attribute is needed; without it the ProgressBar is a spinning
        // indicator that shows no progress.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mProgressText = new TextView(context);
        mProgressText.setGravity(Gravity.CENTER);
        layout.addView(mProgressText);
        setContentView(layout);
        // Starts at 0% so the text line is not blank before the first update.
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        // Out-of-range input is clamped; for example, -5 shows 0% and 120 shows 100%.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        mProgressBar.setProgress(progress);
        mProgressText.setText("已下载 " + progress + "%");
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }
}
