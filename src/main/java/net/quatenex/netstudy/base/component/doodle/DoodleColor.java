package net.quatenex.netstudy.base.component.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import net.quatenex.netstudy.base.component.doodle.core.IDoodleColor;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleItem;

/**
 * 涂鸦颜色：纯色，或一张图（画出来的是图上对应位置的像素，橡皮擦即用底图）
 */
public class DoodleColor implements IDoodleColor {
    public enum Type {
        COLOR, BITMAP
    }

    private int mColor;
    private Bitmap mBitmap;
    private final Type mType;

    public DoodleColor(int color) {
        mType = Type.COLOR;
        mColor = color;
    }

    public DoodleColor(Bitmap bitmap) {
        mType = Type.BITMAP;
        mBitmap = bitmap;
    }

    @Override
    public void config(IDoodleItem item, Paint paint) {
        if (mType == Type.COLOR) {
            paint.setColor(mColor);
            paint.setShader(null);
        } else if (mType == Type.BITMAP && mBitmap != null) {
            // 底图坐标与画布坐标一致，着色器不需要额外的变换
            paint.setColor(0xFFFFFFFF);
            paint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public Type getType() {
        return mType;
    }

    public int getColor() {
        return mColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public IDoodleColor copy() {
        return mType == Type.COLOR ? new DoodleColor(mColor) : new DoodleColor(mBitmap);
    }
}
