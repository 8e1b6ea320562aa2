/*
 * Carries a refresh outcome: the new token on completion, or failure.
 */
package com.norletia.callback;

public interface ABCRefreshTokenResultCallback {
        void onRefreshComplete(String token);
        void onRefreshFailed();
    }
