/*
 * Runs once when the app process starts, before any activity. It stores the Application object in
 * a static field and starts the Audience Network and Mobile Ads SDKs so that later ad calls find
 * them ready.
 */
package com.example.livevideoaudiocall.av_utils;

import android.app.Application;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AV_MyApplication extends Application {

    /**
     * Null until onCreate runs, then holds the single Application object for the rest of the
     * process.
     */
    public static AV_MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = AV_MyApplication.this;
        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    // The completion callback only logs, so no code here waits for ad setup to
                    // finish.
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.e("AV_MyApplication", "onInitializationComplete: ");

                    }
                });
    }


}
