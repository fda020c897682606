/*
 * Follows a WeChat sign-in from the login screen to phone binding, with the answer from WeChat
 * supplied by the test. The test captures the intent sent to the WeChat package. It then builds
 * WXEntryActivity and hands it a SendAuth.Resp, and delivers the intent that activity starts to
 * the still-open SocialLoginActivity. That screen opens SmsLoginActivity in binding mode, and
 * binding with an SMS code stores a user that carries both the phone number and the openid from
 * WeChat.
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
import com.lordelor.mall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    /** WeChat sign-in from the login screen, its answer through WXEntryActivity, then phone binding. */
    @Test
    public void wechatSignInThenBindPhone() throws Exception {
        // Kept so the test can read the SMS code the backend sent to the binding number.
        BackendServer backend = AppHost.backend();
        PreferenceStore.clearUser();
        // Called before any screen is built, so the login screens find WeChat installed and send
        // their request to its package.
        AppHost.installWeChat();
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        sms.findViewById(R.id.loginWechat).performClick();
        Intent next = shadowOf(sms).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sms.isFinishing());

        ActivityController<SocialLoginActivity> social = Robolectric.buildActivity(SocialLoginActivity.class, next).setup();
        social.get().findViewById(R.id.btnWechatLogin).performClick();
        Intent toWeChat = shadowOf(social.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilding the request from the intent's extras reads back exactly what the screen
        // packed for WeChat, including the requested scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.openId = "t1-openid";
        resp.code = "t1-code";
        // The answer goes straight into onResp; the test checks neither its openid nor its code
        // until the bound user is stored below.
        entry.onResp(resp);
        // newIntent delivers the answer to the SocialLoginActivity that is already open, as a
        // relaunch of an existing activity would, instead of building a second one.
        social.newIntent(shadowOf(entry).getNextStartedActivity());
        Intent bind = shadowOf(social.get()).getNextStartedActivity();
        assertTrue(social.get().isFinishing());

        SmsLoginActivity binding = Robolectric.buildActivity(SmsLoginActivity.class, bind).setup().get();
        assertEquals("绑定手机号", ((TextView) binding.findViewById(R.id.tvScreenTitle)).getText().toString());
        EditText phone = binding.findViewById(R.id.etPhone);
        phone.setText("13900000401");
        // The field shows the number in 3-4-4 groups with spaces, yet the stored phone below has
        // none.
        assertEquals("139 0000 0401", phone.getText().toString());
        binding.findViewById(R.id.btnGainCode).performClick();
        AppHost.settle();
        TextView ok = binding.findViewById(R.id.btnLogin);
        // Only the code is missing here: no privacy box is ticked in this flow, and the button
        // enables once the code is typed.
        assertFalse(ok.isEnabled());
        ((EditText) binding.findViewById(R.id.etCode)).setText(backend.lastCode("13900000401"));
        assertTrue(ok.isEnabled());
        ok.performClick();
        AppHost.settle();

        CurrentUserBean user = PreferenceStore.getCurrentUser();
        assertEquals("13900000401", user.phone);
        assertEquals("t1-openid", user.openid);
        next = shadowOf(binding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
