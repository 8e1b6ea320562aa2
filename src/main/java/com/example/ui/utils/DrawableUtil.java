/*
 * Builds a two-state background from the two skin colour resources and sets it on a view. Each
 * state is a rounded rectangle with the given corner radius. A single shared instance is handed
 * out, and it keeps no state.
 */
package com.example.ui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.example.ui.R;

/**
 * Buttons in the skin colour: rounded, a darker shade while pressed.
 */
public class DrawableUtil {

    private static final DrawableUtil INSTANCE = new DrawableUtil();

    public static DrawableUtil getInstance() {
        return INSTANCE;
    }

    public void setButtonBackground(Context context, View view, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must be added first because a state list uses the first entry that
        // matches. The empty state set after it matches every state, so in the reverse order the
        // pressed colour would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                rounded(ContextCompat.getColor(context, R.color.ui_skin_color_pressed), radius));
        drawable.addState(new int[]{},
                rounded(ContextCompat.getColor(context, R.color.ui_skin_color), radius));
        view.setBackground(drawable);
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadius takes the radius in pixels.
        shape.setCornerRadius(radius);
        shape.setColor(ColorStateList.valueOf(color));
        return shape;
    }
}
