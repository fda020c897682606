package com.lordelor.mall.api;

import com.lordelor.mall.config.UrlConfig;
import com.nd.base.net.model.ServiceFactory;

/**
 * Holder of the app's ApiService: {@code ApiClient.getInstance().getService()}. A client is
 * built for the server UrlConfig names; when that server changes, the next getInstance() builds a
 * new client for it.
 */
public class ApiClient extends ServiceFactory<ApiService> {

    private static ApiClient instance;

    private final String baseUrl;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized ApiClient getInstance() {
        String baseUrl = UrlConfig.apiBaseUrl();
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    @Override
    public Class<ApiService> getServiceClass() {
        return ApiService.class;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }
}
