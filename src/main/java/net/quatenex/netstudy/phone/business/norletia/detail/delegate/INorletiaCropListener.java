/*
 * Listener told when cropping ends, with the result text and its dialog.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.delegate;

import android.app.Dialog;

public interface INorletiaCropListener {
    void onCropFinished(String result,Dialog dialog);
}
