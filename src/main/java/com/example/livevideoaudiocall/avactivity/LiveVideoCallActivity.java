/*
 * Runs a one-to-one video call on the Agora RtcEngine. onCreate binds the views, shows the stored
 * profile, points ApiConfig.baseUrl at the video endpoint and asks the server for a channel
 * through VideoCallJoinHandler. startVideoCall creates the engine with rtcEventHandler, attaches
 * the local preview and joins ApiConfig.channelName; the first decoded remote frame adds the
 * remote view, switches from the connecting to the connected layout and starts the duration
 * ticker. Back and hang-up go through leaveChannel, which notifies the server, removes both
 * renderer views and leaves the channel before endCall; a remote user going offline or a
 * successful report calls endCall directly. State is shared through the public fields and the
 * static ApiConfig values.
 */
package com.example.livevideoaudiocall.avactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdsManager;
import app.callbacks.VideoCallEndHandler;
import app.callbacks.VideoCallJoinHandler;
import app.callbacks.VideoCallMessageHandler;
import app.callbacks.VideoCallTimer;
import app.prefs.ApiConfig;

import com.dev.emicalculator.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** Video call screen showing the remote user's video and a smaller local preview. */
public class LiveVideoCallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the local preview surface; hidden until the first remote frame arrives and hidden
     * again by endCall.
     */
    public FrameLayout localVideoContainer;
    /**
     * Inline report panel toggled by the report button, not a Dialog window.
     */
    public LinearLayout reportDialog;
    public RelativeLayout connectingLayout;
    public RelativeLayout connectedLayout;
    public RelativeLayout remoteVideoContainer;
    public ImageView muteButton;
    public TextView callDuration, userName, userAge, userLocation, inappropriateBehaveText, pornographicBehaveText,
            languageViolenceText, otherIssueText;
    public SurfaceView localSurfaceView, remoteSurfaceView;
    /**
     * Stays null until startVideoCall runs, so most uses check it first; the mute case relies on
     * its catch instead.
     */
    public RtcEngine rtcEngine;
    /**
     * Local audio mute state; it is flipped before the engine call so the icon and the engine stay
     * in step.
     */
    public boolean muted;
    /**
     * Created once, on the first decoded remote frame, and cancelled by both endCall and
     * onDestroy.
     */
    public CountDownTimer callTimer;
    /**
     * Set only by leaveChannel, so onDestroy does not leave the channel a second time.
     */
    public boolean channelLeft = false;
    public int durationMinutes, durationHours;
    /**
     * These defaults are overwritten in onCreate by preference reads that may return null.
     */
    public String profileName = "Unknown", reportReason;
    public Integer profileAge = 18;
    public String profileLocation = "";
    public int durationSeconds = -1;

    /**
     * Needs onCreate to have bound localVideoContainer, since the preview is added to it; without
     * a network it only shows a toast and leaves rtcEngine unchanged.
     */
    public static void startVideoCall(LiveVideoCallActivity activity) {
        if (AdsManager.isNetworkConnected(activity)) {
            if (activity.rtcEngine != null) {
                // RtcEngine.destroy() is static, so the earlier engine is released through the
                // class before a fresh one replaces the field.
                RtcEngine.destroy();
            }
            try {
                activity.rtcEngine = RtcEngine.create(activity, ApiConfig.appId, activity.rtcEventHandler);
            } catch (Exception e) {
                // An init failure is rethrown unchecked with its stack trace, so the code below
                // never runs with a null engine.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            activity.rtcEngine.enableVideo();
            activity.rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            activity.localSurfaceView = RtcEngine.CreateRendererView(activity.getBaseContext());
            // Draws the small local surface above the remote surface; without it the preview can
            // be hidden behind the full-size remote view.
            activity.localSurfaceView.setZOrderMediaOverlay(true);
            activity.localVideoContainer.addView(activity.localSurfaceView);
            // The local canvas uses uid 0, and RENDER_MODE_HIDDEN crops the frame to fill the
            // view.
            activity.rtcEngine.setupLocalVideo(new VideoCanvas(activity.localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
            // Joins with the string account ApiConfig.uniqueId, so the token, channel name and id
            // must already be set in ApiConfig.
            activity.rtcEngine.joinChannelWithUserAccount(ApiConfig.token, ApiConfig.channelName, ApiConfig.uniqueId);
        } else {
            Toast.makeText(activity, "Please Check your Internet Connection...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the screen to the connecting state and stops the ticker first, then picks the exit
     * path.
     */
    public void endCall() {
        connectingLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.GONE);
        localVideoContainer.setVisibility(View.GONE);

        if (callTimer != null) callTimer.cancel();
        // The rate-screen path needs a loaded adConfig, showRateScreen of at least 1 and
        // nextCallEndedIndex() returning 0; its return keeps the plain exit below from also
        // running.
        if (AdsManager.adConfig != null && AdsManager.adConfig.showRateScreen >= 1 && nextCallEndedIndex() == 0) {
            // Only an exact "1" under SHOW_CALL_ADS in "my_pref_av" enables ads; a missing key
            // reads as "0".
            boolean showAds = getSharedPreferences("my_pref_av", MODE_PRIVATE).getString("SHOW_CALL_ADS", "0").equals("1");
            if (showAds) {
                Intent intent = new Intent(this, CallEndedActivity.class);
                intent.putExtra("FINISH_SCREEN", true);
                // In the ads case this method calls neither startActivity nor finish; the
                // CallEndedActivity intent with FINISH_SCREEN is handed to AdsManager.
                AdsManager.showFullscreenAd(this, intent);
            } else {
                startActivity(new Intent(this, CallEndedActivity.class));
                finish();
            }
            return;
        }
        boolean showAds = getSharedPreferences("my_pref_av", MODE_PRIVATE).getString("SHOW_CALL_ADS", "0").equals("1");
        if (showAds) {
            // Without the rate screen, an empty intent carrying ON_BACK goes to AdsManager, while
            // the no-ads path simply finishes.
            Intent intent = new Intent();
            intent.putExtra("ON_BACK", true);
            AdsManager.showFullscreenAd(this, intent);
        } else {
            finish();
        }
    }

    /**
     * Posts method=report with the user id, channel and reason; the request is asynchronous, and
     * only a success that parses ends the call.
     */
    public void reportUser(String reason) {

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("method", "report");
        params.put("unique_id", ApiConfig.uniqueId);
        params.put("channel", ApiConfig.channelName);
        params.put("reason", reason);
        httpClient.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure is only logged, so the call goes on and the report panel keeps its
                // state.
                Log.e("onFailure", "Failurecode" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successResponse = "";
                try {
                    // If decoding throws, the empty string makes the JSONObject constructor throw
                    // JSONException below, so no toast is shown and the call is not ended.
                    successResponse = new String(responseBody, "UTF-8");
                    Log.e("response", successResponse);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject response = new JSONObject(successResponse);
                    // getString throws when "Message" is absent, so endCall runs only for
                    // responses that carry it.
                    ApiConfig.responseMessage = response.getString("Message");
                    Toast.makeText(LiveVideoCallActivity.this, "" + ApiConfig.responseMessage, Toast.LENGTH_LONG).show();
                    // Ends the call without leaveChannel, so channelLeft stays false and onDestroy
                    // leaves the channel later.
                    endCall();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void leaveChannel() {

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("channel", ApiConfig.channelName);
        // Sends the leave request without waiting for it; VideoCallEndHandler gets the response
        // while teardown continues here.
        httpClient.get(ApiConfig.baseUrl + "?method=leave", params, new VideoCallEndHandler(this));

        if (localSurfaceView != null) {
            localVideoContainer.removeView(localSurfaceView);
        }
        // Clearing the fields means a later onUserOffline finds no stale view to remove.
        localSurfaceView = null;
        if (remoteSurfaceView != null) {
            remoteVideoContainer.removeView(remoteSurfaceView);
        }
        remoteSurfaceView = null;

        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        // Set even when rtcEngine is null; onDestroy then skips leaveChannel but still destroys
        // any engine.
        channelLeft = true;

        endCall();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes directly; leaveChannel and endCall decide
        // whether the activity closes.
        leaveChannel();
    }

    @Override
    public void onClick(View v) {
        // A single listener serves every view registered in onCreate, dispatched by view id.
        switch (v.getId()) {

            case R.id.iv_back:
            case R.id.iv_cut_call:
                leaveChannel();
                break;

            case R.id.iv_block_user:
                // Asks for confirmation first; only "yes" sends the block request.
                Dialog block_dialog = new Dialog(LiveVideoCallActivity.this);
                block_dialog.setContentView(R.layout.block_user_confirmation_dialog);
                block_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                block_dialog.show();

                TextView yes = block_dialog.findViewById(R.id.tv_yes);
                TextView no = block_dialog.findViewById(R.id.tv_no);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AsyncHttpClient httpClient = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("method", "block");
                        params.put("unique_id", ApiConfig.uniqueId);
                        params.put("channel", ApiConfig.channelName);
                        params.put("reason", "");
                        // The method goes both as a parameter and in the query string, with an
                        // empty reason; the dialog closes at once without waiting for
                        // VideoCallMessageHandler, and this code does not end the call.
                        httpClient.post(ApiConfig.baseUrl + "?method=block", params, new VideoCallMessageHandler(LiveVideoCallActivity.this));
                        block_dialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        block_dialog.dismiss();
                    }
                });
                break;

            case R.id.iv_report_user:
                // Toggles the inline report panel open or closed.
                if (reportDialog.getVisibility() == View.VISIBLE) {
                    reportDialog.setVisibility(View.GONE);
                } else {
                    reportDialog.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_inappropriate_behave:
                // The reason sent is the option's visible text, so editing these labels changes
                // what the server receives.
                reportReason = inappropriateBehaveText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.tv_pornographic_behave:
                reportReason = pornographicBehaveText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.tv_language_violence:
                reportReason = languageViolenceText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.tv_other_issue:
                reportReason = otherIssueText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.iv_mute_voice:
                // The catch also covers taps that happen while rtcEngine is still null, and undoes
                // the flip.
                try {
                    muted = !muted;
                    rtcEngine.muteLocalAudioStream(muted);
                    // The icon is chosen from the new state, after the engine call succeeded.
                    int res = muted ? R.drawable.ic_mute_voice_activated : R.drawable.ic_mute_voice;
                    muteButton.setImageResource(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    muted = !muted;
                }
                break;

            case R.id.iv_switch_camera:
                // Ignores taps that happen before the engine exists.
                if (rtcEngine != null) {
                    rtcEngine.switchCamera();
                }
                break;

            case R.id.ly_report_dialog:
                // Tapping the panel itself shows this toast and hides the panel without any
                // request; only the four reason texts call reportUser.
                Toast.makeText(LiveVideoCallActivity.this, "User Reported Successfully.", Toast.LENGTH_SHORT).show();
                reportDialog.setVisibility(View.GONE);
                break;

            case R.id.rl_main:
                // Tapping the root layout closes an open report panel.
                reportDialog.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the call window out of screenshots and screen recording, and
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping during the call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_live_video_call);

        RelativeLayout rl_main = findViewById(R.id.rl_main);
        connectingLayout = findViewById(R.id.rl_call_connecting);
        ImageView iv_back =  findViewById(R.id.iv_back);
        connectedLayout = findViewById(R.id.rl_call_connected);
        remoteVideoContainer = findViewById(R.id.rl_remote_video);
        localVideoContainer = findViewById(R.id.fl_local_video);
        ImageView iv_block_user =  findViewById(R.id.iv_block_user);
        ImageView iv_report_user =  findViewById(R.id.iv_report_user);
        callDuration = findViewById(R.id.tv_call_duration);
        userName = findViewById(R.id.tv_user_name);
        userAge = findViewById(R.id.tv_user_age);
        userLocation = findViewById(R.id.tv_user_location);
        muteButton = findViewById(R.id.iv_mute_voice);
        ImageView iv_cut_call = findViewById(R.id.iv_cut_call);
        ImageView iv_switch_camera = findViewById(R.id.iv_switch_camera);
        reportDialog = findViewById(R.id.ly_report_dialog);
        inappropriateBehaveText = findViewById(R.id.tv_inappropriate_behave);
        pornographicBehaveText = findViewById(R.id.tv_pornographic_behave);
        languageViolenceText = findViewById(R.id.tv_language_violence);
        otherIssueText = findViewById(R.id.tv_other_issue);
        for (View view : new View[]{rl_main, iv_back, iv_block_user, iv_report_user, muteButton, iv_cut_call,
                iv_switch_camera, reportDialog, inappropriateBehaveText, pornographicBehaveText,
                languageViolenceText, otherIssueText}) {
            view.setOnClickListener(this);
        }

        // Each read may return null, so the checks below keep the layout's text instead of showing
        // a blank value.
        profileName = prefs.readString(keyName);
        profileAge = prefs.readInt(keyAge);
        profileLocation = prefs.readString(keyCountry);

        if (profileName != null) {
            userName.setText(profileName);
        }
        if (profileAge != null) {
            userAge.setText(String.valueOf(profileAge));
        }
        if (profileLocation != null) {
            userLocation.setText(profileLocation);
        }

        // Requests made later on this screen (report, leave, block) also use baseUrl, so they go
        // to the same video endpoint.
        ApiConfig.baseUrl = ApiConfig.videoAgoraUrl;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("unique_id", ApiConfig.uniqueId);
        params.put("bundle_id", getPackageName());
        // The version is sent as the fixed string "1.1", not read from the package.
        params.put("app_version", "1.1");
        // The channel response goes to VideoCallJoinHandler, which receives this activity.
        httpClient.get(ApiConfig.baseUrl + "?method=getChannel", params, new VideoCallJoinHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaves only when leaveChannel has not already done so, as on the offline and report
        // paths.
        if (!channelLeft) {
            if (rtcEngine != null) rtcEngine.leaveChannel();
        }
        if (rtcEngine != null) RtcEngine.destroy();
        if (callTimer != null) callTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        super.setTurnScreenOn(turnScreenOn);
    }

    /**
     * Engine callbacks are re-posted with runOnUiThread because they change views and layout
     * visibility.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Looks for a child already tagged with this uid, so a repeated decode event
                    // for the same user adds no second surface; for uid 42, the first event
                    // creates and tags a view with 42, and a later one finds it and skips
                    // creation.
                    View surfaceV = null;
                    int count = remoteVideoContainer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = remoteVideoContainer.getChildAt(i);
                        if (v.getTag() instanceof Integer && ((Integer) v.getTag()) == uid) {
                            surfaceV = v;
                        }
                    }

                    if (surfaceV == null) {
                        remoteSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
                        remoteVideoContainer.addView(remoteSurfaceView);
                        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        remoteSurfaceView.setTag(uid);
                    }
                    // The layouts switch even when the surface already existed, so a repeated
                    // event leaves the screen connected.
                    connectingLayout.setVisibility(View.GONE);
                    connectedLayout.setVisibility(View.VISIBLE);
                    localVideoContainer.setVisibility(View.VISIBLE);

                    // With millisInFuture at Long.MAX_VALUE the countdown never finishes in
                    // practice. It only serves as a 1000 ms ticker for the call duration.
                    // A repeated first frame keeps the ticker that is already running.
                    if (callTimer == null) {
                        callTimer = new VideoCallTimer(LiveVideoCallActivity.this, Long.MAX_VALUE, 1000);
                        callTimer.start();
                    }
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (remoteSurfaceView != null)
                        remoteVideoContainer.removeView(remoteSurfaceView);
                    remoteSurfaceView = null;
                    endCall();
                }
            });
        }
    };
}
