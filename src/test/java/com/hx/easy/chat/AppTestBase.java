/*
 * Shared harness for the activity tests: a stub server starts before each test and stops after it.
 * Static helpers drive Robolectric's main looper while network answers arrive on other threads.
 * They wait for conditions, let time pass for things that must not happen, reset the click
 * throttle, read visible texts and toasts, synthesise drags and log in through the real UserApi.
 * Tests that stop the server mid-way start a new one on the same port, so stopServer still has one
 * to stop.
 */
package com.hx.easy.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        // lastClickTime outlives a test, so it is cleared here; otherwise a test's first click
        // could count as a repeat of the previous test's last click.
        pause();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, delayed posts included, until cond holds; OkHttp answers on its own thread. */
    public static void waitFor(BooleanSupplier cond) {
        // The deadline is fifteen seconds of wall-clock time. Each round advances looper time by
        // 100 ms so delayed posts fire, then sleeps 10 ms of real time so network threads can
        // deliver.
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

    /** Runs what is due on the main looper now (fragment transactions, posts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the last click, as a second's pause would, so that AppHelper.isFastClick accepts the next one. */
    public static void pause() {
        try {
            Field lastClick = AppHelper.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // The field is static, hence the null target. Zero puts the last click far enough in
            // the past for isFastClick to pass.
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, for things that must NOT happen. */
    public static void settle() {
        // Thirty rounds give about three seconds of looper time and about 300 ms of real time for
        // late answers to land.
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
        // A view that is INVISIBLE or GONE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass counts, so buttons and edit fields add their text too; an empty
        // text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** A finger pull on a view: dy > 0 pulls down, dy < 0 pulls up. */
    public static void pull(View view, int dy) {
        // A pull down starts 10 px below the top edge and a pull up 10 px above the bottom,
        // leaving the drag room inside the view. x is the horizontal middle.
        pull(view, view.getWidth() / 2f, dy > 0 ? 10 : view.getHeight() - 10, dy);
    }

    /** A finger that lands on view at (x, y) and moves by dy. */
    public static void pull(View view, float x, float y, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each go a tenth of dy further. With dy = -200 the finger sits at
        // y-20, y-40 and so on to y-200, then lifts at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The text of the latest toast (AppHelper.showToast puts it in its own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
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
        // Stores the user and uid the way the app reads them back, so later screens and isVip see
        // a logged-in state.
        AppHelper.saveObjectPref(activity, user, "user");
        AppHelper.putStringPref(activity, "uid", user.getUid());
        return user.getUid();
    }
}
