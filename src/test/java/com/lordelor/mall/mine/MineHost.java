/*
 * Helpers shared by the Mine tests. They give direct server calls through the ApiClient
 * singleton's service, build Gson-serialised JSON request bodies, open MainActivity switched to
 * the Mine tab, and read the texts under an activity's decor view. openMine settles after building
 * and again after the tab click, so callers get the Mine page already loaded.
 */
package com.lordelor.mall.mine;

import android.app.Activity;

import com.google.gson.Gson;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.api.ApiService;
import com.lordelor.mall.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The Mine tests' users and screens: the service, JSON bodies, the Mine tab. */
final class MineHost {
    private MineHost() {
    }

    static ApiService api() {
        return ApiClient.getInstance().getService();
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
