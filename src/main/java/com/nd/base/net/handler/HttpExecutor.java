package com.nd.base.net.handler;

import com.nd.base.callback.HttpCallback;
import com.nd.base.net.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an API call off the main thread and hands its result to an HttpCallback on the main
 * thread: {@code HttpExecutor.getInstance().execute(observable).subscribe(callback)}.
 */
public class HttpExecutor {

    private static final HttpExecutor INSTANCE = new HttpExecutor();

    public static HttpExecutor getInstance() {
        return INSTANCE;
    }

    public <T extends BaseResponse> Request<T> execute(Observable<T> observable) {
        return new Request<>(observable);
    }

    public static class Request<T extends BaseResponse> {
        private final Observable<T> observable;

        Request(Observable<T> observable) {
            this.observable = observable;
        }

        /** Results and failures both reach the callback through ResponseObserver. */
        public void subscribe(HttpCallback<? super T> callback) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver(callback));
        }
    }
}
