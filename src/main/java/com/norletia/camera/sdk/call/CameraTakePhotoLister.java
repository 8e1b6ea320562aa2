/*
 * Callback pair reporting either a taken photo's Uri or a failed capture.
 */
package com.norletia.camera.sdk.call;

import android.net.Uri;

public interface CameraTakePhotoLister {
	void onTakePhotoCompile(Uri bitamp);
	void onTakePhotoFail();
}
