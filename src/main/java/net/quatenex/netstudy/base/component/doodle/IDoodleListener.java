package net.quatenex.netstudy.base.component.doodle;

import android.graphics.Bitmap;

import net.quatenex.netstudy.base.component.doodle.core.IDoodle;

/**
 * 涂画的监听器
 */
public interface IDoodleListener {
    /**
     * 已经准备好
     */
    void onReady(IDoodle doodle);

    /**
     * 图片已保存回调
     *
     * @param doodle    涂鸦对象
     * @param bitmap    保存的图片
     * @param callback  回调方法
     */
    void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback);
}
