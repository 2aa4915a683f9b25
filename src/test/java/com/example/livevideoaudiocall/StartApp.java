/*
 * Runs the app as a headless walk-through. The launcher activity is found by querying the package
 * manager for ACTION_MAIN with CATEGORY_LAUNCHER, then built through setup and printed. Each round
 * waits up to 15 seconds of wall time for the current screen to start another activity. It prints
 * and clears the config requests the server logged, builds the started activity with its own
 * intent, and prints it. The walk ends after five further screens, on a timeout, or when the
 * started intent names no component.
 */
package com.example.livevideoaudiocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stub servers, launches the
 * manifest's launcher activity under Robolectric and prints each screen that shows, until the
 * screen after the splash settles.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stub servers at " + servers.getBaseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        for (int shown = 0; shown < 5; shown++) {
            // One-slot array because the lambda cannot assign a local; it carries the intent found
            // out of the wait.
            Intent[] started = new Intent[1];
            // Effectively final copy of screen for the lambda, since screen is reassigned further
            // down.
            Activity from = screen;
            long end = System.currentTimeMillis() + 15000;
            idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                    || System.currentTimeMillis() > end);
            // An intent with no component, such as an implicit view or share intent, names no
            // activity class to build, so the walk stops.
            if (started[0] == null || started[0].getComponent() == null) break;
            for (String request : servers.getConfigServer().getRequestLog()) {
                System.out.println("   Config fetched from the stub server for " + request);
            }
            // Cleared so the next round prints only the requests made by the next screen.
            servers.getConfigServer().clearRequestLog();
            screen = Robolectric.buildActivity(
                    Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup().get();
            // The condition holds at once; the call is there for the idling it does before the
            // screen is printed.
            idleUntil(() -> true);
            print(screen);
        }
    }

    public static void print(Activity activity) {
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + " " + shown);
        // getShownDialogs also keeps dialogs dismissed since, so each is printed only while it is
        // still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> dialogTexts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("   Dialog: " + dialogTexts);
            }
        }
    }
}
