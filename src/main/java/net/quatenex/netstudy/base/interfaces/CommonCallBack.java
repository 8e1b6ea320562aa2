/*
 * Callback interface that receives a text value together with the view it concerns.
 */
package net.quatenex.netstudy.base.interfaces;

import android.view.View;

public interface CommonCallBack {
    void back(String text,View view);
}
