/*
 * Dismisses the dialog, then clears the app cache through the shared build configuration, passing
 * the fragment's activity; the low-storage prompt uses it to confirm.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

import com.singsound.mrouter.core.BuildConfigs;

class ClearCacheListener implements DialogInterface.OnClickListener {
    final H5Fragment fragment;

    ClearCacheListener(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        BuildConfigs.getInstance().clearAppCache(fragment.mActivity);
    }
}
