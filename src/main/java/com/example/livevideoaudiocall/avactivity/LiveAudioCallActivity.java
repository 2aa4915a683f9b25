/*
 * Runs a one-to-one voice call screen. onCreate fills the profile views from stored preferences
 * and sends a getChannel request, whose answer goes to AudioCallJoinHandler together with this
 * activity. startCall creates the Agora RtcEngine, joins the channel named in ApiConfig with its
 * token and unique id, and turns the speaker on. Engine callbacks arrive off the main thread and
 * are posted back with runOnUiThread: the first decoded remote audio shows the connected layout
 * and starts the per-second AudioCallTimer, and a remote user going offline calls endCall. Leaving
 * tells the server, leaves the channel, sets callLeft and goes through endCall, while onDestroy
 * releases the engine.
 */
package com.example.livevideoaudiocall.avactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdConfig;
import app.ads.AdsManager;
import app.callbacks.AudioCallEndHandler;
import app.callbacks.AudioCallJoinHandler;
import app.callbacks.AudioCallMessageHandler;
import app.callbacks.AudioCallTimer;
import app.prefs.ApiConfig;

import com.bumptech.glide.Glide;
import com.dev.emicalculator.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveAudioCallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until startCall runs. startCall destroys any earlier engine before it creates a new
     * one, and onDestroy destroys it at the end.
     */
    public RtcEngine rtcEngine;
    public boolean muted;
    /**
     * startCall sets this to true along with the speakerphone and its icon, so the toggle in
     * onClick starts from speaker on.
     */
    public boolean speakerOn;
    /**
     * leaveCall sets this after leaveChannel, so onDestroy does not leave the channel a second
     * time. startCall resets it to false for each new call.
     */
    public boolean callLeft = false;
    public RelativeLayout rl_call_connecting;
    public LinearLayout ly_call_connected;
    public TextView tv_call_duration;
    public ImageView iv_user_profile, iv_mute_voice, iv_speaker_on;
    public TextView tv_user_name, tv_user_age, tv_user_location;
    /**
     * profileBase64 holds the stored photo as Base64 text, and an empty value means no photo.
     * reportReason keeps the label text of the last report option tapped.
     */
    public String profileBase64 = "", reportReason;
    public String userName = "Unknown";
    /**
     * Held as an Integer, so onCreate checks it for null before it shows the age.
     */
    public Integer userAge = 18;
    public String userLocation = "";
    public int durationMinutes = 0;
    public int durationHours = 0;
    public int durationSeconds = -1;
    /**
     * Created once, on the first decoded remote audio. It stays null until then, which is why
     * endCall and onDestroy check it before they cancel it.
     */
    public CountDownTimer countDownTimer;

    /**
     * Overlay with the report options. iv_report_user toggles it, and a tap on rl_main hides it.
     */
    public LinearLayout ly_report_dialog;
    public TextView tv_inappropriate_behave, tv_pornographic_behave, tv_language_violence, tv_other_issue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while the call is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // FLAG_KEEP_SCREEN_ON keeps the display awake for the length of the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_audio_call);

        RelativeLayout rl_main = findViewById(R.id.rl_main);
        rl_call_connecting = findViewById(R.id.rl_call_connecting);
        ImageView iv_back = findViewById(R.id.iv_back);

        ly_call_connected = findViewById(R.id.ly_call_connected);
        ImageView iv_block_user = findViewById(R.id.iv_block_user);
        ImageView iv_report_user = findViewById(R.id.iv_report_user);
        tv_call_duration = findViewById(R.id.tv_call_duration);

        iv_user_profile = findViewById(R.id.iv_user_profile);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_age = findViewById(R.id.tv_user_age);
        tv_user_location = findViewById(R.id.tv_user_location);
        iv_mute_voice = findViewById(R.id.iv_mute_voice);
        ImageView iv_cut_call = findViewById(R.id.iv_cut_call);
        iv_speaker_on = findViewById(R.id.iv_speaker_on);
        ly_report_dialog = findViewById(R.id.ly_report_dialog);

        tv_inappropriate_behave = findViewById(R.id.tv_inappropriate_behave);
        tv_pornographic_behave = findViewById(R.id.tv_pornographic_behave);
        tv_language_violence = findViewById(R.id.tv_language_violence);
        tv_other_issue = findViewById(R.id.tv_other_issue);
        // One listener, onClick, serves every tappable view and tells them apart by id. The report
        // option labels and the overlay itself are in the list, so taps on them reach onClick too.
        for (View view : new View[]{rl_main, iv_back, iv_block_user, iv_report_user, iv_mute_voice, iv_cut_call,
                iv_speaker_on, ly_report_dialog, tv_inappropriate_behave, tv_pornographic_behave,
                tv_language_violence, tv_other_issue}) {
            view.setOnClickListener(this);
        }

        // Each profile value is read from preferences once here and is not refreshed during the
        // call.
        profileBase64 = prefs.readString(keyProfile);
        userName = prefs.readString(keyName);
        userAge = prefs.readInt(keyAge);
        userLocation = prefs.readString(keyCountry);

        // An empty string skips decoding. Text that is not valid Base64 makes decode throw, which
        // is caught and leaves the layout's image. Bytes that are not an image make
        // decodeByteArray return null.
        if (!profileBase64.equalsIgnoreCase("")) {
            try {
                byte[] decodedString = Base64.decode(profileBase64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Glide.with(LiveAudioCallActivity.this)
                        .load(decodedByte)
                        .dontAnimate()
                        .into(iv_user_profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each text is set only for a non-null value, so a missing value leaves the layout's own
        // text in place.
        if (userName != null) {
            tv_user_name.setText(userName);
        }
        if (userAge != null) {
            tv_user_age.setText(String.valueOf(userAge));
        }
        if (userLocation != null) {
            tv_user_location.setText(userLocation);
        }


        // reportUser, leaveCall and the block request all send to ApiConfig.baseUrl, so they
        // depend on this assignment having run first.
        ApiConfig.baseUrl = ApiConfig.audioAgoraUrl;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("unique_id", ApiConfig.uniqueId);
        params.put("bundle_id", getPackageName());
        params.put("app_version", "1.1");

        // The request is asynchronous, so onCreate returns before a channel is known and the
        // screen keeps its connecting layout in the meantime.
        client.get(ApiConfig.baseUrl + "?method=getChannel", params, new AudioCallJoinHandler(this));
    }

    /**
     * Static and given the activity, so code that holds only the instance can start the call. With
     * no network it shows a toast and leaves the engine alone. ApiConfig.appId, token, channelName
     * and uniqueId are read here without checks, so they must be set before this runs.
     */
    public static void startCall(LiveAudioCallActivity liveAudioCallActivity) {
        if (AdsManager.isNetworkConnected(liveAudioCallActivity)) {
            // RtcEngine.destroy is static and releases the engine already created, so starting
            // again does not leave two engines alive.
            if (liveAudioCallActivity.rtcEngine != null) {
                RtcEngine.destroy();
            }
            try {
                liveAudioCallActivity.rtcEngine = RtcEngine.create(liveAudioCallActivity, ApiConfig.appId, liveAudioCallActivity.rtcEventHandler);
            } catch (Exception e) {
                // A failed create is rethrown as a RuntimeException carrying the stack trace text,
                // so the caller sees the failure instead of going on with a null engine.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }

            liveAudioCallActivity.rtcEngine.enableAudio();

            // The communication profile treats both sides as equal talkers rather than a
            // broadcaster and an audience.
            liveAudioCallActivity.rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);

            // Joins under uniqueId as a string user account rather than a numeric uid.
            liveAudioCallActivity.rtcEngine.joinChannelWithUserAccount(ApiConfig.token, ApiConfig.channelName, ApiConfig.uniqueId);
            // The engine route, the speakerOn flag and the icon are set together so the later
            // toggle stays in step with them.
            liveAudioCallActivity.rtcEngine.setEnableSpeakerphone(true);
            liveAudioCallActivity.speakerOn = true;
            liveAudioCallActivity.iv_speaker_on.setImageResource(R.mipmap.iconspeakeron);

            liveAudioCallActivity.callLeft = false;

        } else {
            Toast.makeText(liveAudioCallActivity, "Please Check your Internet Connection...", Toast.LENGTH_LONG).show();


        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A final field so startCall can pass it to RtcEngine.create. Its callbacks run on an SDK
     * thread, so each one posts its view work with runOnUiThread.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endCall();
                }
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_call_connecting.setVisibility(View.GONE);
                    ly_call_connected.setVisibility(View.VISIBLE);
                    // A Long.MAX_VALUE duration with a 1000 ms interval makes the timer tick once
                    // a second for the whole call. endCall and onDestroy cancel it.
                    // A repeated first frame keeps the ticker that is already running.
                    if (countDownTimer == null) {
                        countDownTimer = new AudioCallTimer(LiveAudioCallActivity.this, Long.MAX_VALUE, 1000);
                        countDownTimer.start();
                    }
                }
            });
        }
    };

    /**
     * Resets the views and stops the timer, then leaves the screen. The ad path applies only when
     * adConfig exists, its priority is at least 1, and nextCallEndedIndex() returns 0. A missing
     * SHOW_CALL_ADS key reads as "0", which means no ad.
     */
    public void endCall() {
        // The layouts go back to the connecting state and the timer stops before leaving, so
        // nothing keeps ticking once the screen goes.
        rl_call_connecting.setVisibility(View.VISIBLE);
        ly_call_connected.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdConfig adConfig = AdsManager.adConfig;
        // Example: with showRateScreen 2, nextCallEndedIndex 0 and SHOW_CALL_ADS "1", an ad shows
        // with an intent for CallEndedActivity marked FINISH_SCREEN. With SHOW_CALL_ADS "0",
        // CallEndedActivity opens at once and this activity finishes.
        if (adConfig != null && adConfig.showRateScreen >= 1 && nextCallEndedIndex() == 0) {
            if (this.getSharedPreferences("my_pref_av", MODE_PRIVATE).getString("SHOW_CALL_ADS", "0").equals("1")) {
                Intent adIntent = new Intent(this, CallEndedActivity.class);
                adIntent.putExtra("FINISH_SCREEN", true);
                AdsManager.showFullscreenAd(LiveAudioCallActivity.this, adIntent);
            } else {
                startActivity(new Intent(this, CallEndedActivity.class));
                finish();
            }
            // Returns so the back path below does not run as well.
            return;
        }
        // When no ended screen was chosen, ads on means the ad gets an empty intent marked
        // ON_BACK, and ads off means the activity just finishes.
        if (this.getSharedPreferences("my_pref_av", MODE_PRIVATE).getString("SHOW_CALL_ADS", "0").equals("1")) {
            Intent adIntent = new Intent();
            adIntent.putExtra("ON_BACK", true);
            AdsManager.showFullscreenAd(LiveAudioCallActivity.this, adIntent);
        } else {
            finish();
        }
    }

    /**
     * Posts the chosen reason, with the caller's id and the channel, under method report. On a
     * JSON reply it shows the Message text and calls endCall without leaveCall. callLeft stays
     * false, so onDestroy leaves the channel once the activity is destroyed.
     */
    public void reportUser(final String reason) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("method", "report");
        params.put("unique_id", ApiConfig.uniqueId);
        params.put("channel", ApiConfig.channelName);
        params.put("reason", reason);

        // Here the method goes as a form field, while leaveCall puts it in the query string.
        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                // If decoding fails, successResponse stays empty and the JSON parse below throws and
                // is caught, so no toast appears and the call is not ended.
                String successResponse = "";
                try {
                    successResponse = new String(responseBytes, "UTF-8");
                    Log.e("response", successResponse);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(successResponse);
                    // A reply without Message throws JSONException, which skips both the toast and
                    // endCall.
                    ApiConfig.message = jsonObject.getString("Message");

                    Toast.makeText(LiveAudioCallActivity.this, "" + ApiConfig.message, Toast.LENGTH_LONG).show();
                    endCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                // A failed request is only logged, so the overlay stays open and the call goes on.
                Log.e("onFailure", "Failurecode" + statusCode);
            }
        });
    }

    /**
     * Tells the server the channel is being left, leaves the Agora channel, then ends the screen.
     * The server request is asynchronous, so endCall runs without waiting for AudioCallEndHandler.
     */
    public void leaveCall() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("channel", ApiConfig.channelName);

        client.get(ApiConfig.baseUrl + "?method=leave", params, new AudioCallEndHandler(this));
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        // Set before endCall, so onDestroy, reached after finish, skips a second leaveChannel.
        callLeft = true;
        endCall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaves the channel only when leaveCall has not already done so, then releases the engine
        // and stops the timer so it no longer ticks after destruction.
        if (!callLeft) {
            if (rtcEngine != null) {
                rtcEngine.leaveChannel();
            }
        }

        if (rtcEngine != null) {
            RtcEngine.destroy();
        }
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back goes through leaveCall instead of the default finish, so the server and the channel
        // are told first.
        leaveCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                leaveCall();
                break;
            case R.id.iv_mute_voice:
                // rtcEngine is null until startCall has run; the catch keeps a tap in that window
                // from crashing and undoes the flip.
                try {
                    muted = !muted;
                    rtcEngine.muteLocalAudioStream(muted);
                    int res = muted ? R.mipmap.icon_mute : R.mipmap.icon_voice;
                    iv_mute_voice.setImageResource(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    muted = !muted;
                }

                break;
            case R.id.iv_cut_call:
                leaveCall();
                break;

            case R.id.iv_report_user:
                // The report icon toggles the options overlay.
                if (ly_report_dialog.getVisibility() == View.VISIBLE) {
                    ly_report_dialog.setVisibility(View.GONE);
                } else {
                    ly_report_dialog.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_speaker_on:
                try {
                    // Flips audio between speaker and earpiece, and the icon follows the new
                    // state.
                    speakerOn = !speakerOn;
                    rtcEngine.setEnableSpeakerphone(speakerOn);
                    int spk = speakerOn ? R.mipmap.iconspeakeron : R.mipmap.iconspeakeroff;
                    iv_speaker_on.setImageResource(spk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_block_user:

                // A confirmation comes first, and only Yes sends the block request.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.block_user_confirmation_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                TextView tvYes = dialog.findViewById(R.id.tv_yes);
                TextView tvNo = dialog.findViewById(R.id.tv_no);

                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("method", "block");
                        params.put("unique_id", ApiConfig.uniqueId);
                        params.put("channel", ApiConfig.channelName);
                        // Blocks send an empty reason, and the method appears both in the query
                        // string and as a form field.
                        params.put("reason", "");
                        client.post(ApiConfig.baseUrl + "?method=block", params, new AudioCallMessageHandler(LiveAudioCallActivity.this));
                        // The dialog closes at once, without waiting for the reply.
                        dialog.dismiss();
                    }
                });

                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.tv_inappropriate_behave:
                // The option's shown text is sent as the reason, so editing the label changes what
                // the server receives.
                reportReason = tv_inappropriate_behave.getText().toString();
                reportUser(reportReason);
                break;
            case R.id.tv_pornographic_behave:
                reportReason = tv_pornographic_behave.getText().toString();
                reportUser(reportReason);
                break;
            case R.id.tv_language_violence:
                reportReason = tv_language_violence.getText().toString();
                reportUser(reportReason);
                break;
            case R.id.tv_other_issue:
                reportReason = tv_other_issue.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.ly_report_dialog:
                // A tap on the overlay itself shows this toast and hides the overlay, whatever any
                // server reply says.
                Toast.makeText(LiveAudioCallActivity.this, "User Reported Successfully.", Toast.LENGTH_SHORT).show();
                ly_report_dialog.setVisibility(View.GONE);
                break;

            case R.id.rl_main:
                // A tap on the background closes the overlay.
                ly_report_dialog.setVisibility(View.GONE);
                break;
        }
    }
}
