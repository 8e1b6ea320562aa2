/*
 * Shows the message string from its launch intent as scrollable text, with a close button in the
 * top right. A static isOpen flag stays true from creation until destruction so that other code
 * can tell the page is showing.
 */
package net.quatenex.netstudy.common.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.quatenex.netstudy.common.R;

public class MonitorActivity extends Activity {

    /**
     * 是否当前monitor有被打开的页面
     */
    public static boolean isOpen = false;

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, and MonitorUtil.showMessage also sets it before launching, so
        // MonitorUtil.closeSession does nothing from launch until onDestroy.
        isOpen = true;
        super.onCreate(savedInstanceState);

        //日志信息
        TextView textView = new TextView(this);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.color.white);
        textView.setTextColor(getResources().getColor(R.color.kh_phone_black));
        // A missing message extra yields null, which leaves the text view empty.
        textView.setText(getIntent().getStringExtra("message"));

        //关闭按钮
        Button button = new Button(this);
        button.setText("关闭");
        button.setBackgroundResource(R.color.gray);
        button.setTextColor(getResources().getColor(R.color.kh_phone_black));

        RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the button to the top right; because it is added after the text view, it is drawn
        // over it.
        buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.setLayoutParams(buttonLayoutParam);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonitorActivity.this.finish();
            }
        });

        //相关控件容器
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        relativeLayout.setBackgroundResource(R.color.white);
        relativeLayout.addView(textView);
        relativeLayout.addView(button);

        //滚动容器
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.color.white);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // ScrollView holds one child, so the text and the button share this RelativeLayout
        // container.
        scrollView.addView(relativeLayout);

        setContentView(scrollView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is one static for all instances, so destroying any open copy clears it.
        isOpen = false;
    }
}
