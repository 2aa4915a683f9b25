package com.example.livevideoaudiocall.av_trendingapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AdsManager;

/**
 * The repeating alarm that AdsManager.scheduleNotificationJob sets: it schedules the job again.
 */
public class AVReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdsManager.scheduleNotificationJob(context);
    }
}
