/*
 * Tests the two logout routes: a web page's toLogin bridge call, and an API call whose token the
 * server rejects as expired. Both must leave the same state, which assertLoginScreenOpened checks:
 * not logged in, no stored user, and SmsLoginActivity started from the application with NEW_TASK
 * and CLEAR_TASK set.
 */
package com.lordelor.mall.auth;

import android.app.Activity;
import android.content.Intent;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.net.model.RespLogin;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.login.SmsLoginActivity;
import com.lordelor.mall.ui.web.JsBridge;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.handler.HttpExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * The start is read from the application's shadow, not an activity's, so the intent must have
     * been started from a context that can open a new task.
     */
    private static void assertLoginScreenOpened() {
        assertFalse(PreferenceStore.isLoggedIn());
        assertNull(PreferenceStore.getCurrentUser());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the two flags ignores any other flags on the intent; both must be present,
        // so having only NEW_TASK fails.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
    }

    /** A web page's toLogin clears the stored user and opens the login screen as a new task. */
    @Test
    public void bridgeToLoginLogsOut() {
        AppHost.login("13900000181");
        // A plain Activity is enough as the bridge's host; the other two constructor arguments are
        // passed as null.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new JsBridge(page, null, null).toLogin("{}", null);
        // Idling the main looper runs the logout work the bridge call queued.
        shadowOf(getMainLooper()).idle();
        assertLoginScreenOpened();
    }

    /** Rule: a token the server calls expired (code 100) logs out and reports the server's message. */
    @Test
    public void tokenTimeoutLogsOut() {
        // The stored user gets a token the server treats as expired, so the next request is
        // rejected with code 100.
        CurrentUserBean user = AppHost.login("13900000182");
        user.token = "t1-expired-token";
        PreferenceStore.saveCurrentUser(user);
        // Slot 0 holds the failure code and slot 1 the message; a success writes "success" into
        // slot 1, so the message assertion catches it.
        String[] failure = new String[2];
        HttpExecutor.getInstance()
                .execute(ApiClient.getInstance().getService().updateUserInfo(
                        RequestBody.create(MediaType.parse("application/json"), "{}")))
                .subscribe(new HttpCallback<RespLogin>() {
                    @Override
                    public void onSuccess(RespLogin login) {
                        failure[1] = "success";
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        failure[0] = code;
                        failure[1] = msg;
                    }
                });
        // Settling lets the request finish and its callback run before the slots are read.
        AppHost.settle();
        assertEquals("100", failure[0]);
        assertEquals("登录已过期，请重新登录", failure[1]);
        assertLoginScreenOpened();
    }
}
