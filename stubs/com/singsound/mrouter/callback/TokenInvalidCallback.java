// Stand-in for the speech-evaluation module's TokenInvalidCallback (the module's login token was refused).
package com.singsound.mrouter.callback;

public interface TokenInvalidCallback {

    void tokenInvalid();
}
