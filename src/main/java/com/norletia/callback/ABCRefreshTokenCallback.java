/*
 * Host renews the user token and reports through the given callback.
 */
package com.norletia.callback;

public interface ABCRefreshTokenCallback {
  void refreshToken(ABCRefreshTokenResultCallback callback);
}
