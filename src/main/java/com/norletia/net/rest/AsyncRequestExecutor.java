/*
 * Hands a request to a thread pool, either the shared cached pool or a queue's fixed pool. It runs
 * the request through SyncRequestExecutor and posts the outcome back to the main looper.
 */
package com.norletia.net.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a background pool and hands every callback to the main thread.
 */
public enum AsyncRequestExecutor {
    INSTANCE;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        execute(executor, what, request, listener);
    }

    static <T> void execute(ExecutorService executor, final int what, final Request<T> request,
                            final OnResponseListener<T> listener) {
        // Bound to the main looper, so callbacks land on the main thread whatever thread calls
        // execute.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Both posts go to the same main queue in order, so onStart runs before the
                // outcome even though the request may already be running.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = SyncRequestExecutor.INSTANCE.execute(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSucceed means a response arrived, so an HTTP error code still goes to
                        // onSucceed; onFinish follows either branch.
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }
}
