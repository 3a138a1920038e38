/*
 * Shows the splash layout and decides on each launch whether the user has already accepted the
 * agreement, which is stored as the preference "agree" equal to "ok". If so, it waits two seconds
 * and opens MainActivity. Otherwise it shows an AgreementDialog whose message carries two
 * coloured, tappable spans, and each span opens WebActivity with a url and a title extra.
 * Confirming dismisses the dialog, schedules the same delayed jump and saves the flag so later
 * launches skip the dialog, while cancelling closes the activity.
 */
package com.hx.easy.chat.activitys;

import app.dialog.AgreementDialog;
import app.dialog.ConfirmListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.helper.AppHelper;

import com.hx.easy.chat.R;
import com.hx.easy.chat.base.WebActivity;
import com.hx.easy.chat.base.TitleBarActivity;

public class SplashActivity extends TitleBarActivity {
    private void showAgreementDialog() {
        final AgreementDialog dialog = new AgreementDialog(activity, false);
        dialog.setTitle("用户协议与隐私政策");
        String text = "请您充分阅读并理解《用户协议》和《隐私政策》。若您同意，请点击同意并继续开始使用我们的产品与服务\n\n为您提供更好的服务，幻脸将向您请求以下权限，并承诺只用于以下用途：\n\n存储权限：用于读取/下载本地内容\n\n相机权限：照片拍摄和上传";
        SpannableString spannableString = new SpannableString(text);
        // Indices 9 to 15 (end exclusive) cover exactly "《用户协议》", brackets included. Editing the
        // text before or inside it shifts these offsets, and the click span below must use the
        // same range.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each link span launches WebActivity, passing the page address and its heading as the
        // "url" and "title" extras.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "https://app.example/user/xy");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Indices 16 to 22 cover "《隐私政策》": "和" sits at 15, and the link ends at 21 inclusive.
        // These must match clickableSpan2's range.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 16, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "https://app.example/user/ys");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan2, 16, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dialog.setPositiveButton("同意并继续");
        dialog.setMessage(spannableString);
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed first, and goToMain only posts a delayed task, so the
                // preference below is written well before MainActivity starts.
                dialog.dismiss();
                goToMain();

                AppHelper.putStringPref(SplashActivity.this, "agree", "ok");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void goToMain() {
        // A new Handler on the main thread delays the jump by 2000 ms so the splash stays visible,
        // and finishing afterwards keeps Back from returning here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * NewApi is suppressed for the setStatusBarColor call at the end, which the platform only
     * offers from API level 21.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_splash);

        // Any value other than "ok" counts as not yet agreed and brings up the dialog.
        String agree = AppHelper.getStringPref(this, "agree");
        if (agree.equals("ok")) {
            goToMain();
        } else {
            showAgreementDialog();
        }

        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
    }
}
