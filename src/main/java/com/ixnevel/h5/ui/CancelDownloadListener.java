/*
 * Dismisses the dialog when its button is tapped; the non-WiFi download prompt uses it, so
 * declining starts no download.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final H5Fragment fragment;

    CancelDownloadListener(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
