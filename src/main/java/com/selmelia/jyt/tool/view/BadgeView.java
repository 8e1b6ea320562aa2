/*
 * A text label styled in code as a badge: white 10sp centred text on a red rounded background,
 * with 4dp padding on each side.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 未读数角标：红底白字的圆角标签
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        // GradientDrawable caps the radius at half the shorter side, so 50dp makes the ends fully
        // round: a circle for one digit, a pill for longer counts.
        background.setCornerRadius(50 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
