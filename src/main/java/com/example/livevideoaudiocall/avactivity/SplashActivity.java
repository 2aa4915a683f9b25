/*
 * Runs at launch. It rebuilds a base URL from a string returned by the native library and saves it
 * as BASE_URL. When the device is online, it starts ConfigFetchTask, which requests that URL with
 * the package name and device id, and turns the JSON reply into an AdConfig plus several saved
 * preferences. onPostExecute then shows the update dialog, opens the start screen, or on failure
 * writes defaults and installs an empty AdConfig. Offline, a dialog appears that cannot be
 * dismissed by back or outside taps. The static AdsManager.adConfig is the shared state: onCreate
 * clears it, the task fills it, and onResume reads it.
 */
package com.example.livevideoaudiocall.avactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdsManager;
import app.callbacks.DismissAndFinishListener;
import app.prefs.ApiConfig;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.av_trendingapp.AppOpenAdsManage;
import com.example.livevideoaudiocall.av_utils.AV_MyApplication;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. It gets the base URL from native code, fetches remote ad and feature flags,
 * then either shows the update prompt or hands off to AdsManager.openStartScreen.
 */
public class SplashActivity extends BaseActivity {

    static {
        // The static block loads the library when the class is first used, before any instance
        // exists. Without it, the three native methods at the end of the class would throw
        // UnsatisfiedLinkError when onCreate calls them.
        System.loadLibrary("native-lib");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Clearing the shared config first means onResume, which runs right after onCreate, finds
        // nothing and skips the update check until this launch's fetch has finished.
        AdsManager.adConfig = null;
        AdsManager.saveInt(SplashActivity.this, "isShow", 0);

        Context context = getApplicationContext();
        // When the native string is null or empty, the BASE_URL preference keeps whatever an
        // earlier launch saved, and fetchConfig builds its URL from that.
        String response = stringFromJNI();
        if (response!=null && response.length()>0){
            // Only the odd-indexed characters form the Base64 payload
            StringBuilder sb = new StringBuilder();
            // For example, "aXbYcZ" keeps the characters at indexes 1, 3 and 5 and yields "XYZ".
            for (int i = 0; i < response.length(); i++)
                if (i%2 != 0) sb.append(response.charAt(i));

            // The decode runs only when at least one odd index existed, which needs a native
            // string of two or more characters.
            if (sb.toString()!=null && sb.toString().length()>0) {
                byte[] b = Base64.decode(sb.toString(), Base64.DEFAULT);
                String FINAL_BASE_URL="";
                try {
                    // If the UTF-8 conversion failed, an empty string would be saved and would
                    // replace any earlier BASE_URL.
                    FINAL_BASE_URL=new String(b, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    FINAL_BASE_URL="";
                }
                // fetchConfig reads this value back through getStringPref, so it must be saved
                // before the task starts.
                AdsManager.saveString(context, "BASE_URL", FINAL_BASE_URL);
            }
        }

        // Both Agora URLs are set before the network check, so they are filled in whether or not
        // the fetch runs.
        ApiConfig.audioAgoraUrl = audioAgoraUrl();
        ApiConfig.videoAgoraUrl = videoAgoraUrl();

        // The fetch starts only when a network is reported. Otherwise the dialog below becomes the
        // only way to leave the screen.
        if (AdsManager.isNetworkConnected(SplashActivity.this)) {
            new ConfigFetchTask(SplashActivity.this).execute();
        } else {
            final Dialog dialog = new Dialog(SplashActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_diloag);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both cancel flags off, neither a tap outside nor the back key closes the
            // dialog, so tv_ok is the only exit.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView tv_ok = dialog.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new DismissAndFinishListener(SplashActivity.this, dialog, SplashActivity.this));
            dialog.show();
        }
    }

    /**
     * fetchConfig runs on the worker thread from doInBackground and records its outcome in
     * fetchSucceeded. onPostExecute reads that flag on the main thread after doInBackground
     * returns, which AsyncTask orders. The activity field is used only for the counter resets on
     * the success path.
     */
    public class ConfigFetchTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * The flag starts false. It becomes true only after the whole reply has parsed and been
         * handed to setAdConfig.
         */
        public boolean fetchSucceeded;
        /**
         * This default client is replaced in fetchConfig by one with timeouts before any request
         * is made.
         */
        public HttpClient httpClient = new DefaultHttpClient();
        public Activity activity;

        public ConfigFetchTask(Activity activity) {
            this.activity = activity;
        }

        public Void fetchConfig() {
            try {
                String packageName = getPackageName();
                // The URL is BASE_URL, then the adsManageUrl string resource, then the package
                // name, then "&device_id=" and the Android id. If BASE_URL was never saved, the
                // default "" leaves the resource text at the front.
                String url = AdsManager.getStringPref(getApplicationContext(), "BASE_URL", "") + getResources().getString(R.string.adsManageUrl) + packageName + "&device_id=" + AdsManager.getAndroidId(getApplicationContext());
                HttpGet getRequest = new HttpGet(url);

                HttpParams httpParameters = new BasicHttpParams();
                // Both timeouts are 60000 ms, i.e. 60 seconds: one for opening the connection and
                // one for waiting on data. The splash screen can therefore sit for about a minute
                // at each stage before failing.
                int timeoutConnection = 60000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 60000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                httpClient = new DefaultHttpClient(httpParameters);

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for 2xx replies. For a status of 300 or
                // more it throws HttpResponseException, a ClientProtocolException, which is caught
                // below and marks the fetch as failed.
                String response = httpClient.execute(getRequest, responseHandler);
                if (response != null && response.length() > 0) {
                    try {
                        // A body that is not a JSON object throws JSONException here, which also
                        // marks the fetch as failed.
                        JSONObject jsonObject = new JSONObject(response);
                        AdConfig adConfig = new AdConfig();

                        // If Flags is missing, the AdConfig keeps its defaults, and the fetch
                        // still counts as a success when the rest parses.
                        JSONObject arr = jsonObject.optJSONObject("Flags");
                        if (arr != null) {
                            // Each flag is an object with a "value" member. optInt gives 0 when
                            // that member is missing or not numeric, and optString gives "" when
                            // it is missing.
                            if (arr.optJSONObject("ads_priority") != null) {
                                adConfig.setAdsPriority(arr.optJSONObject("ads_priority").optInt("value"));
                            }
                            if (arr.optJSONObject("show_rate_screen") != null) {
                                // The value goes both into the config and into the
                                // show_callend_activity preference, so it can be read from
                                // preferences without the config object.
                                int Show_End_ScreenTool = arr.optJSONObject("show_rate_screen").optInt("value");
                                adConfig.setShowRateScreen(Show_End_ScreenTool);
                                AdsManager.saveInt(getApplicationContext(), "show_callend_activity", Show_End_ScreenTool);
                            }
                            if (arr.optJSONObject("skip_login") != null) {
                                String SKIP_LOGIN = arr.optJSONObject("skip_login").optString("value");
                                AdsManager.saveString(getApplicationContext(), "SKIP_LOGIN", SKIP_LOGIN);
                            }
                            if (arr.optJSONObject("ads_oncall_start_end") != null) {
                                String SHOW_CALL_ADS = arr.optJSONObject("ads_oncall_start_end").optString("value");
                                AdsManager.saveString(getApplicationContext(), "SHOW_CALL_ADS", SHOW_CALL_ADS);
                            }
                            if (arr.optJSONObject("google_banner") != null) {
                                String SHOW_HOME_BANNER = arr.optJSONObject("google_banner").optString("value");
                            }
                            if (arr.optJSONObject("show_rate") != null) {
                                adConfig.setShowRate(arr.optJSONObject("show_rate").optInt("value"));
                            }
                            if (arr.optJSONObject("ads_sequence") != null) {
                                adConfig.setAdsSequence(arr.optJSONObject("ads_sequence").optString("value"));
                            }
                            if (arr.optJSONObject("get_started") != null) {
                                adConfig.setGetStarted(arr.optJSONObject("get_started").optString("value"));
                            }
                            if (arr.optJSONObject("is_unity_fail") != null) {
                                adConfig.setUnityFailNetwork(arr.optJSONObject("is_unity_fail").optString("value"));
                            }
                            if (arr.optJSONObject("is_update") != null) {
                                adConfig.setIsUpdate(arr.optJSONObject("is_update").optInt("value"));
                            }
                            if (arr.optJSONObject("noti_text") != null) {
                                String NOTI_TEXT_KEY = arr.optJSONObject("noti_text").optString("value");
                                if (NOTI_TEXT_KEY == null) NOTI_TEXT_KEY = "";
                                AdsManager.saveString(getApplicationContext(), "NOTI_TEXT_KEY", NOTI_TEXT_KEY);
                            }
                            if (arr.optJSONObject("noti_time") != null) {
                                String NOTI_TIME_KEY = arr.optJSONObject("noti_time").optString("value");
                                if (NOTI_TIME_KEY == null) NOTI_TIME_KEY = "";
                                AdsManager.saveString(getApplicationContext(), "NOTI_TIME_KEY", NOTI_TIME_KEY);
                            }
                            // "0" turns notifications off and stores an empty slot list "[]". Any
                            // other value, including "", rebuilds the slots through
                            // AdsManager.updateTimeSlots. The same value goes into isNotification, which
                            // YourNameActivity compares with "1".
                            if (arr.optJSONObject("is_notification") != null) {
                                String is_notification = arr.optJSONObject("is_notification").optString("value");
                                if (is_notification == null) is_notification = "0";
                                adConfig.setIsNotification(is_notification);
                                AdsManager.saveString(getApplicationContext(), "IS_NOTIFICATION_SHOW", is_notification);
                                if (is_notification.equals("0")) {
                                    AdsManager.saveString(getApplicationContext(), "TIME_SLOT_KEY", "[]");
                                } else {
                                    AdsManager.updateTimeSlots(getApplicationContext());
                                }
                            }
                            if (arr.optJSONObject("show_native") != null) {
                                adConfig.setNativeSequence(arr.optJSONObject("show_native").optString("value"));
                            }
                            if (arr.optJSONObject("show_banner") != null) {
                                String banner_nw = arr.optJSONObject("show_banner").optString("value");
                            }
                            if (arr.optJSONObject("show_reward") != null) {
                                String show_reward = arr.optJSONObject("show_reward").optString("value");
                            }
                            if (arr.optJSONObject("app_open") != null) {
                                adConfig.setAppOpen(arr.optJSONObject("app_open").optString("value"));
                            }
                            if (arr.optJSONObject("google_native") != null) {
                                adConfig.setNativeId(arr.optJSONObject("google_native").optString("value"));
                            }
                            if (arr.optJSONObject("google_interstitial") != null) {
                                adConfig.setGoogleInterstitialId(arr.optJSONObject("google_interstitial").optString("value"));
                            }
                            if (arr.optJSONObject("google_reward") != null) {
                                String google_reward_id = arr.optJSONObject("google_reward").optString("value");
                            }
                            if (arr.optJSONObject("google_app_open") != null) {
                                adConfig.setAdUnitId(arr.optJSONObject("google_app_open").optString("value"));
                            }
                            if (arr.optJSONObject("facebook_native_banner") != null) {
                                String facebook_banner_id = arr.optJSONObject("facebook_native_banner").optString("value");
                            }
                            if (arr.optJSONObject("facebook_native") != null) {
                                adConfig.setFacebookNativeId(arr.optJSONObject("facebook_native").optString("value"));
                            }
                            if (arr.optJSONObject("facebook_interstitial") != null) {
                                adConfig.setFacebookInterstitialId(arr.optJSONObject("facebook_interstitial").optString("value"));
                            }
                            if (arr.optJSONObject("unity_game_id") != null) {
                                adConfig.setUnityGameId(arr.optJSONObject("unity_game_id").optString("value"));
                            }
                            if (arr.optJSONObject("google_app_open_check") != null) {
                                String google_app_open_id_status = arr.optJSONObject("google_app_open_check").optString("value");
                                // This check runs after google_app_open, so "0" replaces the
                                // server's app-open id with the bundled admob_app_open_id
                                // resource. Any other value, including "" when value is absent,
                                // keeps the id already set.
                                if (google_app_open_id_status.equals("0")) {
                                    adConfig.setAdUnitId(getResources().getString(R.string.admob_app_open_id));
                                } else {
                                    adConfig.setAdUnitId(adConfig.getAdUnitId());
                                }
                            }
                            if (arr.optJSONObject("unity_game_id_check") != null) {
                                String unity_placement_id_status = arr.optJSONObject("unity_game_id_check").optString("value");
                                // Same pattern for Unity: "0" swaps in the bundled unity_game_id
                                // resource, and any other value keeps the id from unity_game_id.
                                if (unity_placement_id_status.equals("0")) {
                                    adConfig.setUnityGameId(getResources().getString(R.string.unity_game_id));
                                } else {
                                    adConfig.setUnityGameId(adConfig.getUnityGameId());
                                }
                            }
                            if (arr.optJSONObject("app_version_code") != null) {
                                adConfig.setAppVersionCode(arr.optJSONObject("app_version_code").optInt("value"));
                            }
                        }

                        // Only non-empty arrays are stored. A missing or empty Popup_Ads or
                        // Trending_Apps leaves the AdConfig default.
                        if (jsonObject.optJSONArray("Popup_Ads") != null && jsonObject.optJSONArray("Popup_Ads").length() > 0) {
                            adConfig.setPopupAds(jsonObject.optJSONArray("Popup_Ads"));
                        }
                        if (jsonObject.optJSONArray("Trending_Apps") != null && jsonObject.optJSONArray("Trending_Apps").length() > 0) {
                            adConfig.setTrendingApps(jsonObject.optJSONArray("Trending_Apps"));
                        }
                        Log.e("SplashActivity", "Done Responce");
                        // The config is installed before the flag is set, because onPostExecute
                        // reads AdsManager.adConfig once it sees success.
                        AdsManager.setAdConfig(adConfig);
                        fetchSucceeded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fetchSucceeded = false;
                    }
                } else {
                    fetchSucceeded = false;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                fetchSucceeded = false;
            } catch (IOException e) {
                e.printStackTrace();
                fetchSucceeded = false;
            } finally {
                // finally runs after success and after each caught exception, so the client's
                // connections are closed on every one of those paths.
                httpClient.getConnectionManager().shutdown();
            }
            // The method returns nothing useful; its outcome reaches onPostExecute only through
            // fetchSucceeded.
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The network call must stay on this worker thread. On the main thread, Android throws
            // NetworkOnMainThreadException.
            fetchConfig();
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // onPostExecute runs on the main thread, which is why both branches can show dialogs
            // and start the next screen from here.
            super.onPostExecute(o);
            Log.e("SplashActivity", "onPostExecute: ");
            if (fetchSucceeded) {
                // AppOpenAdsManage is created from the application instance only when the fetch
                // succeeded.
                new AppOpenAdsManage(AV_MyApplication.instance);
                // The same four ad counters are set to 0 in both branches, so each launch starts
                // from position 0.
                AdsManager.saveInt(activity, "FullscreenAdPriority", 0);
                AdsManager.saveInt(activity, "FullscreenAdPosition", 0);
                AdsManager.saveInt(activity, "NativeAdPosition", 0);
                AdsManager.saveInt(activity, "BannerAdPosition", 0);

                // Show the update dialog when the server reports a newer version code
                Activity splashActivity = SplashActivity.this;
                // AdsManager.adConfig is read instead of a local variable, and the null check
                // guards the case where it was not set.
                AdConfig config = AdsManager.adConfig;
                // The update dialog shows only when isUpdate is above 0 and the server code
                // exceeds the installed one, for example 12 against 10. An equal or lower code
                // continues normally.
                if (config != null && config.isUpdate > 0) {
                    if (config.appVersionCode > AdsManager.getVersionCode(splashActivity.getApplicationContext())) {
                        AdsManager.showUpdateDialog(splashActivity);
                    } else {
                        AdsManager.openStartScreen(splashActivity);
                    }
                } else {
                    AdsManager.openStartScreen(splashActivity);
                }
            } else {
                // The failure path resets the same counters and writes "off" defaults for
                // show_callend_activity, SKIP_LOGIN and SHOW_CALL_ADS. Values from an earlier
                // successful launch therefore do not carry over.
                AdsManager.saveInt(SplashActivity.this, "FullscreenAdPriority", 0);
                AdsManager.saveInt(SplashActivity.this, "FullscreenAdPosition", 0);
                AdsManager.saveInt(SplashActivity.this, "NativeAdPosition", 0);
                AdsManager.saveInt(SplashActivity.this, "BannerAdPosition", 0);
                AdsManager.saveInt(getApplicationContext(), "show_callend_activity", 0);
                AdsManager.saveString(getApplicationContext(), "SKIP_LOGIN", "0");
                AdsManager.saveString(getApplicationContext(), "SHOW_CALL_ADS", "0");

                JSONArray network = new JSONArray();
                JSONArray fallbacks = new JSONArray();

                String adUnitId = getResources().getString(R.string.admob_native_id);
                String NativeAdID = getResources().getString(R.string.admob_interstitial_id);
                String interstitialId = getResources().getString(R.string.admob_app_open_id);
                String StringId = getResources().getString(R.string.facebook_native_id);
                String rewardedId = getResources().getString(R.string.facebook_interstitial_id);
                String placementId = getResources().getString(R.string.unity_game_id);

                // An empty config lets the first screen open with no ads.
                AdsManager.setAdConfig(new AdConfig());
                AdsManager.openStartScreen(SplashActivity.this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The update check repeats on every resume, so returning to this screen shows the dialog
        // again while a newer version is reported. On the first resume after onCreate, adConfig is
        // null and nothing shows.
        if (AdsManager.adConfig != null && AdsManager.adConfig.isUpdate > 0 && AdsManager.adConfig.appVersionCode > AdsManager.getVersionCode(getApplicationContext())) {
            AdsManager.showUpdateDialog(SplashActivity.this);
        }
    }

    /**
     * stringFromJNI supplies the encoded string that onCreate turns into BASE_URL.
     */
    public native String stringFromJNI();
    /**
     * videoAgoraUrl and audioAgoraUrl are read once in onCreate and stored in ApiConfig.
     */
    public native String videoAgoraUrl();
    public native String audioAgoraUrl();
}
