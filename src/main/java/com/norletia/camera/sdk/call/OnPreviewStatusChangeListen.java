/*
 * Callbacks for the camera preview surface lifecycle and for the outcome of each autofocus
 * attempt.
 */
package com.norletia.camera.sdk.call;

public interface OnPreviewStatusChangeListen {
	void onSurfaceCreated();
	void onSurfaceDestroyed();
	void onTryAutoFocus(boolean success);
}
