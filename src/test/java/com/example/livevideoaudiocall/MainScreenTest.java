/*
 * Robolectric tests of the main screen, driven by a configuration served before launch. The promo
 * dialog comes from the "Trending_Apps" list. The call buttons pass through a permission dialog, a
 * policy dialog and an ad gate before a call screen opens. The tests also cover refused calls,
 * which bring back a blocked dialog, and the back button, which either opens the trending screen
 * or asks to exit. Most steps read ShadowDialog.getLatestDialog(), so the order of clicks and
 * launches decides which dialog an assertion sees.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.av_trendingapp.AV_TrendingAppActivity;
import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;
import com.example.livevideoaudiocall.avactivity.LiveVideoCallActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;
import com.example.livevideoaudiocall.avactivity.PrivacyPolicyActivity;
import com.example.livevideoaudiocall.avactivity.SettingsActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MatchServer;

public class MainScreenTest extends AppTestBase {

    /**
     * Reads the CONFIG file as UTF-8 JSON and replaces the "Trending_Apps" array inside the app's
     * package object. It then serves the whole edited object. Tests call it before openMain, so
     * the screen they launch is the one that gets the replaced list.
     */
    static void serveApps(JSONArray apps) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8"));
        all.getJSONObject("com.dev.emicalculator").put("Trending_Apps", apps);
        serveConfig(all);
    }

    /**
     * Gathers the texts found under the view into a new list, in the order texts() reports them;
     * several assertions compare whole lists, so that order matters.
     */
    static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * The decor view is the root used both for reading a dialog's text and for finding the views
     * to click.
     */
    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * A single served app with is_redirect "1" gives a promo with no close button, so the only way
     * out is tapping the entry itself.
     */
    @Test
    public void promoDialogShowsOneTrendingAppOncePerLaunch() throws Exception {
        serveApps(new JSONArray().put(new JSONObject().put("app_name", "Promo App").put("app_id", "com.promo.app")
                .put("app_icon", "trend1.png").put("app_description", "Try it").put("is_redirect", "1")));
        MainActivity main = openMain().get();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(shown(root(promo)).containsAll(Arrays.asList("Promo App", "Try it")));
        assertEquals(View.GONE, promo.findViewById(R.id.iv_close).getVisibility());
        ImageView logo = promo.findViewById(R.id.iv_logo);
        // Waits until the logo is no longer the ic_logo placeholder, meaning the app_icon image
        // has replaced it.
        idleUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.ic_logo);
        click(root(promo), R.id.ly_main);
        assertFalse(promo.isShowing());
        assertStorePage(main, "com.promo.app");
        // A second main screen in the same run must not create a new dialog, so the latest dialog
        // is still the first promo.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(promo, ShadowDialog.getLatestDialog());
    }

    /**
     * The three flags turn on the call-start ad, with priority 1 and the sequence "g".
     */
    @Test
    public void callButtonsAskPermissionsThenPolicyThenOpenTheCallThroughTheAdGate() throws Exception {
        serveFlags("ads_oncall_start_end", "1", "ads_priority", 1, "ads_sequence", "g");
        MainActivity main = openMain().get();
        View screen = main.getWindow().getDecorView();
        click(screen, R.id.iv_video_call);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shown(root(ask)).contains("Allow Permission"));
        click(root(ask), R.id.iv_allow_per);
        assertEquals(Arrays.asList(CALL_PERMISSIONS),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // A denied request leaves the permission dialog open, and the second tap on allow asks
        // again.
        answerPermissions(main, false);
        assertTrue(ask.isShowing());
        click(root(ask), R.id.iv_allow_per);
        answerPermissions(main, true);
        assertFalse(ask.isShowing());
        Dialog policy = ShadowDialog.getLatestDialog();
        click(root(policy), R.id.iv_accept);
        next(main, LiveVideoCallActivity.class);
        // The call screen's intent is held in AdsManager.pendingIntent, which the ad gate uses
        // once the ad is done.
        assertEquals(LiveVideoCallActivity.class.getName(), AdsManager.pendingIntent.getComponent().getClassName());

        // Stored allow_per and policy_accept skip both dialogs: the ad gate's is the next one.
        click(screen, R.id.iv_audio_call);
        answerPermissions(main, true);
        next(main, LiveAudioCallActivity.class);
        // Only the ad gate's "Loading Ad..." text is shown, which proves the permission and policy
        // dialogs did not appear.
        assertEquals(Arrays.asList("Loading Ad..."), shown(root(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void settingsAndPolicyOpenTheirScreens() {
        MainActivity main = openMain().get();
        click(main.getWindow().getDecorView(), R.id.iv_settings);
        next(main, SettingsActivity.class);
        click(main.getWindow().getDecorView(), R.id.tv_policy);
        next(main, PrivacyPolicyActivity.class);
    }

    /**
     * A report against DEVICE_ID makes the match server refuse the call with the refusal text set
     * below. The server comes from the shared servers object, so the finally block restores the
     * default refusal that later tests expect.
     */
    @Test
    public void refusedCallClosesAndMainShowsTheBlockedDialog() {
        MatchServer match = servers.getMatchServer();
        match.addReport("someone", DEVICE_ID, "spam");
        try {
            match.setRefusal("Banned", "You were reported", "Appeal", "https://example.com/appeal");
            ActivityController<MainActivity> main = openMain();
            Dialog blocked = refusedCall(main, R.id.iv_video_call, LiveVideoCallActivity.class);
            assertEquals(Arrays.asList("Banned", "You were reported", "Appeal"), shown(root(blocked)));
            click(root(blocked), R.id.tv_ok);
            // The refusal link is opened as the data of the next started activity.
            assertEquals("https://example.com/appeal", shadowOf(main.get()).getNextStartedActivity().getDataString());

            // With every refusal field empty, the dialog falls back to "Note", "Something Went
            // Wrong" and "ok", and ok only dismisses it.
            match.setRefusal("", "", "", "");
            blocked = refusedCall(main, R.id.iv_audio_call, LiveAudioCallActivity.class);
            assertEquals(Arrays.asList("Note", "Something Went Wrong", "ok"), shown(root(blocked)));
            click(root(blocked), R.id.tv_ok);
            assertFalse(blocked.isShowing());
        } finally {
            match.setRefusal("Account blocked",
                    "Your account was reported by other users and can't join calls any more.", "OK", "");
        }
    }

    /** The matching server refuses the call: the call screen closes and the main screen comes back. */
    static Dialog refusedCall(ActivityController<MainActivity> main, int button, Class<? extends Activity> screen) {
        Activity call = startCall(main.get(), button, screen);
        // The main screen is paused and stopped while the call screen covers it, then restarted
        // once the call has finished, and the blocked dialog is expected at that point.
        main.pause().stop();
        idleUntil(call::isFinishing);
        main.restart().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The default config's promo, unlike the is_redirect "1" entry above, shows a close button.
     */
    @Test
    public void backWithTrendingAppsOpensTheTrendingScreen() {
        MainActivity main = openMain().get();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, promo.findViewById(R.id.iv_close).getVisibility());
        click(root(promo), R.id.iv_close);
        assertFalse(promo.isShowing());

        main.onBackPressed();
        AV_TrendingAppActivity trending = next(main, AV_TrendingAppActivity.class);
        RecyclerView list = trending.findViewById(R.id.rv_trending_apps);
        // The rows appear only after idling, so the test waits until all three stub apps are
        // bound.
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Stub Trend One", "Stub Trend Two", "Stub Trend Three"), shown(list));
        // Child 1 is the second entry, so its store page is "com.stub.trend.two".
        list.getChildAt(1).performClick();
        assertStorePage(trending, "com.stub.trend.two");
        // Back on the trending screen finishes only that screen, and the main screen stays open.
        trending.onBackPressed();
        assertTrue(trending.isFinishing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        trending = next(main, AV_TrendingAppActivity.class);
        // The exit button on the trending screen finishes both screens.
        click(trending.getWindow().getDecorView(), R.id.tv_exit);
        assertTrue(trending.isFinishing());
        assertTrue(main.isFinishing());
    }

    /**
     * An empty trending list replaces the trending screen with an exit dialog offering close,
     * rate-us and exit.
     */
    @Test
    public void backWithoutTrendingAppsAsksToExit() throws Exception {
        serveApps(new JSONArray());
        MainActivity main = openMain().get();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(shown(root(exit)).contains("Do you want to exit the app?"));
        click(root(exit), R.id.iv_close);
        assertFalse(exit.isShowing());

        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        click(root(exit), R.id.tv_rate_us);
        assertFalse(exit.isShowing());
        // Rate-us opens the store page of this app's own package.
        assertStorePage(main, main.getPackageName());

        main.onBackPressed();
        click(root(ShadowDialog.getLatestDialog()), R.id.tv_exit_app);
        assertTrue(main.isFinishing());
    }
}
