/*
 * Wraps another CallAdapter.Factory. For each return type it asks the delegate for an adapter, and
 * when the adapted call is an RxJava Observable it makes it subscribe on the io scheduler and
 * deliver on the Android main thread. Any other result passes through unchanged.
 */
package net.quatenex.netstudy.common.net.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 包一层 RxJava2 的 CallAdapter: Observable 在 io 线程请求, 在主线程回调
 */
public class HttpCallAdapterFactory extends CallAdapter.Factory {

    private final CallAdapter.Factory delegate;

    public HttpCallAdapterFactory(CallAdapter.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
        if (adapter == null) {
            // Returning null tells Retrofit that this factory cannot handle the type, so Retrofit
            // moves on to the next registered factory.
            return null;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object result = adapter.adapt(call);
                // Only Observable gets the schedulers; a Flowable, Single or plain Call from the
                // delegate is returned as it is.
                if (result instanceof Observable) {
                    return ((Observable<?>) result)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
                return result;
            }
        };
    }
}
