/*
 * Runs the home screen of the app. On creation it may show a one-time promotional dialog for a
 * randomly chosen trending app, wires the audio call, video call, settings and policy buttons, and
 * fills several ApiConfig fields. A call button records callType and then either asks the system
 * for camera, microphone and storage permissions or first shows an explanatory permission dialog.
 * onRequestPermissionsResult re-checks all four permissions, stores allow_per, and then either
 * opens the chosen call screen or shows a privacy policy dialog if policy_accept is not yet
 * stored. onResume shows a blocked dialog driven by ApiConfig, and back leads to trending apps or
 * an exit dialog.
 */
package com.example.livevideoaudiocall.avactivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdsManager;
import app.ads.AppDialogClickListener;
import app.ads.CloseDialogClickListener;
import app.callbacks.OpenLinkClickListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.DismissAndExitMainListener;
import app.callbacks.PolicyAcceptClickListener;
import app.callbacks.MainDialogDismissListener;
import app.callbacks.RateAppClickListener;
import app.prefs.ApiConfig;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.av_trendingapp.AV_TrendingAppActivity;

import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This is the Main Activity of the application.
 * This activity contains three buttons for Live Audio Call, Live Video Call and Settings.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created MainActivity; it is assigned in onCreate so other classes
     * can reach the running screen.
     */
    public static MainActivity instance;
    /**
     * Either "audio" or "video", set before the permission flow starts, because
     * onRequestPermissionsResult runs later and must know which call screen to open; the initial
     * "" would lead to the video path there, since only "audio" selects the audio call.
     */
    public String callType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        instance = this;

        // commit() writes synchronously, so the flag is stored before the reads below. It is
        // written as true on every creation of this activity.
        getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME_INSTALL", true).commit();

        SharedPreferences sharedPreference = getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        // isShow defaults to 0 when absent, so the promotional dialog is attempted until
        // AdsManager records it as 1 below.
        int showAdsDialog = sharedPreference.getInt("isShow", 0);

        if (showAdsDialog == 0) {
            AdConfig adConfig = AdsManager.adConfig;
            if (adConfig != null && adConfig.trendingApps != null && adConfig.trendingApps.length() > 0) {
                // pick a random trending app to promote
                JSONArray trendingApps = AdsManager.adConfig.trendingApps;
                JSONObject appObject;
                if (trendingApps != null && trendingApps.length() > 0) {
                    // nextInt(length) yields 0 to length-1; with three apps the index is 0, 1 or
                    // 2. optJSONObject returns null if that element is not a JSON object, and then
                    // no dialog is shown.
                    appObject = trendingApps.optJSONObject(new Random().nextInt(trendingApps.length()));
                } else {
                    appObject = null;
                }

                if (appObject != null) {
                    Dialog dialog = new Dialog(MainActivity.this, R.style.DialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.av_ads_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(false);
                    // Both outside touches and the back key are ignored, so only the two listeners
                    // below can act on the dialog.
                    dialog.setCancelable(false);

                    ImageView ivLogo = dialog.findViewById(R.id.iv_logo);
                    TextView tvTitle = dialog.findViewById(R.id.tv_title);
                    TextView tvDescription = dialog.findViewById(R.id.tv_des);
                    ImageView ivClose = dialog.findViewById(R.id.iv_close);
                    LinearLayout lyMain = dialog.findViewById(R.id.ly_main);

                    // prefer the app icon, otherwise fall back to the ads image
                    String imageUrl = "";
                    // app_icon wins when non-empty; otherwise ads_image is used. If both are
                    // empty, imageUrl stays "" and Glide is given an empty string.
                    if (appObject.optString("app_icon") != null && !appObject.optString("app_icon").equals("")) {
                        // The URL is a plain concatenation: stored BASE_URL, then the half_url
                        // string resource, then the file name from the JSON.
                        imageUrl = sharedPreference.getString("BASE_URL", "")
                                + getResources().getString(R.string.half_url) + appObject.optString("app_icon");
                    } else if (appObject.optString("ads_image") != null && !appObject.optString("ads_image").equals("")) {
                        imageUrl = sharedPreference.getString("BASE_URL", "")
                                + getResources().getString(R.string.half_url) + appObject.optString("ads_image");
                    }

                    Glide.with(this).load(imageUrl).into(ivLogo);

                    tvTitle.setText(appObject.optString("app_name"));
                    tvDescription.setText(appObject.optString("app_description"));

                    // a redirecting ad cannot be closed
                    if (appObject.optString("is_redirect").equals("1")) {
                        // With the close icon hidden and the dialog not cancelable, tapping the
                        // main area is the only way to act on a redirecting ad.
                        ivClose.setVisibility(View.GONE);
                    } else {
                        ivClose.setVisibility(View.VISIBLE);
                    }

                    lyMain.setOnClickListener(new AppDialogClickListener(dialog, MainActivity.this, appObject));
                    ivClose.setOnClickListener(new CloseDialogClickListener(dialog));

                    dialog.show();
                }
            } else {
                Log.e("AdsManageClass", "showCustomAdDialog: No Any Trending_Apps.");
            }
            // Runs whether or not a dialog was shown, including when no trending apps exist, so
            // the attempt is recorded either way.
            AdsManager.saveInt(MainActivity.this, "isShow", 1);
        }

        ImageView ivSettings = findViewById(R.id.iv_settings);
        ImageView ivVideoCall = findViewById(R.id.iv_video_call);
        ImageView ivAudioCall = findViewById(R.id.iv_audio_call);
        TextView tvPolicy = findViewById(R.id.tv_policy);
        ivSettings.setOnClickListener(this);
        ivVideoCall.setOnClickListener(this);
        ivAudioCall.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);

        // Fills the derived ApiConfig values from the stored encoded ones through the inherited
        // oddChars and decodeBase64 helpers, and stores this device's ANDROID_ID as the unique id.
        ApiConfig.firstDecoded = decodeBase64(oddChars(ApiConfig.firstEncoded));
        ApiConfig.secondDecoded = decodeBase64(oddChars(ApiConfig.secondEncoded));
        ApiConfig.uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_audio_call:

                callType = "audio";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later, once allow_per is stored (this class sets it only after
                    // all four permissions were granted), the request goes straight to the system;
                    // otherwise the explanatory dialog comes first.
                    if (prefs.preferences.getBoolean("allow_per", false)) {

                        // Request code 21 is used for every request here; the result handler does
                        // not read the code but re-checks each permission itself.
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO
                                }, 21);

                    } else {

                        showPermissionDialog();
                    }

                } else {

                    // Below API 23 runtime requests do not apply, so the call screen opens at
                    // once; callType was just set to "audio", so the audio branch is taken.
                    if (callType.equals("audio")) {

                        openAudioCall();

                    } else {

                        openVideoCall();
                    }
                }
                break;

            case R.id.iv_video_call:

                callType = "video";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (prefs.preferences.getBoolean("allow_per", false)) {

                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO
                                }, 21);

                    } else {

                        showPermissionDialog();
                    }

                } else {

                    // callType was just set to "video" above, so this check leads to
                    // openVideoCall.
                    if (callType.equals("audio")) {

                        openAudioCall();

                    } else {

                        openVideoCall();
                    }
                }
                break;

            case R.id.iv_settings:
                // Settings and the policy screen are both opened through
                // AdsManager.showFullscreenAd, which is handed the Intent to start.
                AdsManager.showFullscreenAd(MainActivity.this, new Intent(MainActivity.this, SettingsActivity.class));
                break;

            case R.id.tv_policy:
                AdsManager.showFullscreenAd(MainActivity.this, new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Kept as a field so onRequestPermissionsResult can dismiss it once every permission is
     * granted.
     */
    public Dialog permissionDialog;

    /**
     * Builds a full-screen, transparent, non-cancelable dialog whose allow button triggers the
     * same four-permission request as the call buttons.
     */
    public final void showPermissionDialog() {
        permissionDialog = new Dialog(MainActivity.this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(permissionDialog.getWindow()).setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        permissionDialog.setContentView(R.layout.permission_dialog);
        permissionDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setCancelable(false);

        ImageView ivCancel = permissionDialog.findViewById(R.id.iv_close_dialog);
        ImageView ivAllowPer = permissionDialog.findViewById(R.id.iv_allow_per);
        TextView tvSuggestion = permissionDialog.findViewById(R.id.tv_suggestion);
        String strAllow = colorText("Allow", "#13111D");
        String strPermission = colorText("Permission", "#00D80A");

        // colorText wraps each word with its colour, and Html.fromHtml renders the pair as one
        // styled title.
        tvSuggestion.setText(Html.fromHtml(strAllow + " " + strPermission));

        ivAllowPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,}, 21);
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no permission request is made and callType
                // keeps its value for a later tap.
                permissionDialog.dismiss();
            }
        });

        permissionDialog.show();
    }

    /**
     * SHOW_CALL_ADS defaults to "0"; only the exact value "1" routes the start through a
     * fullscreen ad, and any other value starts the call screen directly.
     */
    public final void openAudioCall() {

        SharedPreferences sharedPreference = getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        String showCallAds = sharedPreference.getString("SHOW_CALL_ADS", "0");


        if (showCallAds.equals("1")) {
            AdsManager.showFullscreenAd(MainActivity.this, new Intent(MainActivity.this, LiveAudioCallActivity.class));
        } else {
            startActivity(new Intent(MainActivity.this, LiveAudioCallActivity.class));
        }
    }

    /**
     * Same routing as openAudioCall, targeting the live video call screen instead.
     */
    public final void openVideoCall() {

        SharedPreferences sharedPreference = getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        String showCallAds = sharedPreference.getString("SHOW_CALL_ADS", "0");

        if (showCallAds.equals("1")) {
            AdsManager.showFullscreenAd(MainActivity.this, new Intent(MainActivity.this, LiveVideoCallActivity.class));
        } else {
            startActivity(new Intent(MainActivity.this, LiveVideoCallActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // grantResults is not read; all four permissions are checked afresh, so a partial
            // grant (for example camera only) leaves allow_per unset and nothing opens.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                // Once stored, later call taps skip the explanatory dialog and request permissions
                // directly.
                prefs.preferences.edit().putBoolean("allow_per", true).apply();

                // The permission dialog may be absent (direct request) or already closed, hence
                // both checks before dismissing.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }

                // The call screen opens only after the policy has been accepted; otherwise the
                // policy dialog below is shown instead.
                if (prefs.preferences.getBoolean("policy_accept", false)) {

                    if (callType.equals("audio")) {

                        openAudioCall();

                    } else {

                        openVideoCall();
                    }

                } else {

                    Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(dialog.getWindow()).setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.setContentView(R.layout.policy_dialog);
                    dialog.getWindow().setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);

                    ImageView ivCancel = dialog.findViewById(R.id.iv_close_dialog);
                    WebView webView = dialog.findViewById(R.id.webView);

                    ImageView ivAccept = dialog.findViewById(R.id.iv_accept);
                    TextView tvSuggestion = dialog.findViewById(R.id.tv_suggestion);
                    String strPolicy = colorText("Privacy", "#7280FF");
                    String strAccept = colorText("Policy", "#ffffff");

                    tvSuggestion.setText(Html.fromHtml(strPolicy + " " + strAccept));

                    // The policy text is a bundled asset page loaded into the dialog's WebView.
                    webView.loadUrl("file:///android_asset/privacy.html");


                    // Accept and close are handled by listeners that receive this activity and the
                    // dialog.
                    ivAccept.setOnClickListener(new PolicyAcceptClickListener(MainActivity.this, dialog));

                    ivCancel.setOnClickListener(new MainDialogDismissListener(MainActivity.this, dialog));

                    dialog.show();
                }
            }
        }
    }

    /**
     * The blocked dialog appears when ApiConfig.success is "0". Clearing the status to "" at
     * the end means it shows once per time the status is set, not on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ApiConfig.success.equals("0")) {

            String msg = ApiConfig.message;

            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.blocked_dialog);
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            TextView title = dialog.findViewById(R.id.tv_title);
            TextView textView = dialog.findViewById(R.id.tv_msg);
            TextView tvOk = dialog.findViewById(R.id.tv_ok);

            // Each of title, message and button label falls back to a fixed default ("Note",
            // "Something Went Wrong", "ok") when null or empty.
            if (ApiConfig.title != null && !ApiConfig.title.equals("")) {
                title.setText(ApiConfig.title);
            } else {
                title.setText("Note");
            }

            textView.setText(msg);

            if (ApiConfig.message != null && !ApiConfig.message.equals("")) {
                textView.setText(ApiConfig.message);
            } else {
                textView.setText("Something Went Wrong");
            }

            if (ApiConfig.btnTitle != null && !ApiConfig.btnTitle.equals("")) {
                tvOk.setText(ApiConfig.btnTitle);
            } else {
                tvOk.setText("ok");
            }

            // The only way out of this non-cancelable dialog is this button's listener.
            tvOk.setOnClickListener(new OpenLinkClickListener(MainActivity.this, dialog));
            dialog.show();

            ApiConfig.success = "";
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not call super, so the activity never finishes here: with trending apps it
        // opens the trending screen through a fullscreen ad, otherwise it shows the exit dialog.
        if (AdsManager.adConfig != null && AdsManager.adConfig.trendingApps != null && AdsManager.adConfig.trendingApps.length() > 0) {
            AdsManager.showFullscreenAd(this, new Intent(MainActivity.this, AV_TrendingAppActivity.class));
        } else {
            final Dialog dialog = new Dialog(MainActivity.this, R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.av_exit_app_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            TextView tvRateUs = dialog.findViewById(R.id.tv_rate_us);
            ImageView ivClose = dialog.findViewById(R.id.iv_close);
            TextView tvClose = dialog.findViewById(R.id.tv_exit_app);

            // The three actions are close, exit and rate; each listener receives this activity and
            // the dialog.
            ivClose.setOnClickListener(new DialogDismissListener(MainActivity.this, dialog));
            tvClose.setOnClickListener(new DismissAndExitMainListener(MainActivity.this, dialog));
            tvRateUs.setOnClickListener(new RateAppClickListener(MainActivity.this, dialog));

            dialog.show();
        }
    }
}
