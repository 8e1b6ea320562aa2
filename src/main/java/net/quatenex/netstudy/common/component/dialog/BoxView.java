/*
 * Base for these dialogs. onCreate requests a window with no title before the Dialog's own
 * onCreate runs, then makes the window background transparent so the subclass content can draw its
 * own shape. Subclasses must implement post.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 弹框基类: 无标题, 透明窗口背景; 子类在 onCreate 中放内容
 */
public abstract class BoxView extends Dialog {

    public BoxView(Context context) {
        super(context);
    }

    public BoxView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate and before any subclass sets content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 把任务放到弹框的界面线程上执行
     */
    public abstract void post(Runnable run);
}
