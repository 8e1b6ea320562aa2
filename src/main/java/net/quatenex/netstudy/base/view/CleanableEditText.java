/*
 * An EditText that shows a clear icon in its right drawable slot and empties the text when a touch
 * is released on that icon. init takes the right compound drawable, or a default one, as the icon
 * and registers the view as its own focus and text listener. Gaining focus with text, or any edit
 * that leaves text, shows the icon; losing focus or emptying the text hides it. onTouchEvent
 * hit-tests touches against the icon's area. A focus listener set from outside is stored and
 * called after the icon update instead of replacing the internal one.
 */
package net.quatenex.netstudy.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.quatenex.netstudy.common.R;

public class CleanableEditText extends EditText implements View.OnFocusChangeListener,TextWatcher{

    private View.OnFocusChangeListener onFocusChangeListener;
    private Drawable mClearDrawable;


    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context,  AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Index 2 is the right drawable, so an icon set in the layout XML is kept as the clear
        // icon.
        mClearDrawable = getCompoundDrawables()[2];

        if (mClearDrawable == null) {
            mClearDrawable =  getResources().getDrawable(R.drawable.kh_common_et_delete);
        }

        // setCompoundDrawables needs drawables with bounds, so they are set once here to the
        // icon's intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is called because this class's own setOnFocusChangeListener only stores an outside
        // listener and would never register the view itself.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            // A null right drawable means the icon is hidden, so no touch clears the text then.
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int iconHeight = getCompoundDrawables()[2].getBounds().height();
                // The vertical band assumes a centred icon: view height 100 and icon 40 give top
                // 30, so a hit needs 30 < y < 70.
                int iconTop = (getHeight() - iconHeight) / 2;
                // The horizontal hit lies between the icon's left edge (width minus total right
                // padding) and the plain right padding; width 400, total right padding 60 and
                // padding 10 give 340 < x < 390.
                boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight())
                        && (x < (getWidth() - getPaddingRight()));
                boolean isInnerHeight = y > iconTop && y < (iconTop + iconHeight);
                if (isInnerWidth && isInnerHeight) {
                    setText("");
                }
            }
        }

        // The event still goes to EditText, so cursor and focus handling continue after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 如果有焦点，有文本，显示删除按钮
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including setText("") from a tap, which hides the icon again.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Only stored; onFocusChange forwards to it after updating the icon.
        onFocusChangeListener = l;
    }

}
