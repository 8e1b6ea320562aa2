/*
 * An error placeholder whose two buttons, looked up among its children by id, call back into a
 * delegate handed in through setSpecialViewData. Reload calls refreshPage directly; change address
 * first opens a UrlInputView and calls refreshPage only once a non-blank address comes back. Until
 * a delegate is set, both buttons do nothing. The view also claims every touch it receives.
 */
package net.quatenex.netstudy.base.deprecated;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.view.UrlInputView;
import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 出错占位：重新加载、修改服务器地址两个按钮通过ErrorViewDelegate（以特殊视图数据传入）回调
 */
public class ErrorView extends RelativeLayout implements SpecialViewDataDelegate {

    /**
     * Set only by setSpecialViewData; while it is null, clicks are ignored.
     */
    private ErrorViewDelegate errorViewDelegate;

    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child views exist by layout time, so the buttons are looked up here; this runs on every
        // layout pass, each time replacing the listeners with equivalent new ones.
        init();
    }

    private void init() {
        View reloadBtn = findViewById(R.id.reloadBtn);
        // Either button may be absent from the layout in use, in which case it is skipped.
        if (reloadBtn != null) {
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorViewDelegate != null) {
                        errorViewDelegate.refreshPage();
                    }
                }
            });
        }

        View changeUrlBtn = findViewById(R.id.changeUrlBtn);
        if (changeUrlBtn != null) {
            changeUrlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeUrl();
                }
            });
        }
    }

    /**
     * 打开服务器地址输入框，输入了新地址就重新加载
     */
    public void changeUrl() {
        UrlInputView v = new UrlInputView(this.getContext(), null);
        v.setUrlListener(new UrlInputView.UrlListener() {
            @Override
            public void url(final String url) {
                // Deferred through ContextUtil.post, so refreshPage runs after the input view's
                // callback returns rather than inside it.
                ContextUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ValidateUtil.isBlank(url)) {
                            if (errorViewDelegate != null) {
                                errorViewDelegate.refreshPage();
                            }
                        }
                    }
                });
            }
        });
        v.show();
    }

    public interface ErrorViewDelegate {
        void refreshPage();
    }

    @Override
    public void setSpecialViewData(Object data) {
        // The cast throws ClassCastException for any object that is not an ErrorViewDelegate; null
        // is accepted and clears the delegate.
        errorViewDelegate = (ErrorViewDelegate) data;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event through super, but returning true regardless of their
        // result stops touches from falling through to views underneath.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
