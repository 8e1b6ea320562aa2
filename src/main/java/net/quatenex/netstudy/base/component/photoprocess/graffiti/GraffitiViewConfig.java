/*
 * Holds the graffiti drawing settings and their defaults: free-line shape, white finished strokes,
 * red strokes while drawing, width 10, and a zoom range of 1 to 3. It is a plain mutable bean
 * whose setters store values as given, without range checks. Keeping minZoom at or below maxZoom
 * is therefore up to the caller.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti;

import android.graphics.Color;

/**
 * 涂鸦配置：shape 0为自由线条，1为矩形；strokeColor为完成后的颜色，dottedColor为绘制中的颜色
 */
public class GraffitiViewConfig {
    /**
     * The class comment gives meaning only to 0 and 1; any other value is stored unchanged.
     */
    private int shape = 0;
    private int strokeColor = Color.WHITE;
    private int dottedColor = Color.RED;
    private float strokeWidth = 10f;
    private float minZoom = 1f;
    private float maxZoom = 3f;

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getDottedColor() {
        return dottedColor;
    }

    public void setDottedColor(int dottedColor) {
        this.dottedColor = dottedColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
