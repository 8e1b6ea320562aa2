/*
 * An EditText that stops its parent from intercepting touches while a finger is on it. A
 * surrounding scroll container therefore does not take over drags inside the field, and
 * interception is allowed again when the gesture ends.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollViewWithEditText extends EditText {
	public ScrollViewWithEditText(Context context) {
		super(context);
	}
	
	public ScrollViewWithEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollViewWithEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScrollViewWithEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触摸期间禁止父容器拦截事件，抬起或取消时恢复
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Requested again on every MOVE, so the flag stays set even if a parent cleared it
			// mid-gesture.
			this.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// The base EditText still handles every event, so cursor placement and text scrolling work
		// as usual.
		return super.onTouchEvent(event);
	}
}
