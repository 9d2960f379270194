/*
 * Sends SMS code requests through AccountManager against the ServerRule server, then reads back
 * both the callback outcome and the parameters of each /member/api/send_code call. keep resets the
 * shared answer and returns a callback that stores "ok" on success or "code msg" on failure. await
 * polls until that answer is set, so keep must be called for each request before await reads its
 * answer.
 */
package com.yixia.account;

import static org.junit.Assert.assertEquals;

import com.yixia.account.bean.YXSmsBean;
import com.yixia.base.network.NetworkRequest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final AtomicReference<String> answer = new AtomicReference<>();

    /** Each SMS request names its purpose; no country code means +86; a refusal hands on the server's result. */
    @Test
    public void smsRequestsCarryPurposeAndCountryCode() {
        // The empty country code is sent as 86, and the reset request names reset_password.
        AccountManager.getInstance().sendResetPasswordSms(new YXSmsBean("13900000001", "", 31), keep());
        assertEquals("ok", await());
        StandInServer.Call sent = rule.server().calls("/member/api/send_code").get(0);
        assertEquals("reset_password", sent.params.get("type"));
        assertEquals("86", sent.params.get("country_code"));

        AccountManager.getInstance().sendSmsCode(new YXSmsBean("13900000001", "852", 31), keep());
        // The failure callback gets the server's refusal code and message unchanged, joined by a
        // space.
        assertEquals("11010 该手机号尚未注册", await());
        // sendSmsCode names the login purpose on the second send_code call.
        assertEquals("login", rule.server().calls("/member/api/send_code").get(1).params.get("type"));
    }

    private <T> NetworkRequest.ResponseCallback<T> keep() {
        answer.set(null);
        return new NetworkRequest.ResponseCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code + " " + msg);
            }
        };
    }

    private String await() {
        ServerRule.await(() -> answer.get() != null);
        return answer.get();
    }
}
