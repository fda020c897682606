package com.lordelor.mall.auth;

import android.content.Context;
import android.content.Intent;

import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.login.SmsLoginActivity;

public class LogoutHelper {

    /**
     * Clears the stored user and opens SMS login as the only screen of a new task.
     */
    public static void logout(Context context) {
        PreferenceStore.clearUser();
        Intent intent = new Intent(context, SmsLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
