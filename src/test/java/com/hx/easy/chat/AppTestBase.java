package com.hx.easy.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.DataCallback;
import app.api.UserApi;
import app.helper.AppHelper;
import app.model.UserInfo;
import stubserver.StubServer;

/**
 * Each test gets a fresh stub server on the port that api_base_url names, seeded anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(18090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, delayed posts included, until cond holds; OkHttp answers on its own thread. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for things that must NOT happen. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts of a view tree, one per line, in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Logs in through UserApi as LoginActivity does (13000000000 takes 123456) and returns the uid. */
    public static int login(final Activity activity) {
        final Object[] result = new Object[1];
        new UserApi(activity).login("13000000000", "123456", new DataCallback() {
            @Override
            public void onData(Object data) {
                result[0] = data;
            }
        });
        waitFor(() -> result[0] != null);
        UserInfo user = (UserInfo) result[0];
        AppHelper.saveObjectPref(activity, user, "user");
        AppHelper.putStringPref(activity, "uid", user.getUid());
        return user.getUid();
    }
}
