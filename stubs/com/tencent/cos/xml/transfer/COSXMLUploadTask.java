// Stand-in for the COS SDK's COSXMLUploadTask: one upload running on its own thread, reporting state, progress and result to its listeners (a result listener set after the end still gets the result).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Runs one upload on a new thread of its own and sends the whole file in a single PUT, whatever
 * its size, with no way to pause, resume or cancel it. The COS SDK's upload task instead sends
 * large files as a multipart upload and can be paused, resumed or cancelled.
 */
public class COSXMLUploadTask {

    private final CosXmlSimpleService service;
    private final CosXmlRequest request;

    private TransferState state = TransferState.WAITING;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlSimpleService service, CosXmlRequest request) {
        this.service = service;
        this.request = request;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        synchronized (this) {
            progressListener = listener;
        }
    }

    /** Sets the result listener; if the upload has already ended, it hears the result at once. */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean ended;
        synchronized (this) {
            resultListener = listener;
            ended = state == TransferState.COMPLETED || state == TransferState.FAILED;
        }
        if (ended && listener != null) {
            deliver(listener);
        }
    }

    /** Sets the state listener, which hears the current state at once. */
    public void setTransferStateListener(TransferStateListener listener) {
        TransferState current;
        synchronized (this) {
            stateListener = listener;
            current = state;
        }
        if (listener != null) {
            listener.onStateChanged(current);
        }
    }

    public synchronized TransferState getTaskState() {
        return state;
    }

    void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "cos-upload");
        thread.start();
    }

    private void upload() {
        changeState(TransferState.IN_PROGRESS);
        CosXmlResult res = null;
        CosXmlClientException ce = null;
        CosXmlServiceException se = null;
        try {
            res = service.putObject(request, new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    CosXmlProgressListener l;
                    synchronized (COSXMLUploadTask.this) {
                        l = progressListener;
                    }
                    if (l != null) {
                        l.onProgress(complete, target);
                    }
                }
            });
        } catch (CosXmlClientException e) {
            ce = e;
        } catch (CosXmlServiceException e) {
            se = e;
        } catch (RuntimeException e) {
            ce = new CosXmlClientException("upload failed: " + e, e);
        }
        CosXmlResultListener listener;
        TransferStateListener sl;
        TransferState end = res != null ? TransferState.COMPLETED : TransferState.FAILED;
        synchronized (this) {
            result = res;
            clientException = ce;
            serviceException = se;
            state = end;
            listener = resultListener;
            sl = stateListener;
        }
        if (sl != null) {
            sl.onStateChanged(end);
        }
        if (listener != null) {
            deliver(listener);
        }
    }

    private void changeState(TransferState newState) {
        TransferStateListener l;
        synchronized (this) {
            state = newState;
            l = stateListener;
        }
        if (l != null) {
            l.onStateChanged(newState);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        CosXmlResult res;
        CosXmlClientException ce;
        CosXmlServiceException se;
        synchronized (this) {
            res = result;
            ce = clientException;
            se = serviceException;
        }
        if (res != null) {
            listener.onSuccess(request, res);
        } else {
            listener.onFail(request, ce, se);
        }
    }
}
