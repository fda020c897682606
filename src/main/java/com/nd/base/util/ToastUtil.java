package com.nd.base.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.nd.base.AppContext;

/**
 * The app's one toast helper. Needs AppContext.init; may be called from any thread.
 */
public class ToastUtil {

    /** Shows a short toast; null or empty text shows nothing. */
    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (AppContext.isMainThread()) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            AppContext.post(() -> show(msg));
        }
    }
}
