/*
 * Generic result callback: onFail receives an exception, onSuccess the typed result.
 */
package com.norletia.callback;

public interface ABCCallBack<T> {
  //失败回调
  void onFail(Exception e);

  //成功回调
  void onSuccess(T t);
}
