/*
 * Checks the interstitial and native ad flow end to end against the stub config server. Each test
 * changes config flags, launches the app through the splash and moves between screens. It reads
 * which ads loaded and showed from the log lines the ad code writes under the tag AdsManageClass.
 * The checks cover the order in which networks take turns, how often a navigation tries an ad,
 * fallbacks after failed loads, the ad before leaving a call, and when native slots show or hide.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.ads.AdsManager;
import app.ads.InterstitialAdCallback;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;
import com.example.livevideoaudiocall.avactivity.SelectInterestedActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;
import com.google.android.gms.ads.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

    /** A loaded ad, shown and closed. */
    static final List<String> GOOGLE = Arrays.asList("onAdLoaded: Google InterstitialAd",
            "onAdShowedFullScreenContent: Google InterstitialAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
    /**
     * The same load, show and dismiss sequence as GOOGLE, for a Facebook interstitial.
     */
    static final List<String> FACEBOOK = Arrays.asList("onAdLoaded: Facebook InterstitialAd",
            "onInterstitialDisplayed: Facebook InterstitialAd", "onInterstitialDismissed: Facebook InterstitialAd");

    /** The interstitial and Unity ad events logged since the last call. */
    static List<String> ads() {
        List<String> out = new ArrayList<>();
        // Only interstitial and Unity lines count; other messages under the tag are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsManageClass")) {
            if (item.msg.contains("InterstitialAd") || item.msg.startsWith("onUnityAds")) out.add(item.msg);
        }
        // Clearing makes each call return only the events since the previous one, so a test can
        // read the events of each navigation on its own.
        ShadowLog.clear();
        return out;
    }

    /** Launches and returns the name screen; adds the ad events of that navigation to events. */
    static YourNameActivity launch(List<String> events) {
        ShadowLog.clear();
        Activity splash = StartupTest.splash();
        YourNameActivity name = next(splash, YourNameActivity.class);
        // The splash hands off to the name screen and finishes itself.
        assertTrue(splash.isFinishing());
        events.addAll(ads());
        return name;
    }

    /** Next on the name screen: the next screen always starts; returns the ad events on the way. */
    static List<String> goOn(YourNameActivity name) {
        name.etYourName.setText("Ann");
        click(name.getWindow().getDecorView(), R.id.iv_next);
        Intent[] started = new Intent[1];
        // The wait ends when a start is recorded; the ad events logged by then are what ads()
        // returns.
        idleUntil(() -> (started[0] = shadowOf(name).getNextStartedActivity()) != null);
        assertEquals(SelectInterestedActivity.class.getName(), started[0].getComponent().getClassName());
        // The name screen stays open, so the test can tap next on it again for the following
        // navigation.
        assertFalse(name.isFinishing());
        return ads();
    }

    @Test
    public void everyNavigationShowsTheNextNetworkOfTheSequenceThenMovesOn() throws Exception {
        // With ads_priority 1 every navigation tries an ad, and the stub config's sequence gives
        // Google, Facebook and Unity in turn, then Google again.
        serveFlags("ads_priority", 1);
        List<String> first = new ArrayList<>();
        YourNameActivity name = launch(first);
        assertEquals(GOOGLE, first);
        // The loading dialog shown while the first ad loads must be gone once that ad is
        // dismissed.
        assertFalse(AdsManager.loadingDialog.isShowing());
        assertEquals(FACEBOOK, goOn(name));
        // Unity is checked by containment, since its events are not matched as an exact list.
        assertTrue(goOn(name).contains("onUnityAdsFinish: "));
        assertEquals(GOOGLE, goOn(name));
    }

    @Test
    public void onlyEveryAdsPriorityThNavigationTriesAnAd() throws Exception {
        // With ads_priority 3 only every third navigation tries an ad. The splash-to-name hop is
        // the first navigation, and the goOn calls are the second, third and fourth, so only the
        // third shows an ad. The first ad tried is Google.
        serveFlags("ads_priority", 3);
        List<String> first = new ArrayList<>();
        YourNameActivity name = launch(first);
        assertEquals(Arrays.asList(), first);
        assertEquals(Arrays.asList(), goOn(name));
        assertEquals(GOOGLE, goOn(name));
        assertEquals(Arrays.asList(), goOn(name));
    }

    @Test
    public void failedLoadsAndUnityFallbackStillNavigate() throws Exception {
        // Empty unit ids and an empty game id make each network fail to load; is_unity_fail "f"
        // names a fallback after a Unity error.
        serveFlags("ads_priority", 1, "ads_sequence", "gs,fs,u", "google_interstitial", "",
                "facebook_interstitial", "", "unity_game_id", "", "is_unity_fail", "f");
        List<String> first = new ArrayList<>();
        YourNameActivity name = launch(first);
        assertEquals(Arrays.asList("onAdFailedToLoad: Google InterstitialAd"), first);
        assertEquals(Arrays.asList("onError: Facebook InterstitialAd"), goOn(name));
        List<String> unity = goOn(name);
        // The first event must be the Unity error, followed by a full Facebook load, show and
        // dismiss from the fallback.
        assertTrue(unity.get(0), unity.get(0).startsWith("onUnityAdsError: "));
        assertEquals(FACEBOOK, unity.subList(1, unity.size()));

        // With is_unity_fail empty there is no fallback after a Unity error.
        serveFlags("ads_priority", 1, "ads_sequence", "u", "unity_game_id", "", "is_unity_fail", "");
        List<String> noFallback = new ArrayList<>();
        launch(noFallback);
        // Every Unity listener registered so far logs the error; none loads another ad.
        assertTrue(noFallback.toString(), noFallback.stream().allMatch(e -> e.startsWith("onUnityAdsError: ")));
    }

    @Test
    public void onBackNavigationOnlyClosesTheCallScreenAfterItsAd() throws Exception {
        // ads_oncall_start_end "1" puts a Google interstitial in front of leaving a call screen.
        serveFlags("ads_priority", 1, "ads_sequence", "g", "ads_oncall_start_end", "1");
        launch(new ArrayList<>());
        LiveAudioCallActivity call = Robolectric.buildActivity(LiveAudioCallActivity.class).setup().get();
        click(call.getWindow().getDecorView(), R.id.iv_back);
        idleUntil(call::isFinishing);
        assertEquals(GOOGLE, ads());
        // Back on a call screen closes it without starting another screen.
        assertNull(shadowOf(call).getNextStartedActivity());
    }

    @Test
    public void anInterstitialThatFailsToShowStillNavigates() {
        YourNameActivity name = next(StartupTest.splash(), YourNameActivity.class);
        AdsManager.showLoadingDialog(name);
        Intent go = new Intent(name, SelectInterestedActivity.class);
        // Calls the failure callback directly, as the SDK would when a loaded ad cannot be shown.
        // It must dismiss the loading dialog and still start the pending screen.
        new InterstitialAdCallback(new AdsManager.InterstitialLoadCallback(name, go)).onAdFailedToShowFullScreenContent(new AdError());
        assertFalse(AdsManager.loadingDialog.isShowing());
        assertEquals(go.getComponent(), shadowOf(name).getNextStartedActivity().getComponent());
    }

    @Test
    public void nativeSlotShowsTheNextNetworkOfShowNative() throws Exception {
        // show_native gives each screen the next native network in turn. The name screen gets "f",
        // and the next screen gets "gs", whose empty google_native unit cannot load.
        serveFlags("show_native", "f,gs", "google_native", "");
        YourNameActivity name = next(StartupTest.splash(), YourNameActivity.class);
        // One idle pass lets the native ad fill the slot.
        idleUntil(() -> true);
        List<String> shown = new ArrayList<>();
        texts(name.findViewById(R.id.adsLayout), shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Advertiser", "Ad body text", "Learn More")));
        assertEquals(View.GONE, name.findViewById(R.id.tv_ads_loading).getVisibility());
        name.etYourName.setText("Ann");
        click(name.getWindow().getDecorView(), R.id.iv_next);
        SelectInterestedActivity interested = next(name, SelectInterestedActivity.class);
        idleUntil(() -> interested.findViewById(R.id.tv_ads_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, interested.findViewById(R.id.adsLayout).getVisibility());
        shown.clear();
        texts(interested.findViewById(R.id.adsLayout), shown);
        // The failed Google native leaves the slot visible but with no text in it.
        assertEquals(Arrays.asList(), shown);
    }

    @Test
    public void nativeSlotHidesOfflineOrWithoutSequence() throws Exception {
        YourNameActivity name = next(StartupTest.splash(), YourNameActivity.class);
        assertEquals(View.VISIBLE, name.findViewById(R.id.adsLayout).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the app sees no connection when it opens the next screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        name.etYourName.setText("Ann");
        click(name.getWindow().getDecorView(), R.id.iv_next);
        assertSlotHidden(next(name, SelectInterestedActivity.class));

        shadowOf(cm).setActiveNetworkInfo(online);
        // show_native "0" turns native ads off for the session that this fresh splash starts.
        serveFlags("show_native", "0");
        assertSlotHidden(next(StartupTest.splash(), YourNameActivity.class));
    }

    /**
     * A hidden slot hides both the ad container and its loading label.
     */
    static void assertSlotHidden(Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.adsLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_ads_loading).getVisibility());
    }
}
