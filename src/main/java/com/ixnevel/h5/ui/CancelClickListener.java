/*
 * Dismisses the dialog it is attached to when its button is tapped, and takes no other action.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final H5Fragment fragment;

    CancelClickListener(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
