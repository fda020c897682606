package com.lordelor.mall;

import android.app.Application;

import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.thirdparty.WeixinShare;
import com.nd.base.AppContext;

import app.common.activity.stack.AppManager;

/**
 * The app's start: the context holder and the activity stack first, then the SDKs that the
 * terms allow (LaunchActivity initialises them on the first run, once the terms are agreed).
 */
public class MallApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        AppManager.getInstance().register(this);
        if (PreferenceStore.isTermAgreed()) {
            WeixinShare.initUmeng(this);
        }
    }
}
