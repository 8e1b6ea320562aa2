/*
 * Round selection badge. When unchecked it shows a plain background with no text; when checked it
 * shows a second background with the selection number in white, centered 14sp text. Both drawables
 * are loaded once in init, and setCheckedNum switches between them.
 */
package net.quatenex.netstudy.media.pick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import net.quatenex.netstudy.media.R;

public class CheckView extends AppCompatButton {

    /**
     * Sentinel meaning "not selected"; it is passed in place of a selection number.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private Drawable mCheckDrawable;

    private Drawable mUnCheckDrawable;

    public CheckView(Context context) {
        // Every constructor chains to the three-argument one, so init runs however the view is
        // created.
        this(context, null);
    }


    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTextColor(Color.WHITE);
        // Sizing in sp makes the number follow the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        mUnCheckDrawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.kh_media_choose, context.getTheme());
        mCheckDrawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.kh_media_choose_sel, context.getTheme());
    }

    /**
     * Only UNCHECKED clears the badge; any other value, including 0 or a negative, shows the
     * checked drawable with that number.
     */
    public void setCheckedNum(int checkedNum) {
        if (checkedNum == UNCHECKED) {
            setBackgroundDrawable(mUnCheckDrawable);
            setText("");
        } else {
            setBackgroundDrawable(mCheckDrawable);
            setText(String.valueOf(checkedNum));
        }
    }
}
