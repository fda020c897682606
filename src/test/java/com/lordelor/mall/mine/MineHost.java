package com.lordelor.mall.mine;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.api.ApiService;
import com.lordelor.mall.backend.BackendServer;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.store.PreferenceStore;

/** The Mine tests' users: logs a phone in through the backend stand-in and stores that user. */
final class MineHost {
    private MineHost() {
    }

    static ApiService api() {
        return ApiClient.getInstance().getService();
    }

    static CurrentUserBean login(String phone) {
        BackendServer backend = AppHost.backend();
        api().sendSmsCode(phone).blockingFirst();
        CurrentUserBean user = api().loginBySms(phone, backend.lastCode(phone)).blockingFirst().data;
        PreferenceStore.saveCurrentUser(user);
        return user;
    }
}
