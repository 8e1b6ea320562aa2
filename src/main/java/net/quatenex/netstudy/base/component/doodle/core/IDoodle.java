package net.quatenex.netstudy.base.component.doodle.core;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 涂鸦板：一张底图加上一层层涂鸦项，可缩放、旋转（90度的倍数）、撤销、清空、保存
 */
public interface IDoodle {
    /** 画笔大小的单位：1dp在底图上对应的像素数 */
    float getUnitSize();

    void setDoodleRotation(int degree);

    int getDoodleRotation();

    void setDoodleScale(float scale, float pivotX, float pivotY);

    float getDoodleScale();

    void setDoodleMinScale(float minScale);

    float getDoodleMinScale();

    void setDoodleMaxScale(float maxScale);

    float getDoodleMaxScale();

    void setDoodleTranslation(float transX, float transY);

    float getDoodleTranslationX();

    float getDoodleTranslationY();

    void setPen(IDoodlePen pen);

    IDoodlePen getPen();

    void setShape(IDoodleShape shape);

    IDoodleShape getShape();

    void setSize(float paintSize);

    float getSize();

    void setColor(IDoodleColor color);

    IDoodleColor getColor();

    void setIsDrawableOutside(boolean isDrawableOutside);

    boolean isDrawableOutside();

    /** 底图 */
    Bitmap getBitmap();

    /** 屏幕坐标换成底图坐标 */
    float toX(float touchX, float touchY);

    float toY(float touchX, float touchY);

    void addItem(IDoodleItem item);

    void removeItem(IDoodleItem item);

    List<IDoodleItem> getAllItem();

    boolean undo();

    void clear();

    /** 合成底图与涂鸦，经IDoodleListener.onSaved交出 */
    void save();

    void refresh();
}
