/*
 * Base RxJava observer for BaseResponse calls. It turns a response that is not ok into a
 * ServerException, reacts to an update block in successful responses, then passes the response to
 * onSuccess. Subclasses override onSuccess and the onError overload that takes a ResponeException.
 */
package net.quatenex.netstudy.base.util.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;

public class BaseObserver<R> implements Observer<BaseResponse<R>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<R> response) {
        // A response that is not ok is reported as an error carrying the server's code, message
        // and title, and onSuccess is not called.
        if (!response.isOk()) {
            HttpExceptionHandle.ServerException serverException = new HttpExceptionHandle
                    .ServerException();
            serverException.code = response.getCode();
            serverException.message = response.getMsg();
            serverException.title = response.getTitle();
            onError(serverException);
        } else {//成功
            BaseResponse.Version version = response.getVersion();
            if (version != null) {
                String url = version.getApkUrl();
                String info = version.getUpdateInfo();
                long innerVersion = version.getInnerVersion();
                String forceVersion = version.getForceVersion();
                String checkMd5 = version.getApkMd5();
                LogUtil.debug("update", innerVersion + "--BaseObserver--" + checkMd5);
                // A positive innerVersion offers an app update through a broadcast; otherwise, for
                // example when innerVersion is 0, the tinker version and URL are checked instead.
                if (innerVersion > 0) {
                    //弹出升级框
                    VersionManager.sendBroadcast(ContextUtil.getApplication(), url, info, innerVersion, forceVersion, checkMd5);
                } else {
                    String tinkerVersion = version.getTinkerVersion();
                    String tinkerUrl = version.getTinkerUrl();
                    ContextUtil.getContext().checkAndInstallTinkerApk(tinkerVersion, tinkerUrl, url);
                }
            }
            // Any exception thrown by onSuccess is reported through onError with code 1000 and the
            // exception's message, so a subclass failure does not escape onNext.
            try {
                onSuccess(response);
            } catch (Exception e) {
                HttpExceptionHandle.ServerException serverException = new HttpExceptionHandle
                        .ServerException();
                serverException.code = 1000;
                serverException.message = e.getMessage();
                serverException.title = "异常";
                onError(serverException);
            }
        }
    }

    public void onSuccess(BaseResponse<R> response) throws Exception {
    }

    @Override
    public void onError(Throwable e) {
        // Each raw Throwable is first mapped by HttpExceptionHandle and then delivered to the
        // typed overload.
        onError(HttpExceptionHandle.handleException(e));
    }

    public void onError(HttpExceptionHandle.ResponeException e) {
    }

    @Override
    public void onComplete() {
    }
}
