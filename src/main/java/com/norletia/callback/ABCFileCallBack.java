/*
 * Per-file upload callback: failure with error code, success result, progress.
 */
package com.norletia.callback;

public interface ABCFileCallBack<T> {
  //失败回调
  void onFail(String filePath, String errCode);

  //成功回调
  void onSuccess(String filePath, T t);

  //上传进度
  void onUploadProgress(String filePath, float p);
}
