package com.norletia.net;

/**
 * Progress of an upload job; key is the job's id.
 */
public interface OnUploadListener {

    void onStart(int key);

    void onProgress(int key, int progress);

    void onFinish(int key);

    void onCancel(int key);

    void onError(int key, Exception e);
}
