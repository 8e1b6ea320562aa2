package com.norletia.net;

import android.content.Context;

import com.norletia.net.rest.RequestQueue;

/**
 * Entry of the SDK's HTTP layer: keeps the application context given to initialize() and makes
 * request queues.
 */
public class ABCHttp {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    /**
     * The context from initialize(); throws while the SDK is not initialized.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Please invoke ABCHttp.initialize(Context) first");
        }
        return sContext;
    }

    /**
     * A started queue that runs its requests on threadPoolSize threads.
     */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}
