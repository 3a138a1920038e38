/*
 * Unit tests for AppHelper and DataCleanManager under the Robolectric runner alone, without
 * AppTestBase, so no stub server runs. They cover phone validation and MD5 hex formatting. They
 * also cover object preferences and the VIP check read from them, seconds-based timestamps, toasts
 * raised off the main thread, cache clearing and size formatting.
 */
package app.helper;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Looper;

import com.hx.easy.chat.AppTestBase;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void phoneNumbers() {
        assertTrue(AppHelper.isValidPhone("13812345678"));
        assertTrue(AppHelper.isValidPhone("13000000000"));
        assertTrue(AppHelper.isValidPhone("18912345678"));
        // Ten digits is refused for its length; the next number has eleven digits but starts with
        // 12 and is refused too.
        assertFalse(AppHelper.isValidPhone("1381234567"));
        assertFalse(AppHelper.isValidPhone("12012345678"));
    }

    @Test
    public void md5IsLowercaseHexWithPadding() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppHelper.md5(""));
        // its digest starts with byte 0x0c, which must keep its leading zero
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppHelper.md5("a"));
    }

    @Test
    public void objectPreferencesAndMembership() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ArrayList<String> words = new ArrayList<>(Arrays.asList("约会", "表白"));
        assertTrue(AppHelper.saveObjectPref(activity, words, "words"));
        assertEquals(words, AppHelper.getObjectPref(activity, "words"));
        // Saving null under a key clears it, so reading it back gives null.
        AppHelper.saveObjectPref(activity, null, "words");
        assertNull(AppHelper.getObjectPref(activity, "words"));

        assertFalse(AppHelper.isVip(activity));
        UserInfo user = new UserInfo();
        user.setUgroup(1);
        AppHelper.saveObjectPref(activity, user, "user");
        assertTrue(AppHelper.isVip(activity));
        user.setUgroup(0);
        AppHelper.saveObjectPref(activity, user, "user");
        assertFalse(AppHelper.isVip(activity));
        // A stored value that is not a UserInfo must make isVip answer false.
        AppHelper.saveObjectPref(activity, "not a user", "user");
        assertFalse(AppHelper.isVip(activity));
    }

    @Test
    public void timestampsAreSeconds() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // formatTimestamp uses the default time zone, so the zone is pinned to UTC for a fixed
            // expectation. The finally block restores it so later tests keep theirs. The string is
            // read as seconds, not milliseconds.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("2020-01-02 03:04", AppHelper.formatTimestamp("1577934240"));
        } finally {
            TimeZone.setDefault(saved);
        }
        // Current epoch seconds have ten digits; milliseconds would have thirteen.
        assertEquals(10, AppHelper.getTimestamp().length());
    }

    @Test
    public void toastFromAWorkerThreadLetsItGoOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> AppHelper.showToast(activity, "已复制"));
        worker.setDaemon(true);
        worker.start();
        // The join bounds the wait at five seconds. A worker still alive means showToast blocked
        // off the main thread, and the daemon flag keeps such a thread from holding the JVM open.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // The toast is shown from the main looper, so the looper must be drained before lastToast
        // can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已复制", AppTestBase.lastToast());
    }

    @Test
    public void clearingCacheWithoutAnExternalCacheDir() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File old = new File(activity.getCacheDir(), "old");
        assertTrue(old.createNewFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage reports mounted, yet getExternalCacheDir returns null; clearCache must still
        // empty the internal cache dir.
        DataCleanManager.clearCache(new ContextWrapper(activity) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        assertFalse(old.exists());
    }

    @Test
    public void cacheSizesAreRoundedPerUnit() {
        // Each value is divided by 1024 per unit and printed with two decimals. 512/1024 = 0.50K,
        // 1572864/1024^2 = 1.50M, 2147483648/1024^3 = 2.00G and 3·1024^4/1024^4 = 3.00T.
        assertEquals("0.50K", DataCleanManager.formatSize(512));
        assertEquals("1.50M", DataCleanManager.formatSize(1572864));
        assertEquals("2.00G", DataCleanManager.formatSize(2147483648D));
        assertEquals("3.00T", DataCleanManager.formatSize(3 * 1099511627776D));
    }
}
