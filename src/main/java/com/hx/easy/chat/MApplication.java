/*
 * Sets up process-wide services before any activity runs. MultiDex is installed as the base
 * context attaches. onCreate then publishes the instance as a static singleton, creates and
 * registers the WeChat API client, and starts Fresco with a size-limited disk cache. The memory
 * callbacks later clear Fresco's in-memory caches. The static wxAppId and wxApi fields are shared
 * with activities such as the login screen, which recreates wxApi if it is still null.
 */
package com.hx.easy.chat;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import android.support.multidex.MultiDex;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class MApplication extends Application {

    public static MApplication instance;

    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    public static IWXAPI wxApi;


    public static synchronized MApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // This runs in attachBaseContext, before onCreate and before any secondary-dex class
            // is loaded; a failure is only printed.
            MultiDex.install(this);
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

        // The cache has extra limits of 100 MB when disk space is low and 50 MB when it is very
        // low.
        DiskCacheConfig config = DiskCacheConfig.newBuilder(this).setBaseDirectoryName("rsSystemPicCache")
                .setMaxCacheSize(200 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(100 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(50 * 1024 * 1024)
                .setMaxCacheSize(80 * 1024 * 1024).build();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMainDiskCacheConfig(config).setDownsampleEnabled(true).build());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Any exception is printed and swallowed, so a memory callback never crashes the
            // process.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only MODERATE (60) and COMPLETE (80) clear the caches; lower levels such as UI_HIDDEN
        // (20) or BACKGROUND (40) keep decoded images in memory.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
