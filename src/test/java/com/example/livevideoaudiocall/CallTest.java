/*
 * Exercises the audio and video call screens against the stub matching server and an RTC engine. A
 * second engine plays the other user: it asks the server for a channel first, joins it, and
 * records when the app's user leaves. Each test opens the main screen, taps a call button and
 * waits until the call shows as connected. It then checks the timer, profile texts, controls,
 * reporting, blocking, leaving and the screen that follows a call.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsManager;
import app.prefs.ApiConfig;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.CallEndedActivity;
import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;
import com.example.livevideoaudiocall.avactivity.LiveVideoCallActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MatchServer;
import stubserver.StubServers;

public class CallTest extends AppTestBase {

    MainActivity main;
    RtcEngine other;
    /**
     * Set by the other user's engine when the app's user goes offline in the channel.
     */
    boolean otherHeardLeave;

    @Before
    public void storeProfile() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USERNAME", "Ann").putInt("USERAGE", 25).putString("USERCOUNTRY", "India").commit();
    }

    /** The other user asks the matching server for a channel first and joins it with its own engine. */
    void otherJoins(String pool) throws Exception {
        // The reply gives app_id, token and channel_name for the other user's engine.
        JSONObject channel = new JSONObject(new String(new URL(servers.getBaseUrl() + pool
                + "/api.php?method=getChannel&unique_id=other").openStream().readAllBytes(), "UTF-8"));
        otherHeardLeave = false;
        // A separate engine for the same application, so both users exist in the test at once.
        other = RtcEngine.create(RuntimeEnvironment.getApplication(), channel.getString("app_id"),
                new IRtcEngineEventHandler() {
                    @Override
                    public void onUserOffline(int uid, int reason) {
                        otherHeardLeave = true;
                    }
                });
        // Only the video pool turns on the other engine's video, which gives the app a remote
        // video to show.
        if (pool.equals(MatchServer.POOL_VIDEO)) other.enableVideo();
        other.joinChannelWithUserAccount(channel.getString("token"), channel.getString("channel_name"), "other");
    }

    /** Taps the call button on the main screen and waits until the other user is connected. */
    <T extends Activity> T connect(Class<T> screen) throws Exception {
        boolean video = screen == LiveVideoCallActivity.class;
        // The main screen is opened once per test and reused for later calls.
        if (main == null) main = openMain().get();
        // The other user waits first, so the app's request is matched to that channel.
        otherJoins(video ? MatchServer.POOL_VIDEO : MatchServer.POOL_AUDIO);
        T call = startCall(main, video ? R.id.iv_video_call : R.id.iv_audio_call, screen);
        View connected = call.findViewById(video ? R.id.rl_call_connected : R.id.ly_call_connected);
        idleUntil(() -> connected.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, call.findViewById(R.id.rl_call_connecting).getVisibility());
        // Drops earlier start records, so later checks see only what the call screen starts after
        // connecting.
        shadowOf(call).clearNextStartedActivities();
        return call;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(Activity activity, int id) {
        // The resource id the drawable was created from tells which icon a button shows.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoCallShowsBothVideosTimerAndControls() throws Exception {
        LiveVideoCallActivity call = connect(LiveVideoCallActivity.class);
        View screen = call.getWindow().getDecorView();
        // Each container holds exactly one video view: the other user's in the remote one and the
        // app user's own in the local one.
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.rl_remote_video)).getChildCount());
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.fl_local_video)).getChildCount());
        assertEquals(View.VISIBLE, call.findViewById(R.id.fl_local_video).getVisibility());
        // 65 seconds of main-looper time read as "01:05", minutes then seconds, each padded to two
        // digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:05", text(call, R.id.tv_call_duration));
        // The name, age and country come from the profile that storeProfile writes.
        assertEquals("Ann 25 India", text(call, R.id.tv_user_name) + " " + text(call, R.id.tv_user_age)
                + " " + text(call, R.id.tv_user_location));

        click(screen, R.id.iv_mute_voice);
        assertEquals(R.drawable.ic_mute_voice_activated, icon(call, R.id.iv_mute_voice));
        assertTrue(call.rtcEngine.isLocalAudioMuted());
        click(screen, R.id.iv_mute_voice);
        assertEquals(R.drawable.ic_mute_voice, icon(call, R.id.iv_mute_voice));
        assertFalse(call.rtcEngine.isLocalAudioMuted());

        // Reads the engine's private camera flag by reflection; one tap switches away from the
        // front camera.
        java.lang.reflect.Field front = RtcEngine.class.getDeclaredField("frontCamera");
        front.setAccessible(true);
        click(screen, R.id.iv_switch_camera);
        assertFalse(front.getBoolean(call.rtcEngine));
    }

    @Test
    public void audioCallShowsPhotoTimerAndControls() throws Exception {
        // The photo is stored Base64-encoded under USERPROFILE, and the decoded photo replaces the
        // default profile icon.
        byte[] photo = Files.readAllBytes(new File(StubServers.DEFAULT_ICONS, "trend1.png").toPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USERPROFILE", Base64.encodeToString(photo, Base64.DEFAULT)).commit();
        LiveAudioCallActivity call = connect(LiveAudioCallActivity.class);
        View screen = call.getWindow().getDecorView();
        assertNotEquals(R.drawable.ic_profile, icon(call, R.id.iv_user_profile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("01:01", text(call, R.id.tv_call_duration));
        assertEquals("Ann 25 India", text(call, R.id.tv_user_name) + " " + text(call, R.id.tv_user_age)
                + " " + text(call, R.id.tv_user_location));

        click(screen, R.id.iv_mute_voice);
        assertEquals(R.mipmap.icon_mute, icon(call, R.id.iv_mute_voice));
        assertTrue(call.rtcEngine.isLocalAudioMuted());
        // The audio screen starts with the speakerphone on; one tap turns it off and changes the
        // icon.
        assertEquals(R.mipmap.iconspeakeron, icon(call, R.id.iv_speaker_on));
        assertTrue(call.rtcEngine.isSpeakerphoneEnabled());
        click(screen, R.id.iv_speaker_on);
        assertEquals(R.mipmap.iconspeakeroff, icon(call, R.id.iv_speaker_on));
        assertFalse(call.rtcEngine.isSpeakerphoneEnabled());
    }

    @Test
    public void videoClockTicksOnceASecondAndStopsWithTheScreen() throws Exception {
        LiveVideoCallActivity call = connect(LiveVideoCallActivity.class);
        // The remote video view carries the other user's uid as its tag.
        int uid = (Integer) ((ViewGroup) call.findViewById(R.id.rl_remote_video)).getChildAt(0).getTag();
        // The remote video comes back, as after the other user turned it off and on.
        call.rtcEventHandler.onFirstRemoteVideoDecoded(uid, 640, 360, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds must read "00:05": a second clock started by the repeated decode event
        // would make the count run double.
        assertEquals("00:05", text(call, R.id.tv_call_duration));
        call.recreate();
        // The old instance's clock stops when recreate destroys it, so its text stays at "00:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", text(call, R.id.tv_call_duration));
    }

    @Test
    public void joinThatFailsOrAnswersNoJsonClosesTheCallScreen() throws Exception {
        main = openMain().get();
        // Set after openMain, so it replaces the URL the splash stored; a missing page makes the
        // join fail.
        ApiConfig.audioAgoraUrl = servers.getBaseUrl() + "audio/missing.php";
        LiveAudioCallActivity call = startCall(main, R.id.iv_audio_call, LiveAudioCallActivity.class);
        idleUntil(call::isFinishing);
        // The PNG answers the request with content that is not JSON.
        ApiConfig.audioAgoraUrl = servers.getBaseUrl() + "icons/trend1.png";
        LiveAudioCallActivity noJson = startCall(main, R.id.iv_audio_call, LiveAudioCallActivity.class);
        idleUntil(noJson::isFinishing);
        // No engine is made when the reply cannot be read.
        assertNull(noJson.rtcEngine);
    }

    @Test
    public void reportingAReasonReportsTheOtherUserAndEndsTheCall() throws Exception {
        LiveVideoCallActivity call = connect(LiveVideoCallActivity.class);
        View screen = call.getWindow().getDecorView();
        View reasons = call.findViewById(R.id.ly_report_dialog);
        click(screen, R.id.iv_report_user);
        assertEquals(View.VISIBLE, reasons.getVisibility());
        // A second tap on the report button hides the reason list again.
        click(screen, R.id.iv_report_user);
        assertEquals(View.GONE, reasons.getVisibility());
        click(screen, R.id.iv_report_user);
        click(screen, R.id.tv_pornographic_behave);
        idleUntil(call::isFinishing);
        // The report is recorded against "other", with the app's device id as reporter and the
        // tapped label as reason.
        MatchServer.Report report = servers.getMatchServer().reportsAgainst("other").get(0);
        assertEquals(DEVICE_ID, report.reporter);
        assertEquals(text(call, R.id.tv_pornographic_behave), report.reason);
        assertEquals("Thank you. The user has been reported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockingAsksFirstThenBlocksTheOtherUserAndEndsTheCall() throws Exception {
        LiveAudioCallActivity call = connect(LiveAudioCallActivity.class);
        View screen = call.getWindow().getDecorView();
        click(screen, R.id.iv_block_user);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the call going.
        click(confirm.getWindow().getDecorView(), R.id.tv_no);
        assertFalse(confirm.isShowing());
        assertFalse(call.isFinishing());

        click(screen, R.id.iv_block_user);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_yes);
        idleUntil(call::isFinishing);
        assertTrue(servers.getMatchServer().isBlocked(DEVICE_ID, "other"));
        assertEquals("The user has been blocked. You won't be matched again.", ShadowToast.getTextOfLatestToast());

        // The two are not paired again: each waits on a channel of its own.
        otherJoins(MatchServer.POOL_AUDIO);
        startCall(main, R.id.iv_audio_call, LiveAudioCallActivity.class);
        // Two waiting entries in the audio pool mean the blocked pair got separate channels
        // instead of being matched.
        idleUntil(() -> servers.getMatchServer().waitingCount(MatchServer.POOL_AUDIO) == 2);
    }

    @Test
    public void leavingTellsTheServerAndTheOtherUserAndClosesTheCall() throws Exception {
        LiveVideoCallActivity video = connect(LiveVideoCallActivity.class);
        // Pressing back and tapping the cut-call button must both leave the call in the same way.
        video.onBackPressed();
        assertLeft(video, MatchServer.POOL_VIDEO);

        LiveAudioCallActivity audio = connect(LiveAudioCallActivity.class);
        click(audio.getWindow().getDecorView(), R.id.iv_cut_call);
        assertLeft(audio, MatchServer.POOL_AUDIO);

        // The other user leaving ends the call as well.
        audio = connect(LiveAudioCallActivity.class);
        other.leaveChannel();
        idleUntil(audio::isFinishing);
    }

    void assertLeft(Activity call, String pool) {
        // Leaving must finish the screen, reach the other engine as the app user going offline,
        // and empty the pool's active calls on the server.
        idleUntil(() -> call.isFinishing() && otherHeardLeave
                && servers.getMatchServer().activeCount(pool) == 0);
        // With the default config no screen follows the call.
        assertNull(shadowOf(call).getNextStartedActivity());
    }

    @Test
    public void callEndedScreenFollowsTheCallThroughTheAdGateWhenTheConfigAsks() throws Exception {
        // show_rate_screen asks for the call-ended screen, ads_oncall_start_end puts a Google ad
        // in front of it, and ads_priority 1 makes that navigation try the ad.
        serveFlags("show_rate_screen", 1, "ads_oncall_start_end", "1", "ads_priority", 1, "ads_sequence", "g");
        LiveVideoCallActivity call = connect(LiveVideoCallActivity.class);
        other.leaveChannel();
        CallEndedActivity ended = next(call, CallEndedActivity.class);
        assertTrue(call.isFinishing());
        // AdsManager.pendingIntent still holds the intent for the call-ended screen after that
        // screen has started.
        assertEquals(CallEndedActivity.class.getName(), AdsManager.pendingIntent.getComponent().getClassName());

        click(ended.getWindow().getDecorView(), R.id.iv_rate_us);
        // Rate us opens the store page of the app's own package.
        assertStorePage(ended, ended.getPackageName());
        click(ended.getWindow().getDecorView(), R.id.iv_back);
        assertTrue(ended.isFinishing());
    }
}
