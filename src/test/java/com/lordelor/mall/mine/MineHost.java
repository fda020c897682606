package com.lordelor.mall.mine;

import android.app.Activity;

import com.google.gson.Gson;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.api.ApiService;
import com.lordelor.mall.backend.BackendServer;
import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.store.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The Mine tests' users and screens: logs a phone in through the backend stand-in, opens the Mine tab. */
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

    static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    static ActivityController<MainActivity> openMine() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.settle();
        main.get().findViewById(R.id.main_tab_mine).performClick();
        AppHost.settle();
        return main;
    }

    static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }
}
