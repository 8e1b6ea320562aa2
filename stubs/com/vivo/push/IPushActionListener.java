// Stand-in for the vivo push SDK's IPushActionListener (state reply of turning push on or off; 0 is success).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
