package com.example.livevideoaudiocall.av_trendingapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ads.AdsManager;

/**
 * Started by the name screen when notifications are on; it registers the notification job and
 * its repeating alarm.
 */
public class DataFlairJobService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdsManager.scheduleNotificationJob(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
