/*
 * RxJava Observer that turns one BaseResponse emission, or a stream error, into a single
 * HttpCallback call. onNext checks in order for a null body, an expired token and a state other
 * than ok, reporting each through onFailure; only a response passing all three reaches onSuccess.
 * onError maps the exception class to a user-facing message and reports it with code -1. detach
 * clears the callback so that later results are dropped.
 */
package com.nd.base.net.handler;

import android.text.TextUtils;

import com.nd.base.callback.HttpCallback;
import com.nd.base.net.ApiConfig;
import com.nd.base.util.StringUtils;
import com.nd.base.net.model.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 作用：将http的结果转交给回调处理。
 */
public class ResponseObserver implements Observer<BaseResponse> {

    private HttpCallback callback;
    private String tag;


    public ResponseObserver(HttpCallback  callback) {
        this.callback = callback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The Disposable is not kept, so detach stops notifications but does not cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ErrorInfo errorInfo = toErrorInfo(e);
        if (!TextUtils.isEmpty(errorInfo.getDetail())) {
            errorInfo.getDetail();
        } else {
            String errorMsg;
            if (errorInfo.statusCode != -1) {
                errorMsg = errorInfo.message + errorInfo.statusCode;
            } else {
                errorMsg = errorInfo.message;
            }
        }
        if (callback != null) {
            // Only the message goes out; the HTTP status kept in ErrorInfo is not passed to the
            // callback.
            notifyError("-1", errorInfo.message);
        }
    }

    @Override
    public void onComplete() {
    }

    public void detach() {
        // 置空回调，之后不再通知结果
        callback = null;
    }

    /**
     * Checks run in order and the first match wins. The two certificate checks walk the cause
     * chain and come before the direct SSLHandshakeException check, so a handshake failure caused
     * by an expired certificate maps to the expired-certificate message. Anything unmatched gets
     * the generic retry message.
     */
    private static ErrorInfo toErrorInfo(Throwable ex) {
        if (ex instanceof ConnectException) {
            return new ErrorInfo("连不上服务器");
        }

        if (ex instanceof SocketTimeoutException) {
            return new ErrorInfo("连接超时");
        }

        if (ex instanceof TimeoutException) {
            return new ErrorInfo("连接超时");
        }

        if (ex instanceof HttpException) {
            HttpException exception = (HttpException) ex;
            return new ErrorInfo("服务器异常", exception.code());
        }
        if (hasCauseOfType(CertificateNotYetValidException.class, ex)) {
            return new ErrorInfo("证书异常");
        }
        if (hasCauseOfType(CertificateExpiredException.class, ex)) {
            return new ErrorInfo("证书已过期");
        }

        if (ex instanceof SSLHandshakeException) {
            return new ErrorInfo("网络不给力");
        }

        return new ErrorInfo("网络不给力，请重试");
    }

    /**
     * 遍历引发异常或其原因的引发链中是否有指定的异常.
     *
     * @param clazz     指定异常
     * @param throwable 要遍历的异常
     * @return 是否有
     */
    private static boolean hasCauseOfType(Class<? extends Throwable> clazz, Throwable throwable) {
        // Five passes test the given throwable and at most four causes below it; a deeper match,
        // or reaching a null cause, yields false.
        int level = 5; //最多遍历5层
        while (level > 0) {
            --level;

            if (throwable == null) {
                return false;
            }

            if (clazz.isInstance(throwable)) {
                return true;
            }
            throwable = throwable.getCause();
        }
        return false;
    }

    public static class ErrorInfo {
        /**
         * 错误提示信息
         */
        public String message;
        /**
         * -1 means no HTTP status; only the HttpException branch sets one.
         */
        public int statusCode = -1;

        public ErrorInfo(String message, int statusCode) {
            this.message = message;
            this.statusCode = statusCode;
        }

        public ErrorInfo(String message) {
            this.message = message;
        }

        /**
         * 错误响应的详细信息，例如错误响应的JSON内容
         */
        private String detail;

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }
    }

    @Override
    public void onNext(BaseResponse result) {
        // After detach the result is dropped without any callback.
        if (callback == null) {
            return;
        }

        if (result == null) {
            notifyError("-1",
                    "服务器返回异常");
            return;
        }
        // Tested before isOk, so a response with code 100 counts as expiry whatever its state. The
        // token handler, if ApiConfig has one, is told before the callback.
        if (result.isTokenTimeout()) {
            if (ApiConfig.getTokenHandler() != null) {
                ApiConfig.getTokenHandler().onTokenTimeout();
            }
            notifyError(result.code,
                    StringUtils.firstNotEmpty(result.msg, "您的登录已过期，请重新登录"));
            return;
        }
        if (!result.isOk()) {
            notifyError(result.code,
                    StringUtils.firstNotEmpty(result.msg, "请求失败，请稍后重试"));
            return;
        }

        callback.onSuccess(result);
    }


    /**
     * Assumes callback is non-null; both callers check it first.
     */
    private void notifyError(String code, String msg) {
        callback.onFailure(code, msg);

    }

}
