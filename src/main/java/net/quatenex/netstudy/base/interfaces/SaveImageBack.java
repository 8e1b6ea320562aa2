/*
 * Callback interface that receives a text value and its related view, the same shape as
 * CommonCallBack.
 */
package net.quatenex.netstudy.base.interfaces;

import android.view.View;

public interface SaveImageBack {
    void back(String text,View view);
}
