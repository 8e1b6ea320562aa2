/*
 * Callback for the photo clarity check: keep the photo or cancel.
 */
package net.quatenex.netstudy.base.util.image;

public interface ImageCallBack {
    /**
     * 以下两个方法在检测图片是否清晰时调用
     * */
    void callBack(boolean isfinish);
    void cannel();
}
