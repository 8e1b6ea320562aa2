// Stand-in for the COS SDK's TransferStateListener (told each time an upload task changes stage).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
