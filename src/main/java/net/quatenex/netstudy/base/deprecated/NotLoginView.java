/*
 * An overlay view shown when the user is not logged in. It takes a redirect address through
 * SpecialViewDataDelegate, wires its login button to LoginClickListener, and consumes every touch
 * so the content underneath gets none.
 */
package net.quatenex.netstudy.base.deprecated;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;

@Deprecated
public class NotLoginView extends LinearLayout implements SpecialViewDataDelegate {
    /**
     * Package-private so LoginClickListener can read it when building the login link.
     */
    String mRedirectUrl;

    public NotLoginView(Context context) {
        super(context);
    }

    public NotLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotLoginView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass and replaces the button's listener each time. The layout must
        // include the btv_toloin child by the first layout.
        init();
    }

    private void init() {
        findViewById(R.id.btv_toloin).setOnClickListener(new LoginClickListener(this));

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // Always reporting the event as handled keeps touches from reaching views behind the
        // overlay.
        return true;
    }

    @Override
    public void setSpecialViewData(Object data) {
        // Only String data is kept. Null or any other type leaves the previous redirect in place.
        if (data != null && data instanceof String) {
            mRedirectUrl = (String) data;
        }
    }
}
