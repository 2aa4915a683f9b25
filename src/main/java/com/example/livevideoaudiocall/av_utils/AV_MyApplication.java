package com.example.livevideoaudiocall.av_utils;

import android.app.Application;
import android.util.Log;

import c.e.b.a.a.o;
import c.e.b.a.a.z.b_2;
import c.e.b.a.a.z.c_2;

import com.facebook.ads.AudienceNetworkAds;

public class AV_MyApplication extends Application {

    public static AV_MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static handle to the Application, assigned once per process in onCreate, before either
        // ad SDK is initialised.
        instance = AV_MyApplication.this;
        AudienceNetworkAds.initialize(this);

        o.i(
                this,
                new c_2() {
                    @Override
                    public void a(b_2 initializationStatus) {
                        Log.e("AV_MyApplication", "onInitializationComplete: ");

                    }
                });
    }


}
