/*
 * Walks through the app's start as a user would and prints what each screen shows, for reading
 * rather than asserting. It shows the launcher's activity, the agreement dialog, then the main
 * screen and its bottom bar. Only a waitFor timeout or a missing view makes it fail.
 */
package com.hx.easy.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.hx.easy.chat.activitys.MainActivity;
import com.hx.easy.chat.activitys.SplashActivity;

/**
 * The app's start (README): the stub server on this machine, the launcher intent, then what each screen shows.
 * Run alone: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("== launcher: " + launch.getComponent().getClassName());
        // setup runs the full create, start and resume cycle, so the agreement dialog is already
        // showing when the next line asks for the latest dialog.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("== agreement dialog\n" + texts(agreement.getWindow().getDecorView()));
        agreement.findViewById(R.id.dlg_confirm_tv).performClick();
        // The next activity may start asynchronously after the confirm click, hence the wait
        // instead of an immediate read.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Prints only once the tip area is shown, so the texts are those of a loaded home tab.
        waitFor(() -> main.findViewById(R.id.tip_liner).isShown());
        System.out.println("== main screen, home tab\n" + texts(main.findViewById(R.id.empty_view)));
        System.out.println("== bottom bar\n" + texts((View) main.findViewById(R.id.online_btn_group).getParent()));
    }
}
