/*
 * Gates screen changes behind fullscreen ads, fills native ad slots and keeps notification and
 * counter state in shared preferences, with every piece of state held in static fields. Callers
 * set adConfig through setAdConfig first; most entry points do nothing, or navigate straight on,
 * when it is null. showFullscreenAd uses a stored counter to decide whether an ad is due, takes
 * the next network from a comma-separated rotation and parks the target Intent. Each interstitial
 * loader shows a non-cancelable loading dialog and starts the shared loadTimer, and adTimedOut
 * decides whether a late ad may still be shown. Navigation finally resumes through
 * proceedWithIntent, which reads the FINISH_SCREEN and ON_BACK extras. Starting a new load cancels
 * the previous timer and replaces the dialog, so the loads share one timer, one dialog and one
 * timeout flag.
 */
package app.ads;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.av_trendingapp.AVReceiver;
import com.example.livevideoaudiocall.av_trendingapp.AV_GetStartedActivity;
import com.example.livevideoaudiocall.av_trendingapp.AdsNotificationService;
import com.example.livevideoaudiocall.avactivity.MainActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

    /**
     * The one countdown shared by all fullscreen loaders. Each loader cancels and replaces it
     * before starting its own, and the load callbacks cancel it on success or error so it cannot
     * also navigate.
     */
    public static CountDownTimer loadTimer;

    /**
     * Replaced on every showLoadingDialog call. dismissLoadingDialog acts only while it is
     * showing, so calling dismiss twice is harmless.
     */
    public static Dialog loadingDialog;

    /**
     * Set to true, with unityReady set to false, just before each Unity attempt in
     * showFullscreenAd.
     */
    public static boolean unityRequested;

    public static boolean unityReady;

    /**
     * Set to true when Unity was not ready and has to be initialized under the 30-second timer.
     */
    public static boolean unityLoading;

    /**
     * Reset to false at the start of each timed load. It is set to true when the timer gives up,
     * and a loaded ad is then not shown, so the user is not shown an ad after already moving on.
     */
    public static boolean adTimedOut;

    public static int callEndedCounter;

    /**
     * The navigation parked by showFullscreenAd once an ad is due, together with currentActivity,
     * so code outside that method can resume it.
     */
    public static Intent pendingIntent;

    public static Activity currentActivity;

    /**
     * A new listener is created and added on every call that has to initialize Unity.
     */
    public static IUnityAdsExtendedListener unityListener;

    public static AdConfig adConfig;

    /**
     * Chooses the first screen after start-up. getStarted "1" opens the
     * get-started screen directly with no ad. Otherwise a user with FIRST_TIME_INSTALL set and SKIP_LOGIN "1" goes to
     * MainActivity and everyone else to YourNameActivity, both through the ad gate. With no
     * config, nothing happens.
     */
    public static void openStartScreen(Activity activity) {
        if (adConfig != null) {
            // getStarted must be non-null here, or equals throws.
            if (adConfig.getStarted.equals("1")) {
                Intent i = new Intent(activity, AV_GetStartedActivity.class);
                activity.startActivity(i);
                // Finishing takes the start screen off the back stack.
                activity.finish();
            } else {
                openNameOrMainScreen(activity);
            }
        }
    }

    /**
     * A returning user (FIRST_TIME_INSTALL) with SKIP_LOGIN "1" goes to MainActivity, everyone
     * else to YourNameActivity, both through the ad gate; the calling screen closes behind.
     */
    public static void openNameOrMainScreen(Activity activity) {
        // Both flags are read from "my_pref_av". A missing FIRST_TIME_INSTALL counts as false and
        // a missing SKIP_LOGIN as "0", so a fresh install always lands on YourNameActivity.
        if (activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getBoolean("FIRST_TIME_INSTALL", false) && activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString("SKIP_LOGIN", "0").equals("1")) {
            Intent i = new Intent(activity, MainActivity.class);
            // FINISH_SCREEN makes proceedWithIntent finish the calling activity after it starts
            // this one, whether or not an ad was shown first.
            i.putExtra("FINISH_SCREEN", true);
            showFullscreenAd(activity, i);
        } else {
            Intent i = new Intent(activity, YourNameActivity.class);
            i.putExtra("FINISH_SCREEN", true);
            showFullscreenAd(activity, i);
        }
    }

    public static int getPendingCount(Context context) {
        // Kept in a separate "counters" file. The value is 0 until something has been saved.
        SharedPreferences prefs = context.getSharedPreferences("counters", Context.MODE_PRIVATE);
        int cnt = prefs.getInt("pendingCount", 0);
        return cnt;
    }

    public static void savePendingCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("counters", Context.MODE_PRIVATE);
        // commit writes synchronously, so a getPendingCount call made right after returns the new
        // value.
        prefs.edit().putInt("pendingCount", count).commit();
    }

    public static int getVersionCode(Context context) {
        try {
            // The versionCode of this app's own package, looked up by its package name.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
            return versionNumber;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached only when the package lookup throws. The method then falls back to 2.
        return 2;
    }

    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null for ANDROID_ID. The placeholder "Device Issue" is returned
        // instead, so callers never receive null.
        if (android_id != null) {
            return android_id;
        }

        return "Device Issue";
    }

    public static void setAdConfig(AdConfig config) {
        adConfig = config;
    }

    public static void saveString(Context context, String key, String value) {
        // All string and int preferences of this class live in "my_pref_av" and are written with a
        // blocking commit.
        context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String value) {
        // The third argument is the default, returned when the key is missing.
        String packageName = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString(key, value);
        return packageName;
    }

    public static void saveInt(Context context, String key, int value) {
        context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static String getFacebookInterstitialId(Activity activity, String network) {
        String FacebookInterstitialId = "";
        // Only "fs" reads the server ID from adConfig, which must then be non-null. "f" and any
        // other value use the bundled resource. The three ID getters below follow the same rule
        // with "g", "gs" and "f", "fs".
        if (network.equals("f")) {
            Log.e("AdsManageClass", "Ad ID Type:FacebookFullscreen Local ID");
            FacebookInterstitialId = activity.getResources().getString(R.string.facebook_interstitial_id);
        } else if (network.equals("fs")) {
            Log.e("AdsManageClass", "Ad ID Type:FacebookFullscreen Server ID");
            FacebookInterstitialId = adConfig.facebookInterstitialId;
        } else {
            Log.e("AdsManageClass", "Ad ID Type:FacebookFullscreen Local ID");
            FacebookInterstitialId = activity.getResources().getString(R.string.facebook_interstitial_id);
        }
        return FacebookInterstitialId;
    }

    public static String getAdmobInterstitialId(Activity activity, String network) {
        String AdmobInterstitialId = "";
        if (network.equals("g")) {
            Log.e("AdsManageClass", "Ad ID Type:GoogleFullscreen Local ID");
            AdmobInterstitialId = activity.getResources().getString(R.string.admob_interstitial_id);
        } else if (network.equals("gs")) {
            Log.e("AdsManageClass", "Ad ID Type:GoogleFullscreen Server ID");
            AdmobInterstitialId = adConfig.googleInterstitialId;
        } else {
            Log.e("AdsManageClass", "Ad ID Type:GoogleFullscreen Local ID");
            AdmobInterstitialId = activity.getResources().getString(R.string.admob_interstitial_id);
        }
        return AdmobInterstitialId;
    }

    public static String getFacebookNativeId(Activity activity, String network) {
        String FacebookNativeId = "";
        if (network.equals("f")) {
            Log.e("AdsManageClass", "Ad ID Type:FacebookNative Local ID");
            FacebookNativeId = activity.getResources().getString(R.string.facebook_native_id);
        } else if (network.equals("fs")) {
            Log.e("AdsManageClass", "Ad ID Type:FacebookNative Server ID");
            FacebookNativeId = adConfig.facebookNativeId;
        } else {
            Log.e("AdsManageClass", "Ad ID Type:FacebookNative Local ID");
            FacebookNativeId = activity.getResources().getString(R.string.facebook_native_id);
        }
        return FacebookNativeId;
    }

    public static String getAdmobNativeId(Activity activity, String network) {
        String AdmobNativeId = "";
        if (network.equals("g")) {
            Log.e("AdsManageClass", "Ad ID Type:GoogleNative Local ID");
            AdmobNativeId = activity.getResources().getString(R.string.admob_native_id);
        } else if (network.equals("gs")) {
            Log.e("AdsManageClass", "Ad ID Type:GoogleNative Server ID");
            // The server native ID for Google comes from adConfig.nativeId, not from a field named
            // for native ads of one network.
            AdmobNativeId = adConfig.nativeId;
        } else {
            Log.e("AdsManageClass", "Ad ID Type:GoogleNative Local ID");
            AdmobNativeId = activity.getResources().getString(R.string.admob_native_id);
        }
        return AdmobNativeId;
    }

    public static String getRandomNotificationText(Context context) {

        String mainString = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString("NOTI_TEXT_KEY", "");
        // The pipe is escaped because split takes a regex, where a bare | means alternation. For
        // example, "Hi|Hello" gives two texts, each picked with equal chance.
        String[] parts = mainString.split("\\|");
        // An empty string still splits into one empty part, so it takes the default text too.
        if (parts.length > 0 && !mainString.isEmpty()) {
            // A new Random is built on each call, and nextInt's bound is the part count, so any
            // part can be chosen.
            int randomIndex = new Random().nextInt(parts.length);
            return parts[randomIndex];
        }

        return context.getResources().getString(R.string.notification_default_title);

    }

    /**
     * Turns the pipe-separated hours in NOTI_TIME_KEY into consecutive slots stored as a JSON
     * array under TIME_SLOT_KEY. For example, "8|14|20" gives the slots 8→14, 14→20 and 20→8. Each
     * part must parse as a float, and a NumberFormatException is not caught here, since only
     * JSONException is.
     */
    public static void updateTimeSlots(Context context) {
        try {
            String mainString = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString("NOTI_TIME_KEY", "");
            String[] parts = mainString.split("\\|");
            // With no times saved the slots are left as they are.
            if (parts.length > 0 && !mainString.isEmpty()) {
                SharedPreferences pref = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
                String timeSlotLisGson = pref.getString("TIME_SLOT_KEY", "[]");
                JSONArray array = new JSONArray(timeSlotLisGson);

                // count is i + 1. It reaches parts.length only on the last pass, so the
                // wrap-around branch runs exactly once, for the final index.
                int count = -1;
                for (int i = 0; i < parts.length; i++) {
                    count = i + 1;
                    if (count < parts.length) {
                        float fromHour = Float.parseFloat(parts[i]);
                        float toHour = Float.parseFloat(parts[count]);

                        // An existing slot at this index is updated in place. A missing one is
                        // created with noti_done false.
                        JSONObject timeObj = array.optJSONObject(i);
                        if (timeObj != null) {
                            timeObj.put("fromhour", fromHour);
                            timeObj.put("tohour", toHour);
                            // noti_done is carried over from the stored slot, and optString turns
                            // it into its string form.
                            timeObj.put("noti_done", timeObj.optString("noti_done"));
                            array.put(i, timeObj);
                        } else {
                            timeObj = new JSONObject();
                            timeObj.put("fromhour", fromHour);
                            timeObj.put("tohour", toHour);
                            timeObj.put("noti_done", false);
                            array.put(i, timeObj);
                        }

                    } else {
                        // the last slot wraps around to the first time
                        float fromHour = Float.parseFloat(parts[count - 1]);
                        float toHour = Float.parseFloat(parts[0]);

                        // Here count - 1 equals i, so this targets the last slot, the same as the
                        // other branch would.
                        JSONObject timeObj = array.optJSONObject(count - 1);
                        if (timeObj != null) {
                            timeObj.put("fromhour", fromHour);
                            timeObj.put("tohour", toHour);
                            timeObj.put("noti_done", timeObj.optString("noti_done"));
                            array.put(count - 1, timeObj);
                        } else {
                            timeObj = new JSONObject();
                            timeObj.put("fromhour", fromHour);
                            timeObj.put("tohour", toHour);
                            timeObj.put("noti_done", false);
                            array.put(count - 1, timeObj);
                        }
                    }
                }
                // The array is never trimmed. If four slots were stored and only three times are
                // given now, the fourth slot stays unchanged.
                saveString(context, "TIME_SLOT_KEY", array.toString());
                Log.e("AdsManageClass", "showNotificationSlotFound: ");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getCurrentHour24() {
        int hourof24 = 0;
        String dateFormat = "HH";
        // "HH" gives the hour of day from 00 to 23 in the default time zone, and parseInt drops
        // any leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        hourof24 = Integer.parseInt(dayOfTheWeek);
        Log.e("AdsManageClass", "getcurrentHour24Format: " + hourof24);
        return hourof24;
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline. isConnectedOrConnecting
        // also returns true while a connection is still being set up.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else return ni.isConnectedOrConnecting();
    }

    public static void scheduleNotificationJob(Context context) {

        boolean isWorking = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // If the job with id 121 is already pending, the method returns early and skips the alarm
        // setup below as well.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == 121) {
                isWorking = true;
                break;
            }
        }

        if (isWorking) {
            Log.e("AdsManageClass", "JobService already running: ");
            return;
        }

        ComponentName componentName = new ComponentName(context, AdsNotificationService.class);
        JobInfo.Builder builder = new JobInfo.Builder(121, componentName);
        // The minimum latency and the deadline are both 5 seconds, so the job runs about 5 seconds
        // after it is scheduled.
        builder.setMinimumLatency(5 * 1000);
        builder.setOverrideDeadline(5 * 1000);
        context.getSystemService(JobScheduler.class).schedule(builder.build());

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an intent with no extras resolve to the same PendingIntent on every
        // call, so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AVReceiver.class), 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Sets today's date at 06:30, with the current seconds kept. If that time has already
        // passed, the first trigger lies in the past and AlarmManager fires it at once.
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 30);
        long firstMillis = calendar.getTimeInMillis();
        // 60 * 60 * 10 * 1000L is 36,000,000 ms, so the alarm repeats every 10 hours. The L suffix
        // keeps the product a long.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis, 60 * 60 * 10 * 1000L, pendingIntent);

    }

    public static void showLoadingDialog(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // The dialog is built on the UI thread, so this method can also be called from ad
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new Dialog(activity);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setContentView(R.layout.ads_loading_dialog);
                // The dialog cannot be cancelled by the user. It stays up until a timer or an ad
                // callback calls dismissLoadingDialog.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public static void showNativeSequenceAd(Activity activity) {
        // The activity's layout must contain both tv_ads_loading and adsLayout, or the calls below
        // throw on null.
        TextView tv_loading = activity.findViewById(R.id.tv_ads_loading);
        LinearLayout adView = activity.findViewById(R.id.adsLayout);
        boolean isConnected = isNetworkConnected(activity);
        // When offline, or when the sequence is missing, blank or exactly "0", both views are
        // hidden and no request is made.
        if (!isConnected || adConfig == null || adConfig.nativeSequence == null || adConfig.nativeSequence.trim().length() <= 0 || adConfig.nativeSequence.equals("0")) {
            Log.e("AdsManageClass", "showNativeSequnceAd: Empty Sequnce");
            adView.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            return;
        }
        String adSequence = adConfig.nativeSequence.toLowerCase();
        String AdNetwork = "";
        if (adSequence != null && !adSequence.equals("")) {
            String networks[] = adSequence.split(",");
            if (networks != null && networks.length > 0) {
                // The rotation index for native ads is stored in NativeAdPosition. With "g,f" and
                // a stored 0, the first call uses "g" and stores 1, the next uses "f" and stores
                // 2, and the third finds 2 out of range, so it uses "g" again and stores 1.
                int position = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("NativeAdPosition", 0);
                if (position < networks.length) {
                    AdNetwork = networks[position];
                    Log.e("AdsManageClass", "getNextNativeAd Load: " + AdNetwork);
                    position += 1;
                    saveInt(activity, "NativeAdPosition", position);
                } else {
                    AdNetwork = networks[0];
                    saveInt(activity, "NativeAdPosition", 1);
                    Log.e("AdsManageClass", "getNextNativeAd Load: " + AdNetwork);
                }
            }
        }
        // Entries are compared untrimmed, so " f" from "g, f" matches no branch and the views are
        // hidden.
        if (AdNetwork.equals("g")) {
            loadGoogleNative(tv_loading, adView, activity, getAdmobNativeId(activity, "g"));
        } else if (AdNetwork.equals("gs")) {
            loadGoogleNative(tv_loading, adView, activity, getAdmobNativeId(activity, "gs"));
        } else if (AdNetwork.equals("f")) {
            loadFacebookNative(tv_loading, adView, activity, getFacebookNativeId(activity, "f"));
        } else if (AdNetwork.equals("fs")) {
            loadFacebookNative(tv_loading, adView, activity, getFacebookNativeId(activity, "fs"));
        } else {
            Log.e("AdsManageClass", "showNativeSequnceAd: No Match Sequnce");
            adView.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
        }
    }

    public static void showUpdateDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update App");
        // The message uses the app_name resource. The positive button opens the store page for
        // this package.
        String msg = "A new version of " + activity.getResources().getString(R.string.app_name) + " is available. Please update to latest version";
        builder.setMessage(msg);
        builder.setCancelable(false);
        DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openPlayStore(activity, activity.getPackageName());
            }
        };
        builder.setPositiveButton("Update App", updateListener);
        // The cancel button is added only when the update is not forced (isUpdate != 1, or no
        // config). With a forced update the store button is the only choice.
        if (adConfig == null || adConfig.isUpdate != 1) {
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    openStartScreen(activity);
                }
            };
            builder.setNegativeButton("Cancel", cancelListener);
        }
        builder.create().show();
    }

    public static void proceedWithIntent(Activity activity, Intent i) {
        // A null intent does nothing, and the current screen stays open.
        if (i != null) {
            // An intent carrying ON_BACK true is never started. The current activity is only
            // finished.
            if (i.getBooleanExtra("ON_BACK", false)) {
                activity.finish();
                return;
            }
            activity.startActivity(i);
            if (i.getBooleanExtra("FINISH_SCREEN", false)) activity.finish();
        }
    }

    public static void openPlayStore(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage limits the ACTION_VIEW to the Play Store app. Without that app, startActivity
        // throws ActivityNotFoundException.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.setPackage("com.android.vending");
        activity.startActivity(intent);
    }

    /**
     * Shows a fullscreen ad only on every delay-th (ads_priority) call. The count lives in
     * "FullscreenAdPriority". With interval 3 and a stored 0, the calls store 1, then 2, and the
     * third call hits 3, resets to 0 and shows an ad. With no config or an interval of 0 or less,
     * it always navigates straight away.
     */
    public static void showFullscreenAd(Activity activity, Intent i) {
        boolean isLoadAd = false;
        if (adConfig != null && adConfig.adsPriority > 0) {
            // The stored count plus one is compared with adsPriority.
            int priority = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("FullscreenAdPriority", 0) + 1;
            Log.e("AdsManageClass", "getRandomNumber: " + priority);
            if (priority == adConfig.adsPriority) {
                saveInt(activity, "FullscreenAdPriority", 0);
                isLoadAd = true;
            } else {
                // A count that overshoots the interval restarts at 0. For example, a stored 4 with
                // the interval lowered to 3 gives 5 > 3, which saves 0.
                if (priority > adConfig.adsPriority) priority = 0;
                saveInt(activity, "FullscreenAdPriority", priority);
            }
        }
        if (!isLoadAd) {
            proceedWithIntent(activity, i);
            return;
        }
        // Only reachable with a config, because isLoadAd needs one. The counter has already been
        // reset to 0 here, so a blank sequence still uses up this turn.
        if (adConfig == null || adConfig.adsSequence == null || adConfig.adsSequence.trim().length() <= 0) {
            proceedWithIntent(activity, i);
            return;
        }
        // Parked in static fields so that code outside this method can find the pending
        // navigation.
        pendingIntent = i;
        currentActivity = activity;
        String adSequence = adConfig.adsSequence.toLowerCase();
        String AdNetwork = "";
        if (adSequence != null && !adSequence.equals("")) {
            String networks[] = adSequence.split(",");
            if (networks != null && networks.length > 0) {
                // The same rotation as for native ads, with its own key, FullscreenAdPosition.
                // Both counters advance even if the chosen network then fails.
                int position = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("FullscreenAdPosition", 0);
                if (position < networks.length) {
                    AdNetwork = networks[position];
                    Log.e("AdsManageClass", "getNextFullscreenLoadAd Load: " + AdNetwork);
                    position += 1;
                    saveInt(activity, "FullscreenAdPosition", position);
                } else {
                    AdNetwork = networks[0];
                    saveInt(activity, "FullscreenAdPosition", 1);
                    Log.e("AdsManageClass", "getNextFullscreenLoadAd Load: " + AdNetwork);
                }
            }
        }
        if (AdNetwork.equals("g")) {
            loadGoogleInterstitial(activity, i, getAdmobInterstitialId(activity, "g"));
        } else if (AdNetwork.equals("u")) {
            unityRequested = true;
            unityReady = false;
            // Readiness is checked for the "video" placement.
            boolean isReady = UnityAds.isReady("video");
            if (isReady) {
                showLoadingDialog(activity);
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                }
                // When Unity is ready, the loading dialog is shown for 3 seconds, ticking once a
                // second, and then the ad is shown. Navigation does not happen here.
                loadTimer = new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Log.e("AdsManageClass", "Unity InterstitialAd onTick: " + (millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        dismissLoadingDialog();
                        loadTimer.cancel();
                        UnityAds.show(activity, "video");
                    }
                }.start();
            } else {
                unityLoading = true;
                // currentActivity was set to activity above, so this is the same screen.
                showLoadingDialog(currentActivity);
                adTimedOut = false;
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                }
                // Unlike the Google and Facebook loaders, this path uses AdLoadCountDownTimer for
                // its 30-second wait.
                loadTimer = new AdLoadCountDownTimer(30 * 1000, 1000).start();
                // The third argument is Unity's test-mode flag, and it is false here. The game ID
                // comes from adConfig.
                UnityAds.initialize(currentActivity.getApplicationContext(), adConfig.unityGameId, false);
                unityListener = new UnityAdsListener();
                UnityAds.addListener(unityListener);
            }
        } else if (AdNetwork.equals("f")) {
            loadFacebookInterstitial(activity, i, getFacebookInterstitialId(activity, "f"));
        } else if (AdNetwork.equals("gs")) {
            loadGoogleInterstitial(activity, i, getAdmobInterstitialId(activity, "gs"));
        } else if (AdNetwork.equals("fs")) {
            loadFacebookInterstitial(activity, i, getFacebookInterstitialId(activity, "fs"));
        } else {
            // An entry that matches no network skips the ad and navigates at once.
            proceedWithIntent(activity, i);
        }
    }

    /**
     * Loads a Facebook native ad and, once loaded, inflates facebook_native_layout into a new
     * NativeAdLayout appended to adView. On error only the loading text is hidden, and adView
     * keeps its visibility.
     */
    public static void loadFacebookNative(TextView tv_loading, LinearLayout adView, Activity activity, String placementId) {
        NativeAd nativeAd = new NativeAd(activity, placementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                Log.d("AdsManageClass", "onMediaDownloaded: Facebook Native");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                Log.e("AdsManageClass", "onError: Facebook Native");
                tv_loading.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("AdsManageClass", "onAdLoaded: Facebook Native");
                // Ignores callbacks about any ad object other than the one created above.
                if (nativeAd == null || nativeAd != ad) return;
                nativeAd.unregisterView();
                tv_loading.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(activity);
                NativeAdLayout nativeAdLayout = new NativeAdLayout(activity);
                LinearLayout adsView = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout, nativeAdLayout, false);
                nativeAdLayout.addView(adsView);
                // addView appends, so a second successful load into the same container adds a
                // second ad view.
                adView.addView(nativeAdLayout);
                // Found through the activity, which works only because the inflated layout was
                // attached to adView just above.
                LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                MediaView nativeAdIcon = adsView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adsView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adsView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adsView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adsView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adsView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adsView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE keeps the button's space in the layout when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable.
                nativeAd.registerViewForInteraction(adsView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.d("AdsManageClass", "onAdClicked: Facebook Native");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.d("AdsManageClass", "onLoggingImpression: Facebook Native");
            }
        };

        // Load the Native Ad into memory
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

    }

    /**
     * Builds a Google native loader with video starting muted. A load failure hides the loading
     * text.
     */
    public static void loadGoogleNative(TextView tv_loading, LinearLayout adView, Activity activity, String googleNativeId) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, googleNativeId);
        AdListener loadedListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("AdsManageClass", "onAdLoaded: Google Native");
            }
        };
        adLoaderBuilder.withAdListener(loadedListener);
        com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
            }
        };
        adLoaderBuilder.forNativeAd(nativeAdLoadedListener);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdListener failureListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e("AdsManageClass", "onAdFailedToLoad: Google Native");
                tv_loading.setVisibility(View.GONE);
            }
        };
        adLoaderBuilder.withAdListener(failureListener);
        AdLoader adLoader = adLoaderBuilder.build();
        // The request carries a fixed test-device ID.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
    }

    /**
     * Shows the loading dialog and gives the Google interstitial 30 seconds to load. If no result
     * arrives in time, the timer dismisses the dialog and navigates on.
     */
    public static void loadGoogleInterstitial(Activity activity, Intent intent, String interstitialId) {
        showLoadingDialog(activity);
        adTimedOut = false;
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
        loadTimer = new CountDownTimer(30 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("AdsManageClass", "loadGoogle onTick: " + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                dismissLoadingDialog();
                loadTimer.cancel();
                // The guard keeps the timer from navigating more than once. Setting adTimedOut
                // afterwards stops a late ad from being shown.
                if (!adTimedOut) {
                    proceedWithIntent(activity, intent);
                    adTimedOut = true;
                }
            }
        }.start();
        // The result arrives in InterstitialLoadCallback, which holds the same activity and intent
        // as the timer.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, interstitialId, new AdRequest.Builder().build(), new InterstitialLoadCallback(activity, intent));
    }

    /**
     * The Google interstitial load callback. It holds the activity and the navigation that
     * InterstitialAdCallback resumes once the ad closes.
     */
    public static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final Activity activity;
        public final Intent intent;

        public InterstitialLoadCallback(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            Log.e("AdsManageClass", "onAdFailedToLoad: Google InterstitialAd");
            // On failure the dialog and timer are cleared, and navigation goes ahead without an
            // ad.
            dismissLoadingDialog();
            loadTimer.cancel();
            proceedWithIntent(activity, intent);
        }

        @Override
        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {
            Log.e("AdsManageClass", "onAdLoaded: Google InterstitialAd");
            // Cancelling here stops the timer from navigating as well. The close handling then
            // falls to InterstitialAdCallback.
            loadTimer.cancel();
            // The content callback is attached before show, so the close events reach it.
            loadedAd.setFullScreenContentCallback(new InterstitialAdCallback(this));
            // An ad that arrives after the timer has already navigated is not shown.
            if (!adTimedOut) {
                loadedAd.show(activity);
            }
        }
    }

    /**
     * Follows the same 30-second pattern as loadGoogleInterstitial. Here the timer always marks
     * the load timed out before it navigates.
     */
    public static void loadFacebookInterstitial(Activity activity, Intent intent, String placementId) {
        showLoadingDialog(activity);
        adTimedOut = false;
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
        loadTimer = new CountDownTimer(30 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("AdsManageClass", "loadFacebook onTick: " + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                dismissLoadingDialog();
                loadTimer.cancel();
                adTimedOut = true;
                proceedWithIntent(activity, intent);
            }
        }.start();
        // A local variable, still reachable through the listener's closure when onAdLoaded calls
        // show.
        InterstitialAd interstitialAd = new InterstitialAd(activity, placementId);
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial ad displayed callback
                Log.d("AdsManageClass", "onInterstitialDisplayed: Facebook InterstitialAd");
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                Log.d("AdsManageClass", "onInterstitialDismissed: Facebook InterstitialAd");

                // The parked navigation resumes only after the user closes the ad.
                proceedWithIntent(activity, intent);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.e("AdsManageClass", "onError: Facebook InterstitialAd");
                dismissLoadingDialog();
                // On error the timer is cancelled so it cannot navigate a second time after this
                // call.
                loadTimer.cancel();
                proceedWithIntent(activity, intent);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("AdsManageClass", "onAdLoaded: Facebook InterstitialAd");
                // The timer is cancelled and the dialog dismissed before the ad opens, so neither
                // competes with it.
                loadTimer.cancel();
                dismissLoadingDialog();
                if (!adTimedOut) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
                Log.d("AdsManageClass", "onAdClicked: Facebook InterstitialAd");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
                Log.d("AdsManageClass", "onLoggingImpression: Facebook InterstitialAd");
            }
        };


        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }
}
