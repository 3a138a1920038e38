package com.hx.easy.chat;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import l3.h_2;
import l3.j_2;

import r.a_2;

import s1.c_2;

public class MApplication extends Application {

    public static MApplication instance;

    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    public static IWXAPI wxApi;


    public static synchronized MApplication getInstance() {
        return instance;
    }

    public MApplication() {
        new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            a_2.k(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);

        c_2 config = c_2.m(this).n("rsSystemPicCache")
                .o(200 * 1024 * 1024)
                .p(100 * 1024 * 1024)
                .q(50 * 1024 * 1024)
                .o(80 * 1024 * 1024).m();
        j2.c_2.a(this, h_2.E(this).E(config).D(true).C());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            j_2.j().h().a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                j_2.j().h().a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
