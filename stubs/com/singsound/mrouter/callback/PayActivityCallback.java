// Stand-in for the speech-evaluation module's PayActivityCallback (the app opens its own pay page when the module has none).
package com.singsound.mrouter.callback;

public interface PayActivityCallback {

    void payActivityCallback();
}
