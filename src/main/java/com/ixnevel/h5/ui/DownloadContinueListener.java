/*
 * Dismisses the dialog, then hands the saved download request JSON to the fragment's downLoadUrl,
 * so confirming the non-WiFi prompt starts the same batch a WiFi connection would.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

class DownloadContinueListener implements DialogInterface.OnClickListener {
    final H5Fragment fragment;
    final String downloadUrls;

    DownloadContinueListener(H5Fragment fragment, String downloadUrls) {
        this.fragment = fragment;
        this.downloadUrls = downloadUrls;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.downLoadUrl(downloadUrls);
    }
}
