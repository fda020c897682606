package com.nd.base.net;

import com.lordelor.mall.auth.LogoutHelper;
import com.lordelor.mall.store.PreferenceStore;
import com.nd.base.AppContext;

/**
 * Auth settings of the HTTP layer: the token of the stored user, and the handler run when the
 * server reports that token as expired (it logs out).
 */
public class ApiConfig {

    public interface TokenHandler {
        void onTokenTimeout();
    }

    private static final TokenHandler tokenHandler = () -> LogoutHelper.logout(AppContext.getContext());

    public static boolean isAuthEnabled() {
        return true;
    }

    public static String getToken() {
        return PreferenceStore.getToken();
    }

    public static TokenHandler getTokenHandler() {
        return tokenHandler;
    }
}
