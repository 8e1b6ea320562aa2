// Stand-in for the COS SDK's TransferState (stage of an upload task).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
