/*
 * Callback that receives an untyped object through setSpecialViewData; the caller and receiver
 * must agree on its type.
 */
package net.quatenex.netstudy.common.component.refresh;

/**
 * 跳转完成后的回调
 **/
public interface SpecialViewDataDelegate {
    void setSpecialViewData(Object obj);
}
