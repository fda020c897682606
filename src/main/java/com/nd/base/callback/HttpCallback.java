package com.nd.base.callback;

/**
 * Receives the result of one HTTP call (see HttpExecutor): onSuccess with the response, or
 * onFailure with an error code and a message to show.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T t);

    public void onFailure(String code, String msg) {
    }
}
