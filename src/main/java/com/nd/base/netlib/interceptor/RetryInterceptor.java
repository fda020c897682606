package com.nd.base.netlib.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Retries a GET that failed with an I/O error, up to MAX_RETRIES more times. Other methods are
 * sent once, since repeating them could repeat their effect.
 */
public class RetryInterceptor implements Interceptor {

    private static final int MAX_RETRIES = 2;

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (attempt >= MAX_RETRIES || !"GET".equals(request.method())) {
                    throw e;
                }
            }
        }
    }
}
