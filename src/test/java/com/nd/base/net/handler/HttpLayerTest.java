/*
 * Tests the HTTP layer under the app's calls. The first test sends a logged-in call through
 * HttpExecutor and checks that the token is accepted and that the answer arrives on the main
 * looper. The second test feeds errors and answers straight into a ResponseObserver and checks
 * each failure code and message it passes on, including after detach. The last test checks how the
 * shared Gson reads "", "null" and numeric strings into int and Integer fields. Recorder captures
 * what each path hands to its HttpCallback.
 */
package com.nd.base.net.handler;

import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.net.model.RespLogin;
import com.lordelor.mall.store.PreferenceStore;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.model.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /** Records what reaches an HttpCallback, as "code msg" for failures. */
    private static class Recorder extends HttpCallback<BaseResponse> {
        final List<String> calls = new ArrayList<>();
        BaseResponse result;
        /**
         * The looper of the thread that ran onSuccess; the first test uses it to prove the answer
         * came on the main thread.
         */
        Looper looper;

        @Override
        public void onSuccess(BaseResponse response) {
            result = response;
            looper = Looper.myLooper();
        }

        @Override
        public void onFailure(String code, String msg) {
            calls.add(code + " " + msg);
        }
    }

    /** A call made after login carries the stored token, and the server's answer reaches the callback on the main thread. */
    @Test
    public void loggedInCallReachesServerWithToken() {
        // Cleared before login so the call carries only the token from this login.
        PreferenceStore.clearUser();
        CurrentUserBean user = AppHost.login("13900000501");
        Recorder recorder = new Recorder();
        HttpExecutor.getInstance()
                .execute(ApiClient.getInstance().getService().updateUserInfo(
                        RequestBody.create(MediaType.parse("application/json"), "{}")))
                .subscribe(recorder);
        AppHost.settle();
        // An empty list means no failure reached the callback.
        assertEquals(new ArrayList<String>(), recorder.calls);
        assertSame(Looper.getMainLooper(), recorder.looper);
        // updateUserInfo answers with the logged-in user's data, read here through RespLogin.
        CurrentUserBean answered = ((RespLogin) recorder.result).data;
        assertEquals(user.id, answered.id);
        assertEquals("13900000501", answered.phone);
    }

    /** Rule: each failure kind gets its message with code -1; a null or failed answer gets the server's or the default message. */
    @Test
    public void errorMapping() {
        Recorder recorder = new Recorder();
        // Built directly around the recorder, so errors and answers can be injected with no
        // network call.
        ResponseObserver observer = new ResponseObserver(recorder);
        observer.onError(new ConnectException());
        observer.onError(new SocketTimeoutException());
        observer.onError(new HttpException(Response.error(500, ResponseBody.create(null, ""))));
        observer.onError(new SSLHandshakeException("x").initCause(new CertificateNotYetValidException()));
        observer.onError(new SSLHandshakeException("x").initCause(new CertificateExpiredException()));
        observer.onError(new SSLHandshakeException("x"));
        observer.onError(new IOException());
        // A null answer is reported as a failure with code -1, not passed to onSuccess.
        observer.onNext(null);
        BaseResponse refused = new BaseResponse();
        refused.state = "fail";
        refused.code = "201";
        // A failed answer with no msg gets the default text, while keeping the server's code 201;
        // once msg is set, that msg is passed on instead.
        observer.onNext(refused);
        refused.msg = "验证码错误";
        observer.onNext(refused);
        // One entry per injected event, in order; a bare SSLHandshakeException and a plain
        // IOException map to different texts, and a handshake error is told apart by whether its
        // cause is a not-yet-valid or an expired certificate.
        assertEquals(List.of("-1 连不上服务器", "-1 连接超时", "-1 服务器异常", "-1 证书异常", "-1 证书已过期",
                "-1 网络不给力", "-1 网络不给力，请重试", "-1 服务器返回异常", "201 请求失败，请稍后重试",
                "201 验证码错误"), recorder.calls);
        // None of the ten events reached onSuccess.
        assertNull(recorder.result);

        // After detach, neither answers nor errors reach the callback, so the count stays at 10.
        observer.detach();
        observer.onNext(refused);
        observer.onError(new IOException());
        assertEquals(10, recorder.calls.size());
    }

    /** Rule: "" and "null" read as 0 for int and Integer fields, numbers as numbers, anything else fails. */
    @Test
    public void gsonReadsEmptyAndNullStringsAsZero() {
        // Quoted "" and "null" become 0, the quoted "7" becomes 7, and the bare number 3 reads as
        // usual.
        CurrentUserBean user = GsonHelper.getGson().fromJson(
                "{\"gender\":\"\",\"status\":\"null\",\"coll_num\":\"7\",\"star_num\":3}", CurrentUserBean.class);
        assertEquals(0, user.gender);
        assertEquals(0, user.status);
        assertEquals(7, user.coll_num);
        assertEquals(3, user.star_num);
        assertEquals(Integer.valueOf(0), GsonHelper.getGson().fromJson("\"\"", Integer.class));
        try {
            // A string that is neither empty, "null" nor a number fails with a JsonSyntaxException
            // caused by a NumberFormatException.
            GsonHelper.getGson().fromJson("{\"gender\":\"12a\"}", CurrentUserBean.class);
            fail("12a read as a number");
        } catch (JsonSyntaxException expected) {
            assertTrue(expected.getCause() instanceof NumberFormatException);
        }
    }
}
