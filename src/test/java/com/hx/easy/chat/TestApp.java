/*
 * Sets SoLoader's test mode before the real MApplication.onCreate runs, so its startup finds it
 * already set.
 */
package com.hx.easy.chat;

import com.facebook.soloader.SoLoader;

/**
 * The real MApplication under Robolectric: the host sets no nativeLibraryDir, so SoLoader runs in test mode.
 */
public class TestApp extends MApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
