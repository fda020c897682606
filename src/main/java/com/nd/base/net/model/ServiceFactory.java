/*
 * Abstract base for Retrofit API factories: a subclass supplies the service interface and base
 * URL, and getService returns a dynamic proxy of that interface. On its first non-Object method
 * call, the proxy builds the real Retrofit service and caches it in apiService; every call is then
 * forwarded to that service's own invocation handler. The OkHttpClient gets the subclass timeout,
 * header and retry interceptors, and body logging in debug builds. When ApiConfig enables auth, it
 * also gets a shared disk cache plus an auth interceptor. Bodies are converted with GsonHelper's
 * Gson, and calls are adapted to RxJava 2.
 */
package com.nd.base.net.model;

import androidx.annotation.Nullable;

import com.nd.base.AppContext;
import com.nd.base.net.ApiConfig;
import com.nd.base.net.AppConfig;
import com.nd.base.net.handler.GsonHelper;
import com.nd.base.netlib.interceptor.AuthInterceptor;
import com.nd.base.netlib.interceptor.HeaderInterceptor;
import com.nd.base.netlib.interceptor.MyHttpLoggingInterceptor;
import com.nd.base.netlib.interceptor.RetryInterceptor;

import io.reactivex.Observable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 作用:创建service的对象
 */
public abstract class ServiceFactory<T> {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the cap for the one cache that all factories share in
     * the app's cache directory.
     */
    private static final long CACHE_SIZE_BYTES = 10 * 1024 * 1024;

    /**唯一的HTTP缓存*/
    private static Cache httpCache;
    private final static boolean LOGGING_ENABLED = true;

    private T apiService;

    private T proxyService;
    /**注册所有在这个服务工厂创建的服务*/
    protected HashMap<String,T> services =new HashMap<>();

    /**
     * 获得Service类的详情
     */
    public abstract Class<T> getServiceClass();

    /**
     * 配置接口的域名
     */
    public abstract String getBaseUrl();

    /**
     * 接口超时时间，单位秒
     * @return 默认超时时间
     */
    protected int getTimeoutSeconds() {
        // Subclasses may override this; the value is read only when the client is built on the
        // first service call.
        return 20;
    }

    /**
     * 创建一个OkHttpClient，假定getTimeoutSeconds永远不会改变。
     */
    private static OkHttpClient createOkHttpClient(ServiceFactory serviceFactory){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One value serves as connect, read and write timeout, each applied per operation rather
        // than to the whole call.
        long timeout = serviceFactory.getTimeoutSeconds();
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        addInterceptors(builder);
        addLoggingInterceptor(builder);
        // Checked once per factory at build time, so changing ApiConfig later does not affect a
        // service already created.
        if (ApiConfig.isAuthEnabled()) {
            addCache(builder);
            addAuthInterceptor(builder);
        }
        return builder.build();
    }

    public T getService(){
        if (proxyService == null) {
            proxyService = createProxy(this);
        }
        return proxyService;
    }

    /**
     * 添加请求头和重试拦截器
     */
    private static void addInterceptors(OkHttpClient.Builder builder) {
        // Application interceptors run in the order added: header, then retry, then auth when
        // enabled. The logging one is a network interceptor, so it sees each request after the
        // cache and never sees cache hits.
        builder.addInterceptor(new HeaderInterceptor());
        // 重试失败的http
        builder.addInterceptor(new RetryInterceptor());
    }

    /**
     * 添加http日志
     * @param builder
     */
    private static void addLoggingInterceptor(OkHttpClient.Builder builder) {
        if (!AppConfig.debug) {
            return;
        }
        MyHttpLoggingInterceptor loggingInterceptor = new MyHttpLoggingInterceptor();
        loggingInterceptor.setLevel(MyHttpLoggingInterceptor.Level.BODY);
        builder.addNetworkInterceptor(loggingInterceptor);
    }

    private static void addAuthInterceptor(OkHttpClient.Builder builder) {
        AuthInterceptor interceptor = new AuthInterceptor();
        // The token passed is the one ApiConfig returns when the client is built.
        interceptor.setToken(ApiConfig.getToken());
        builder.addInterceptor(interceptor);
    }

    /**
     * 为OKHTTPCLIENT设置缓存
     */
    private static void addCache(OkHttpClient.Builder builder) {
        // Uses AppContext, so AppContext.init must have run before the first auth-enabled client
        // is built.
        if (httpCache == null) {
            httpCache = new okhttp3.Cache(AppContext.getContext().getCacheDir(),
                    CACHE_SIZE_BYTES);
        }
        builder.cache(httpCache);
    }

    /**
     * 创建一个代理服务对象
     */
    private static <T> T createProxy(final ServiceFactory serviceFactory) {
        final Class<T> proxyedServiceClass = serviceFactory.getServiceClass();
        return (T) Proxy
                .newProxyInstance(proxyedServiceClass.getClassLoader(),
                        new Class<?>[]{proxyedServiceClass},
                        new InvocationHandler() {

                            // Each non-Object call is forwarded to the real service and its result
                            // cast to Observable, so every service method must return Observable.
                            @Override
                            public Object invoke(Object proxy, Method method,
                                                 @Nullable Object[] args) throws Throwable {
                                // Object自身的方法直接调用
                                if (method.getDeclaringClass() == Object.class) {
                                    // Invoked on the handler object itself, so equals, hashCode
                                    // and toString describe the handler rather than the proxy.
                                    return method.invoke(this, args);
                                }
                                // 获得或创建真正的服务对象
                                Object result = getOrCreateService(serviceFactory);
                                // 获得该服务的调用处理程序并调用服务方法
                                return (Observable) Proxy.getInvocationHandler(result).invoke(
                                        result, method, args);
                            }
                        });
    }

    /**
     * 获得或者创建一个服务对象
     */
    private static <T> T getOrCreateService(ServiceFactory<T> serviceFactory) {

        T result = serviceFactory.apiService;
        if (result != null) {
            return result;
        }

        // Each factory builds its own Retrofit and OkHttpClient, only once, since the result is
        // kept in apiService.
        result = serviceFactory.createRetrofit().create(serviceFactory.getServiceClass());
        serviceFactory.apiService = result;
        return result;
    }

    protected Retrofit createRetrofit(){
        // Retrofit rejects a base URL whose path does not end with a slash, so getBaseUrl must
        // supply one.
        return new Retrofit.Builder()
                .client(createOkHttpClient(this))
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getBaseUrl())
                .build();
    }
}
