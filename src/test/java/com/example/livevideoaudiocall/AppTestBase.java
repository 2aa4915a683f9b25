/*
 * Shared setup and helpers for the Robolectric tests. Before each test it starts the stub servers,
 * points them back at the default config and resets them. It also clears the static fields the app
 * and the UnityAds class keep, so no test sees another's state. The helpers run the main looper
 * while polling a condition, follow activity starts, tap views and collect visible texts. They
 * also answer permission requests and launch the app to its main screen or into a call.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdsManager;
import app.prefs.ApiConfig;

import com.bumptech.glide.Glide;
import com.example.livevideoaudiocall.av_trendingapp.AppOpenAdsManage;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;
import com.example.livevideoaudiocall.avactivity.SplashActivity;
import com.unity3d.ads.UnityAds;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

/**
 * Runs each test against the stub servers on this machine, with the app's static state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final File CONFIG = new File(StubServers.DEFAULT_CONFIG);
    public static StubServers servers;
    /**
     * Written into ANDROID_ID before each test, so the app's uniqueId and the reporter the match
     * server records equal this value.
     */
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    @Before
    public void startServers() {
        // The stub.port system property overrides the default port.
        servers = StubServers.start(Integer.getInteger("stub.port", StubServers.DEFAULT_PORT), CONFIG, new File(StubServers.DEFAULT_ICONS));
        // Serves the default config again, since serveFlags in an earlier test may have pointed
        // the servers at a temporary copy.
        servers.setConfigFile(CONFIG);
        servers.reset();
        // These statics outlive a single test in the same JVM, so the config, counter, timer,
        // dialog and Unity flags start empty each time.
        AdsManager.adConfig = null;
        AdsManager.callEndedCounter = 0;
        AdsManager.loadTimer = null;
        AdsManager.loadingDialog = null;
        AdsManager.unityRequested = AdsManager.unityReady = AdsManager.unityLoading = AdsManager.adTimedOut = false;
        AppOpenAdsManage.isShowingAd = false;
        // Clearing the Unity listeners stops listeners registered in earlier tests from logging
        // this test's Unity events.
        ReflectionHelpers.setStaticField(UnityAds.class, "ready", false);
        ((List<?>) ReflectionHelpers.getStaticField(UnityAds.class, "listeners")).clear();
        EditProfileActivity.instance = null;
        // Glide keeps the Application of the test that first used it.
        Glide.tearDown();
        // Cleared so that a refusal or device id from an earlier test cannot carry over.
        ApiConfig.success = "";
        ApiConfig.uniqueId = "";
        // A device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Writes a copy of the stub config with the given flags changed, and serves it. */
    public static void serveFlags(Object... nameValue) throws Exception {
        // Starts from the default file each time, so flags from an earlier serveFlags call do not
        // carry over. For example, serveFlags("ads_priority", 3) sets Flags.ads_priority to
        // {"value":3} and keeps every other flag from the file.
        JSONObject all = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8"));
        JSONObject flags = all.getJSONObject("com.dev.emicalculator").getJSONObject("Flags");
        // Arguments come in name, value pairs; an odd count throws when the missing value is read.
        for (int i = 0; i < nameValue.length; i += 2) {
            flags.put((String) nameValue[i], new JSONObject().put("value", nameValue[i + 1]));
        }
        serveConfig(all);
    }

    public static void serveConfig(JSONObject all) throws IOException {
        File file = File.createTempFile("config", ".json");
        // Each call writes a new temporary file, and all of them are removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), all.toString().getBytes("UTF-8"));
        servers.setConfigFile(file);
    }

    /** Runs the main looper until the condition holds, while the servers and SDK threads answer. */
    public static void idleUntil(BooleanSupplier condition) {
        // A 15 second deadline turns a condition that never holds into a failed test instead of a
        // hang.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The condition is checked after each idle, so idleUntil(() -> true) runs pending
            // main-thread work exactly once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // The short sleep gives server and SDK threads time to post their replies before
                // the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another, checks its class and brings it up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The new activity receives the started intent with its extras, and setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        // Idling before the click lets pending work settle; idling after runs what the click
        // posted.
        idleUntil(() -> true);
        view.performClick();
        idleUntil(() -> true);
    }

    /** The visible texts under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * answerPermissions reports one result for each of these four permissions.
     */
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Launches the app as a returning user: the splash fetches the config and opens the main screen. */
    public static ActivityController<MainActivity> openMain() {
        // Clears engines and statics left from an earlier launch, since openMain may run more than
        // once in a test.
        RtcEngine.destroyAll();
        MainActivity.instance = null;
        AdsManager.pendingIntent = null;
        // commit writes synchronously, so the splash reads the flag when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_TIME_INSTALL", true).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    /** Answers the activity's permission request as the system does, granting or denying all four. */
    public static void answerPermissions(Activity activity, boolean granted) {
        // A new int array is all zeros, which equals PERMISSION_GRANTED. The granted case
        // therefore only has to grant the permissions in the shadow application as well.
        int[] results = new int[CALL_PERMISSIONS.length];
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The permission request runs as an activity for result; answering it with the platform's
        // names and results extras reaches the activity's permission callback.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CALL_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idleUntil(() -> true);
    }

    /** Marks permissions and policy as settled, taps a call button, grants; gives the call screen. */
    public static <T extends Activity> T startCall(MainActivity main, int button, Class<T> screen) {
        // The flags are committed through the screen's own preferences before the tap, so the
        // button goes straight to the permission request.
        main.prefs.preferences.edit().putBoolean("allow_per", true).putBoolean("policy_accept", true).commit();
        click(main.getWindow().getDecorView(), button);
        answerPermissions(main, true);
        return next(main, screen);
    }

    /** Checks that the activity opened the store page of the package. */
    public static void assertStorePage(Activity from, String packageName) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is the Play web URL with the package name as id.
        assertEquals("https://play.google.com/store/apps/details?id=" + packageName, intent.getDataString());
    }
}
