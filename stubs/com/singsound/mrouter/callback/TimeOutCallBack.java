// Stand-in for the speech-evaluation module's TimeOutCallBack (a page of the module timed out).
package com.singsound.mrouter.callback;

public interface TimeOutCallBack {

    void timeOutCallback();
}
