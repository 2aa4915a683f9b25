/*
 * Loads one Google app-open ad when the fetched config enables it, and shows that ad over
 * whichever app activity resumes next. The constructor registers this object for every activity's
 * lifecycle and starts the first load. The loaded ad is kept in appOpenAd, and while it is set it
 * also blocks further loads. Full-screen events go to an AppOpenAdCallback that is given this
 * manager.
 */
package com.example.livevideoaudiocall.av_trendingapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.ads.AdConfig;
import app.ads.AdsManager;
import app.ads.AppOpenAdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Made by the splash after a successful config fetch. With app_open "1" it loads a Google
 * app-open ad for the config's ad unit and shows it when one of the app's activities comes to the
 * foreground while no ad is showing.
 */
public class AppOpenAdsManage implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares it; this class only reads it, and the tests clear it before
     * each run.
     */
    public static boolean isShowingAd;
    public AppOpenAd appOpenAd;
    public final Application application;

    public AppOpenAdsManage(Application application) {
        this.application = application;
        // Registration covers all activities of the application, not only the one that made this
        // object.
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    public void loadAd() {
        AdConfig config = AdsManager.adConfig;
        // Skips the load when an ad is already held, when no config has been fetched, or when
        // app_open is anything but "1", such as "0".
        if (appOpenAd != null || config == null || !config.appOpen.equals("1")) {
            return;
        }
        AppOpenAd.load(application, config.adUnitId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The ad arrives asynchronously, so a resume before this point shows nothing.
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load leaves appOpenAd null, so resumes show nothing until a later
                // loadAd succeeds.
                Log.e("AdsManageClass", "onAdFailedToLoad: Google AppOpenAd");
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The callback is set before every show, so each show's events reach this manager.
        if (appOpenAd != null && !isShowingAd) {
            appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
            appOpenAd.show(activity);
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
