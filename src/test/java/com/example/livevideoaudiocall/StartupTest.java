/*
 * Starts SplashActivity against the local config server and checks where each configuration leads.
 * It covers the fetch and the values it saves, the offline dialog, the fallback after a failed
 * fetch, the update prompt, skip-login, the get-started list and app-open ads. Tests change what
 * the server returns with serveFlags, serveConfig, setConfigFile or stop before building a splash.
 * They then read back AdsManager's static config and the app's preferences. Dialogs are found
 * through ShadowDialog's latest dialog, so tests that build several splashes reset it in between.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.AppOpenAdCallback;
import app.prefs.ApiConfig;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.av_trendingapp.AV_GetStartedActivity;
import com.example.livevideoaudiocall.av_trendingapp.AppOpenAdsManage;
import com.example.livevideoaudiocall.avactivity.MainActivity;
import com.example.livevideoaudiocall.avactivity.SplashActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class StartupTest extends AppTestBase {

    /** The latest dialog if it is an alert dialog, as the update prompt is. */
    static AlertDialog updateDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is of another class, so a wait on it is not
        // satisfied by a dialog other than an alert.
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    static SplashActivity splash() {
        // setup() takes the splash through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static void assertStorePage(Intent store, String pkg) {
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void splashFetchesConfigAndOpensTheNameScreen() {
        SplashActivity splash = splash();
        YourNameActivity name = next(splash, YourNameActivity.class);
        // Exactly one config request, logged as the package name, a bar and the device id.
        assertEquals(Arrays.asList("com.dev.emicalculator|" + DEVICE_ID), servers.getConfigServer().getRequestLog());
        assertEquals("g,f,u", AdsManager.adConfig.adsSequence);
        // The splash saves the server's base URL under BASE_URL, and ApiConfig's video URL ends in
        // video/api.php.
        assertEquals(servers.getBaseUrl(), AdsManager.getStringPref(splash, "BASE_URL", ""));
        assertTrue(ApiConfig.videoAgoraUrl.endsWith("video/api.php"));
        assertTrue(splash.isFinishing());
        // The privacy prompt is the latest dialog once the name screen has opened; its texts must
        // include the Privacy Policy title.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull(policy.findViewById(R.id.iv_accept));
        List<String> shown = new ArrayList<>();
        texts(policy.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Privacy Policy"));
    }

    @Test
    public void offlineSplashShowsNoInternetDialogWhoseOkClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way out, and
        // it finishes the splash.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getWindow().getDecorView(), R.id.tv_ok);
        assertTrue(splash.isFinishing());
        // While offline the splash must not contact the config server at all.
        assertTrue(servers.getConfigServer().getRequestLog().isEmpty());
    }

    @Test
    public void failedFetchFallsBackToAnEmptyConfigAndTheNameScreen() throws Exception {
        File bad = File.createTempFile("bad", ".json");
        bad.deleteOnExit();
        Files.write(bad.toPath(), "{not json".getBytes());
        // Three fetch failures run in turn, each with a fresh splash; stopping the server comes
        // last because the earlier cases need it answering.
        for (String failure : new String[]{"bad json", "unknown package", "server down"}) {
            if (failure.equals("bad json")) servers.setConfigFile(bad);
            // A config without this app's package as a key counts as a failure.
            if (failure.equals("unknown package")) serveConfig(new JSONObject().put("com.other.app", new JSONObject()));
            if (failure.equals("server down")) servers.stop();
            // A returning user who may skip login: the fallback turns skip_login off.
            AdsManager.saveString(RuntimeEnvironment.getApplication(), "SKIP_LOGIN", "1");
            RuntimeEnvironment.getApplication().getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME_INSTALL", true).commit();
            // Each failure still leads to the name screen, with an empty ads sequence and
            // SKIP_LOGIN reset to 0; the failure name labels each assertion.
            next(splash(), YourNameActivity.class);
            assertEquals(failure, "", AdsManager.adConfig.adsSequence);
            assertEquals(failure, "0", AdsManager.getStringPref(RuntimeEnvironment.getApplication(), "SKIP_LOGIN", ""));
        }
    }

    @Test
    public void newerVersionShowsUpdatePromptWithStoreAndCancelUnlessForced() throws Exception {
        // is_update 2 with a newer version code gives a prompt with both buttons.
        serveFlags("is_update", 2, "app_version_code", 2);
        SplashActivity splash = splash();
        idleUntil(() -> updateDialog() != null);
        AlertDialog prompt = updateDialog();
        // The store button opens this app's store page; cancel is then clicked on the same prompt,
        // and the splash goes on to the name screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertStorePage(shadowOf(splash).getNextStartedActivity(), "com.dev.emicalculator");
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(splash, YourNameActivity.class);

        serveFlags("is_update", 1, "app_version_code", 2);
        // Reset so updateDialog cannot return the previous splash's prompt.
        ShadowDialog.reset();
        splash();
        idleUntil(() -> updateDialog() != null);
        // is_update 1 forces the update, so the cancel button is hidden.
        assertEquals(View.GONE, updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // app_version_code 1 is not newer, so no prompt shows and the splash goes straight on.
        serveFlags("is_update", 1, "app_version_code", 1);
        ShadowDialog.reset();
        next(splash(), YourNameActivity.class);
        assertNull(updateDialog());
    }

    @Test
    public void returningUserWithSkipLoginGoesStraightToMain() throws Exception {
        // FIRST_TIME_INSTALL true marks a returning user; with the default config the splash skips
        // login and opens MainActivity, while skip_login 0 sends the same user to the name screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME_INSTALL", true).commit();
        next(splash(), MainActivity.class);
        serveFlags("skip_login", "0");
        next(splash(), YourNameActivity.class);
    }

    @Test
    public void getStartedListsTrendingAppsAndGoesOn() throws Exception {
        serveFlags("get_started", "1");
        SplashActivity splash = splash();
        AV_GetStartedActivity started = next(splash, AV_GetStartedActivity.class);
        assertTrue(splash.isFinishing());
        RecyclerView list = started.findViewById(R.id.rv_trending_apps);
        // The server lists three trending apps; the wait lasts until all three rows are bound.
        idleUntil(() -> list.getChildCount() == 3);
        List<String> shown = new ArrayList<>();
        texts(list.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Stub Trend One", "First placeholder entry served by the local stub server.")));
        // Tapping a row opens the store page of that row's package.
        list.getChildAt(0).performClick();
        assertStorePage(shadowOf(started).getNextStartedActivity(), "com.stub.trend.one");
        click(started.getWindow().getDecorView(), R.id.tv_get_started);
        next(started, YourNameActivity.class);
        assertTrue(started.isFinishing());
    }

    @Test
    public void appOpenAdLoadsAfterTheFetchAndShowsWhenAScreenResumes() throws Exception {
        serveFlags("app_open", "1");
        SplashActivity splash = splash();
        // With app_open 1 a manager registers after the fetch and loads an ad with the unit id
        // from the config.
        idleUntil(() -> openAds() != null && openAds().appOpenAd != null);
        AppOpenAdsManage manager = openAds();
        assertEquals("ca-app-pub-open", manager.appOpenAd.getAdUnitId());
        // Kept to tell the shown ad apart from the one loaded after it.
        com.google.android.gms.ads.appopen.AppOpenAd shown = manager.appOpenAd;
        next(splash, YourNameActivity.class);
        // Resuming the name screen shows the loaded ad, and the manager then loads a replacement;
        // the shown ad's callback points back to the same manager.
        idleUntil(() -> manager.appOpenAd != shown && manager.appOpenAd != null);
        assertSame(manager, ((AppOpenAdCallback) shown.getFullScreenContentCallback()).manager);
        // The static isShowingAd flag must be false after the show.
        assertFalse(AppOpenAdsManage.isShowingAd);

        serveFlags("app_open", "1", "google_app_open_check", "0");
        splash();
        // With google_app_open_check 0, the newer manager loads the local-admob-app-open unit
        // instead of the configured one.
        idleUntil(() -> openAds() != manager && openAds().appOpenAd != null);
        assertEquals("local-admob-app-open", openAds().appOpenAd.getAdUnitId());

        serveFlags("app_open", "0");
        AppOpenAdsManage loaded = openAds();
        // With app_open 0 the next splash still registers a new manager, but that manager loads no
        // ad.
        next(splash(), YourNameActivity.class);
        assertNotSame(loaded, openAds());
        assertNull(openAds().appOpenAd);
    }

    /** The newest app-open manager registered on the application. */
    static AppOpenAdsManage openAds() {
        // The application's private mActivityLifecycleCallbacks list holds callbacks in
        // registration order, so the last match is the newest; null when none is registered.
        List<?> all = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        AppOpenAdsManage last = null;
        for (Object o : all) if (o instanceof AppOpenAdsManage) last = (AppOpenAdsManage) o;
        return last;
    }

    @Test
    public void applicationStartsBothAdSdks() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialisation completes asynchronously, so the wait lasts until the application's tag
        // logs; the first entry must be the completion message.
        idleUntil(() -> !ShadowLog.getLogsForTag("AV_MyApplication").isEmpty());
        assertEquals("onInitializationComplete: ", ShadowLog.getLogsForTag("AV_MyApplication").get(0).msg);
        assertTrue(AudienceNetworkAds.isInitialized(app));
    }
}
