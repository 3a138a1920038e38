/*
 * Logs a user in with phone number plus SMS code, or starts WeChat authorization. Both paths need
 * the agreement box checked. Sending a code starts a one-second Timer that counts the SMS button
 * down and re-enables it at zero. A successful phone login stores the user in preferences, sets
 * result code 88 and closes. One fixed number skips the SMS request and sends the constant code
 * "123456". onDestroy cancels any running timer.
 */
package com.hx.easy.chat.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.easy.chat.MApplication;
import com.hx.easy.chat.R;
import com.hx.easy.chat.base.TitleBarActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.api.DataCallback;
import app.api.UserApi;
import app.helper.AppHelper;
import app.helper.KeyboardUtils;
import app.model.UserInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends TitleBarActivity {

    private EditText phoneEditText, smsEditText;
    private TextView smsButton;
    private CheckBox agreeCheckBox;
    private Timer countdownTimer;
    /**
     * The code sent to the server with the phone number at login. It is the typed code, or the
     * fixed one for the fixed number.
     */
    private String verifyCode;
    /**
     * Set from the server's "sec" value or to 60. It is read and decremented only on the UI thread
     * by the countdown.
     */
    private int countdownSeconds;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backTv:
                    finish();
                    break;
                case R.id.lg_bg_imv:
                    KeyboardUtils.hideKeyboard(v);
                    break;
                case R.id.lg_login_tv:
                    // isFastClick drops repeated taps, so a double tap cannot start two logins.
                    if (AppHelper.isFastClick()) return;
                    if (!agreeCheckBox.isChecked()) {
                        AppHelper.showToast(activity, "请先仔细阅读隐私政策，阅后勾选同意条款");
                        return;
                    }
                    if (v.getId() == R.id.lg_login_tv) {
                        if (phoneEditText.getText().length() == 0) {
                            AppHelper.showToast(activity , "手机号不能为空");
                            phoneEditText.requestFocus();
                            return;
                        }
                        // For this one number no typed code is needed; the constant code is sent
                        // instead.
                        if (!phoneEditText.getText().toString().trim().equals("13000000000")) {
                            if (smsEditText.getText().length() == 0) {
                                AppHelper.showToast(activity , "验证码不能为空");
                                smsEditText.requestFocus();
                                return;
                            }
                            // The server checks the typed code; the app is never told the one it sent.
                            verifyCode = smsEditText.getText().toString();
                        } else {
                            verifyCode = "123456";
                        }

                        // The dialog is dismissed first in the callback, on success and on failure
                        // alike.
                        AppHelper.showProgressDialog(activity, "登录中..");

                        new UserApi(activity).login(phoneEditText.getText().toString().trim(),
                                verifyCode,
                                new DataCallback() {
                                    @Override
                                    public void onData(Object object) {
                                        AppHelper.dismissProgressDialog();
                                        if (object instanceof UserInfo) {
                                            UserInfo userInfo = (UserInfo) object;
                                            // The user object is saved under "user" and the uid as
                                            // its own string. Result code 88 tells the caller that
                                            // login succeeded.
                                            AppHelper.saveObjectPref(activity, userInfo, "user");
                                            AppHelper.putStringPref(activity, "uid", userInfo.getUid());
                                            setResult(88);
                                            finish();
                                        } else {
                                            AppHelper.showToast(activity, "登录失败");
                                        }
                                    }
                                });
                    }
                    break;
                case R.id.lg_wx_imv:
                    if (AppHelper.isFastClick()) return;
                    if (!agreeCheckBox.isChecked()) {
                        AppHelper.showToast(activity, "请先仔细阅读隐私政策，阅后勾选同意条款");
                        return;
                    }
                    loginWithWeChat();
                    break;
                case R.id.lg_sms_tv:
                // The phone is checked before the fast-click guard, so an invalid number always
                // gets its toast.
                if (!isPhoneValid()) {
                    AppHelper.showToast(activity , "手机号不能为空或非法");
                    return;
                }
                if (AppHelper.isFastClick()) return;

                // The fixed number sends no SMS and just runs a local 60-second countdown.
                if (phoneEditText.getText().toString().trim().equals("13000000000")) {
                    countdownSeconds = 60;
                    verifyCode = "123456";
                    startCountdown();
                } else {
                    new UserApi(activity).sendSms(phoneEditText.getText().toString().trim(), new DataCallback() {
                        @Override
                        public void onData(Object object) {
                            String msg = "发送失败";
                            if (object instanceof HashMap) {
                                HashMap<String, Object> data = (HashMap<String, Object>) object;
                                // The server reply is expected as a HashMap whose "sec" value is
                                // an Integer. It sets the countdown length, and the button stays
                                // disabled until the countdown ends.
                                countdownSeconds = (int) data.get("sec");
                                startCountdown();
                                smsButton.setEnabled(false);
                                msg = "验证码已发送";
                            }
                            AppHelper.showToast(activity, msg);
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Returns false for an empty string or when AppHelper.isValidPhone rejects it. The text is not
     * trimmed here.
     */
    private boolean isPhoneValid() {
        //First of all, validate phone number
        String mobile = phoneEditText.getText().toString();
        if (mobile.length() == 0 || !AppHelper.isValidPhone(mobile))
            return false;
        return true;
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown ticks. The first tick is after
     * one second, then one every second. Each tick hops to the UI thread before touching the
     * button or the counter. Trace from 60: the button shows "60s", "59s" and so on down to "1s".
     * On the 61st tick the value is 0, so the text is reset, the button is re-enabled and the
     * timer is cancelled, leaving the counter at -1.
     */
    private void startCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }

        this.countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownSeconds > 0) {
                                    smsButton.setText(countdownSeconds + "s");
                                } else {
                                    smsButton.setText("获取验证码");
                                    smsButton.setEnabled(true);
                                    countdownTimer.cancel();
                                }
                                countdownSeconds--;
                            }
                        });
                    }
                }).start();

            }
        };

        this.countdownTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * The client is created here if the application has not made one yet. The request goes out
     * only when WeChat is installed.
     */
    private void loginWithWeChat() {
        if (MApplication.wxApi == null) {
            MApplication.wxApi = WXAPIFactory.createWXAPI(activity, MApplication.wxAppId, true);
        }

        if (!MApplication.wxApi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            AppHelper.showToast(activity, "您手机尚未安装微信，请安装后再登录");
            return;
        }

        // 将该app注册到微信
        MApplication.wxApi.registerApp(MApplication.wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        // WeChat returns the state value unchanged with its authorization reply, so whoever
        // receives the reply can match it to this request.
        req.state = "wechat_sdk_xb_live_state";
        MApplication.wxApi.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.backTv).setOnClickListener(clickListener);
        findViewById(R.id.lg_bg_imv).setOnClickListener(clickListener);
        findViewById(R.id.lg_wx_imv).setOnClickListener(clickListener);
        findViewById(R.id.lg_login_tv).setOnClickListener(clickListener);
        agreeCheckBox = (CheckBox) findViewById(R.id.lg_agree_ckb);
        findViewById(R.id.lg_sms_tv).setOnClickListener(clickListener);
        phoneEditText = (EditText) findViewById(R.id.lg_phone_et);
        smsEditText = (EditText) findViewById(R.id.lg_sms_et);
        smsButton = (TextView) findViewById(R.id.lg_sms_tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating the button after the activity is gone.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }
}
