package com.norletia.net.rest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A queue of requests served by a fixed number of threads; callbacks come on the main thread.
 */
public class RequestQueue {

    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        AsyncRequestExecutor.execute(executor, what, request, listener);
    }
}
