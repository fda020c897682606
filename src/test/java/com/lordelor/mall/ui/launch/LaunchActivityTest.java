/*
 * Covers LaunchActivity's three paths: the first-run terms dialog accepted, a logged-in later run
 * after the splash delay, and the dialog refused. setUp clears the stored user and consent, so
 * each test starts as a first run unless it stores them itself. Pending main-looper work is run
 * with idle or idleFor, so the splash delay advances in virtual time.
 */
package com.lordelor.mall.ui.launch;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.recommend.RecommendActivity;
import com.lordelor.mall.ui.web.CommWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        AppHost.backend();
        PreferenceStore.clearUser();
        PreferenceStore.setTermAgreed(false);
    }

    /** First run: the terms dialog, its link, agree + OK, then the intro in register mode. */
    @Test
    public void firstRunAgreeOpensIntroForRegister() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View ok = dialog.findViewById(R.id.tv_ok);
        // OK stays disabled until ll_agree is ticked.
        assertFalse(ok.isEnabled());

        dialog.findViewById(R.id.tv_privacy_name).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("h5/privacy"));

        dialog.findViewById(R.id.ll_agree).performClick();
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Runs the main looper's pending tasks, so the dismissal and the next activity start have
        // happened before the checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(PreferenceStore.isTermAgreed());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with default false, so a missing extra fails this check just as false
        // would.
        assertTrue(next.getBooleanExtra("toRegister", false));
        assertTrue(activity.isFinishing());
    }

    /** Later run of a logged-in user: no dialog, a 1 s splash, then the main screen. */
    @Test
    public void laterRunLoggedInOpensMainAfterOneSecond() {
        PreferenceStore.setTermAgreed(true);
        AppHost.login("13900000101");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());

        // 900 ms pass with nothing started; 100 ms more, 1000 ms in all, and MainActivity has
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Back during the splash leaves the app: nothing opens after the second.
        LaunchActivity left = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Back is pressed before the delay ends. A full 1000 ms afterwards, no activity has been
        // started.
        left.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    /** Rule: un-ticking agree disables OK again; Cancel stores no consent, opens nothing and exits. */
    @Test
    public void untickDisablesOkAndCancelExits() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.tv_ok);
        dialog.findViewById(R.id.ll_agree).performClick();
        // Two clicks tick the box and then untick it, so OK must be disabled again.
        dialog.findViewById(R.id.ll_agree).performClick();
        assertFalse(ok.isEnabled());

        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Consent stays unset because Cancel never stores it.
        assertFalse(PreferenceStore.isTermAgreed());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
