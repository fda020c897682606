/*
 * Logs each request before passing it down the chain, and the response after it returns, at the
 * detail set by the volatile level. setLevel can change that level at any time. First come the
 * request line, then its headers and a text body if the level allows. Then come the status line
 * with the elapsed time, then the response headers and a peeked text body. A failed call is logged
 * and the same exception is rethrown to the caller.
 */
package com.nd.base.netlib.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs HTTP traffic to android.util.Log (tag "HTTP"), after OkHttp's HttpLoggingInterceptor:
 * BASIC logs the request and response lines, HEADERS adds the headers, BODY adds text bodies.
 */
public class MyHttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final String TAG = "HTTP";
    /**
     * Cap, in bytes, on a logged body: 64 KiB.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is read once, so one request is logged at a single level even if setLevel runs
        // meanwhile.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        RequestBody requestBody = request.body();
        Log.d(TAG, "--> " + request.method() + " " + request.url()
                + (requestBody != null ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (headers) {
            logHeaders(request.headers());
        }
        // contentLength is -1 when the length is unknown, which passes this check, so such bodies
        // are written out too.
        if (bodies && requestBody != null && isText(requestBody.contentType())
                && requestBody.contentLength() <= MAX_BODY_LOG) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // Decoded as UTF-8 whatever charset the content type names.
            Log.d(TAG, buffer.readString(UTF8));
        }

        // Timing covers only the downstream call, not the request logging above.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (headers) {
            logHeaders(response.headers());
        }
        ResponseBody body = response.body();
        if (bodies && body != null && isText(body.contentType())) {
            // peekBody copies at most MAX_BODY_LOG bytes without consuming the body, so the caller
            // can still read the full response.
            Log.d(TAG, response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }

    private static void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        // A missing content type counts as text, so untyped bodies are logged.
        return type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("x-www-form-urlencoded");
    }
}
