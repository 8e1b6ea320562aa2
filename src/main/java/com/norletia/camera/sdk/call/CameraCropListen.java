/*
 * Callback contract for handing back the cropped photo as a Uri.
 */
package com.norletia.camera.sdk.call;

import android.net.Uri;

public interface CameraCropListen {
	void takePhotoSuccess(Uri bitMap);
}
