/*
 * Drives the SMS login screen under Robolectric against the backend that AppHost provides. Each
 * test types into the phone and code fields, taps the get-code and login buttons, and calls
 * AppHost.settle() after each tap that talks to the backend. It then checks toasts, button state,
 * the stored user and the next started activity. setUp clears the stored user before building the
 * activity, so each test starts logged out with fresh view references. The get-code countdown is
 * advanced by idling the main looper for simulated seconds.
 */
package com.lordelor.mall.ui.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.backend.BackendServer;
import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest {
    /**
     * Kept so the tests can read, through lastCode, the code the backend issued and type that
     * exact code back.
     */
    private BackendServer backend;
    private SmsLoginActivity activity;
    private EditText phone;
    private EditText code;
    private TextView gainCode;
    private TextView login;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        PreferenceStore.clearUser();
        // Built only after clearUser, so the screen never starts with a user from an earlier test.
        activity = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        phone = activity.findViewById(R.id.etPhone);
        code = activity.findViewById(R.id.etCode);
        gainCode = activity.findViewById(R.id.btnGainCode);
        login = activity.findViewById(R.id.btnLogin);
    }

    /** Phone, code sent with the countdown, privacy tick, login stores the user, main screen. */
    @Test
    public void smsLoginStoresUserAndOpensMain() {
        phone.setText("13900000201");
        gainCode.performClick();
        AppHost.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(gainCode.isEnabled());
        // One simulated second of the countdown: the label drops from 60 to 59, which shows the
        // count started at 60.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59S后重新获取", gainCode.getText().toString());
        String sent = backend.lastCode("13900000201");
        assertNotNull(sent);

        code.setText(sent);
        // A correct code alone does not enable login; the privacy box must also be ticked.
        assertFalse(login.isEnabled());
        activity.findViewById(R.id.privacyCb).performClick();
        assertTrue(login.isEnabled());
        login.performClick();
        AppHost.settle();

        CurrentUserBean user = PreferenceStore.getCurrentUser();
        assertEquals("13900000201", user.phone);
        assertTrue(PreferenceStore.isLoggedIn());
        // BackendServer.checkCode removes a code once a login uses it, so lastCode now gives null
        // for this phone.
        assertNull(backend.lastCode("13900000201"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The countdown keeps running after the activity starts finishing; after the remaining
        // simulated seconds the button is enabled again with its first label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(gainCode.isEnabled());
        assertEquals("获取验证码", gainCode.getText().toString());
    }

    /** Rule: a bad number sends nothing; login needs a mobile number, a 4 or 6 digit code and the tick; a wrong code shows the server's message. */
    @Test
    public void inputChecksAndWrongCode() {
        // A number starting with 12 fails the mobile-number check, while 139 numbers elsewhere
        // pass it.
        phone.setText("12900000202");
        gainCode.performClick();
        AppHost.settle();
        assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(gainCode.isEnabled());
        assertNull(backend.lastCode("12900000202"));

        // Ticked first so that, in the steps below, only the phone and the code decide whether
        // login is enabled.
        activity.findViewById(R.id.privacyCb).performClick();
        code.setText("1234");
        // A 4-digit code is accepted, but the bad phone number still keeps login disabled.
        assertFalse(login.isEnabled());
        phone.setText("13900000202");
        assertTrue(login.isEnabled());
        // Five digits are rejected; only 4 or 6 digits enable login, as the next step shows.
        code.setText("12345");
        assertFalse(login.isEnabled());
        code.setText("123456");
        assertTrue(login.isEnabled());
        activity.findViewById(R.id.privacyCb).performClick();
        assertFalse(login.isEnabled());
        // Ticked again so the wrong-code login below is not blocked by the box.
        activity.findViewById(R.id.privacyCb).performClick();

        gainCode.performClick();
        AppHost.settle();
        String sent = backend.lastCode("13900000202");
        // Picks a 6-digit value that is sure to differ from the issued code, whatever that code
        // is.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.performClick();
        AppHost.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceStore.getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // checkCode throws before it removes the code, so a failed login leaves the same code
        // usable.
        assertEquals(sent, backend.lastCode("13900000202"));
    }
}
