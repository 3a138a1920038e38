/*
 * Drives LoginActivity against the stub server. A code sent by SMS logs in and stores the user,
 * and UserApi.wxLogin returns a user. An empty phone or a wrong code is refused, and no account is
 * created.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.DataCallback;
import app.api.UserApi;
import app.helper.AppHelper;
import app.model.UserInfo;

public class LoginTest extends AppTestBase {

    private static final String PHONE = "13812345678";

    @Test
    public void smsCodeLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lg_phone_et)).setText(PHONE);
        login.findViewById(R.id.lg_sms_tv).performClick();
        waitFor(() -> "验证码已发送".equals(lastToast()));
        // The server keeps the last code sent to each phone, so the test reads it from there.
        String code = server.lastSmsCode(PHONE);
        assertNotNull(code);

        login.findViewById(R.id.lg_agree_ckb).performClick();
        ((EditText) login.findViewById(R.id.lg_sms_et)).setText(code);
        // Resets the click throttle, since the code-request click came moments earlier.
        pause();
        login.findViewById(R.id.lg_login_tv).performClick();
        waitFor(login::isFinishing);
        // Success means the activity finishes with result 88 and leaves both the uid and the
        // UserInfo in preferences.
        assertEquals(88, Shadows.shadowOf(login).getResultCode());
        assertEquals(String.valueOf(server.uidOf(PHONE)), AppHelper.getStringPref(login, "uid"));
        assertTrue(AppHelper.getObjectPref(login, "user") instanceof UserInfo);
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lg_agree_ckb).performClick();
        login.findViewById(R.id.lg_login_tv).performClick();
        // The empty-phone check runs before any request, so the toast is there without waiting.
        assertEquals("手机号不能为空", lastToast());

        ((EditText) login.findViewById(R.id.lg_phone_et)).setText(PHONE);
        pause();
        login.findViewById(R.id.lg_sms_tv).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        waitFor(() -> "验证码已发送".equals(lastToast()));
        ((EditText) login.findViewById(R.id.lg_sms_et)).setText("000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
        pause();
        login.findViewById(R.id.lg_login_tv).performClick();
        waitFor(() -> "登录失败".equals(lastToast()));
        assertFalse(login.isFinishing());
        // uidOf reports 0 here, showing that the refused login did not register the number.
        assertEquals(0, server.uidOf(PHONE));
    }

    @Test
    public void weChatLoginGivesUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] user = new Object[1];
        new UserApi(activity).wxLogin("wx-openid-1", "小明", "1", new DataCallback() {
            @Override
            public void onData(Object data) {
                user[0] = data;
            }
        });
        waitFor(() -> user[0] != null);
        assertTrue(user[0] instanceof UserInfo);
        assertTrue(((UserInfo) user[0]).getUid() > 0);
    }
}
