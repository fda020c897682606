package com.nd.base.netlib.interceptor;

import android.text.TextUtils;

import com.nd.base.net.ApiConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the login token in the "token" header. The client outlives logins, so each request
 * refreshes the token from the stored user (ApiConfig.getToken) before sending it.
 */
public class AuthInterceptor implements Interceptor {

    private volatile String token;

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        setToken(ApiConfig.getToken());
        Request request = chain.request();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("token", token).build());
    }
}
