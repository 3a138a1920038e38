/*
 * Robolectric tests of app start and the main screen: SplashActivity's consent dialog and the
 * "agree" pref it writes, MainActivity's bottom tabs, recreation, the home feed with its shortcut
 * grid, and how MApplication's memory callbacks treat Fresco's bitmap memory cache. shown() tells
 * which tab fragment is visible. cachedAfter seeds the cache before every trim, so each check
 * starts from a cached entry.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.GridView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.MApplication;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.HomeFragment;
import app.fragment.MineFragment;
import app.fragment.SpeakFragment;
import app.fragment.StudyFragment;
import app.helper.AppHelper;

public class SplashMainTest extends AppTestBase {

    /**
     * Returns the first fragment that is added and not hidden, or null; this relies on inactive
     * tabs being hidden rather than removed, and if several were visible the manager's order
     * decides.
     */
    private Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void agreeingOpensMainAndIsRemembered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getLatestDialog gives the dialog shown most recently, here the one the splash opened
        // during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("用户协议与隐私政策"));
        dialog.findViewById(R.id.dlg_confirm_tv).performClick();
        // The pref is read right after the click, before any wait, so the confirm button has to
        // write it synchronously.
        assertEquals("ok", AppHelper.getStringPref(splash, "agree"));
        // peek leaves the intent in place, so getNextStartedActivity below still finds it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // agreed before: no dialog, straight on
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // reset cleared the latest dialog, so null here proves the second splash showed none once
        // the pref was written.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
    }

    @Test
    public void decliningFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel_tv).performClick();
        assertTrue(splash.isFinishing());
        // Declining must not write agree; an empty string is what the pref reads back as.
        assertEquals("", AppHelper.getStringPref(splash, "agree"));
    }

    @Test
    public void bottomTabsSwitchFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.speak_btn_group).performClick();
        idle();
        assertTrue(shown(main) instanceof SpeakFragment);
        main.findViewById(R.id.study_btn_group).performClick();
        idle();
        assertTrue(shown(main) instanceof StudyFragment);
        main.findViewById(R.id.myself_btn_group).performClick();
        idle();
        assertTrue(shown(main) instanceof MineFragment);
        // The selected tab's label takes appColor.
        assertEquals(main.getResources().getColor(R.color.appColor), ((android.widget.TextView) main.findViewById(R.id.mineTv)).getCurrentTextColor());
        main.findViewById(R.id.online_btn_group).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void recreatedMainShowsOneHomeTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds a new one from its saved state; empty_view
        // must then hold exactly one child.
        controller.recreate();
        idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.empty_view)).getChildCount());
    }

    @Test
    public void homeFeedLoadsAndShortcutOpensTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.home_top_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        String tip = ((android.widget.TextView) main.findViewById(R.id.home_tip_tv)).getText().toString();
        // The tip needs a number between the spaces, and the next check rejects a count of 0.
        assertTrue(tip, tip.matches(" 今日新增 \\d+ 条话术"));
        assertFalse(tip.contains(" 0 "));
        GridView tabs = main.findViewById(R.id.home_tabs_grid);
        // The shortcut at position 1 leads to the speak tab.
        tabs.performItemClick(tabs.getChildAt(1), 1, 0);
        idle();
        assertTrue(shown(main) instanceof SpeakFragment);
    }

    /** Puts a bitmap into Fresco's memory cache, runs trim, and tells whether the bitmap is still cached. */
    private static boolean cachedAfter(Runnable trim) {
        MemoryCache<CacheKey, CloseableImage> cache = Fresco.getImagePipeline().getBitmapMemoryCache();
        CacheKey key = new SimpleCacheKey("picture");
        CloseableReference<CloseableImage> image = CloseableReference.of(new CloseableStaticBitmap(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0));
        // cache() returns a new reference owned by the caller, closed at once; closing image as
        // well leaves only the cache holding the bitmap, so the entry stays until it is evicted or
        // trimmed.
        CloseableReference.closeSafely(cache.cache(key, image));
        image.close();
        // Checked before trimming, so a false result can only come from the trim.
        assertTrue(cache.contains(key));
        trim.run();
        return cache.contains(key);
    }

    @Test
    public void lowMemoryClearsImageCache() {
        MApplication app = MApplication.getInstance();
        // A background trim keeps the entry, while a moderate trim and onLowMemory both drop it.
        assertTrue(cachedAfter(() -> app.onTrimMemory(MApplication.TRIM_MEMORY_BACKGROUND)));
        assertFalse(cachedAfter(() -> app.onTrimMemory(MApplication.TRIM_MEMORY_MODERATE)));
        assertFalse(cachedAfter(app::onLowMemory));
    }
}
