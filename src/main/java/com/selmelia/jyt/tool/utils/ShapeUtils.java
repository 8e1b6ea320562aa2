/*
 * Builds a GradientDrawable in code and sets it as the view's background, replacing any earlier
 * background. The methods differ in fill (solid or gradient), corner form (one radius or
 * per-corner radii), and whether stroke and alpha are applied.
 */
package com.selmelia.jyt.tool.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 代码生成背景形状
 */
public class ShapeUtils {

    /**
     * 圆角矩形，radius 为 px
     */
    public static void setRectangleShape(View view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    /**
     * 四角各自的圆角（8 个值），带描边
     */
    public static void setRectangleShape(View view, int color, float[] radii, int strokeWidth, int strokeColor, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // setCornerRadii takes eight values, an x and y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(radii);
        // A stroke width of zero or less skips the border, and strokeColor is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // Alpha from 0 to 255 applies to the fill and the stroke together.
        drawable.setAlpha(alpha);
        view.setBackground(drawable);
    }

    /**
     * 渐变圆角矩形
     */
    public static void setRectGradientShape(View view, int radius, int strokeWidth, int strokeColor, int alpha,
                                            int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setAlpha(alpha);
        view.setBackground(drawable);
    }
}
