/*
 * Decides, each time job 121 runs, whether to post the app's notification. It reads the saved slot
 * list and finds the first slot whose hour window holds the current hour. It posts only if that
 * slot is not yet marked noti_done, then marks that slot done and every other slot not done, and
 * saves the list. A slot therefore fires once per stay in it, and it becomes eligible again only
 * after another slot has fired.
 */
package com.example.livevideoaudiocall.av_trendingapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.ads.AdsManager;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job 121: posts one notification per time slot (TIME_SLOT_KEY, built from noti_time by
 * AdsManager.updateTimeSlots) for the slot whose window holds the current hour.
 */
public class AdsNotificationService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            // A missing key falls back to an empty array, so the loop finds no slot and nothing is
            // posted or saved.
            JSONArray slots = new JSONArray(AdsManager.getStringPref(this, "TIME_SLOT_KEY", "[]"));
            int hour = AdsManager.getCurrentHour24();
            int current = -1;
            // The first matching slot wins when windows overlap. For example, with slots 8|18 and
            // 18|8 at hour 22, the first check is 22 >= 8 and 22 < 18, which is false. The second
            // window wraps, and 22 >= 18 is true, so current becomes 1. At hour 18 the first
            // window excludes its end, so the second takes it.
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                double from = slot.getDouble("fromhour");
                double to = slot.getDouble("tohour");
                // A window whose end is not after its start wraps past midnight, as "18|8" does.
                boolean inWindow = from < to ? hour >= from && hour < to : hour >= from || hour < to;
                if (inWindow) {
                    current = i;
                    break;
                }
            }
            // optBoolean reads a missing flag as false, so a freshly built slot list fires on its
            // first run.
            if (current != -1 && !slots.getJSONObject(current).optBoolean("noti_done")) {
                showNotification();
                // Flags are written only after the notification is posted, and every slot is
                // rewritten so exactly one, the current slot, is marked done.
                for (int i = 0; i < slots.length(); i++) {
                    slots.getJSONObject(i).put("noti_done", i == current);
                }
                AdsManager.saveString(this, "TIME_SLOT_KEY", slots.toString());
            }
        } catch (JSONException e) {
            // An exception before the save leaves the stored slots as they were.
            Log.e("AdsNotificationService", "onStartJob: bad time slots", e);
        }
        // Returning false tells the scheduler the work is already finished, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped run.
        return false;
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating one again with the same id
            // does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel("av_notification", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "av_notification");
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification opens the splash; a mutability flag is required from Android
        // 12.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(AdsManager.getRandomNotificationText(this))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The fixed id 121 makes each new notification replace an earlier one that is still
        // showing.
        manager.notify(121, builder.build());
    }
}
