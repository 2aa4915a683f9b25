/*
 * Robolectric tests of the notification schedule that starts when launch reaches the name screen
 * with "is_notification" set. That launch starts DataFlairJobService, schedules job 121 for
 * AdsNotificationService, and sets a repeating alarm that targets AVReceiver. runJob runs the
 * notification job by hand and returns what it posted. The job and alarm queries only make sense
 * after launch has run. The "TIME_SLOT_KEY" preference carries the time slots between runs.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import app.ads.AdsManager;

import com.dev.emicalculator.R;

import com.example.livevideoaudiocall.av_trendingapp.AVReceiver;
import com.example.livevideoaudiocall.av_trendingapp.AdsNotificationService;
import com.example.livevideoaudiocall.av_trendingapp.DataFlairJobService;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends AppTestBase {

    /** Launches to the name screen and runs the service it started, if any; returns its intent. */
    static Intent launch() {
        // Goes from the splash screen to the name screen.
        next(StartupTest.splash(), YourNameActivity.class);
        // Robolectric only records started services, so the service is created and given its start
        // command by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) Robolectric.buildService(DataFlairJobService.class, started).create().startCommand(0, 1);
        return started;
    }

    static JobScheduler jobs() {
        return (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Calls onStartJob directly without job parameters, then returns every notification currently
     * posted, not only the ones from this run.
     */
    static List<Notification> runJob() {
        Robolectric.setupService(AdsNotificationService.class).onStartJob(null);
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void nameScreenSchedulesTheJobAndTheRepeatingAlarm() throws Exception {
        serveFlags("is_notification", "1");
        Intent started = launch();
        assertEquals(DataFlairJobService.class.getName(), started.getComponent().getClassName());
        JobInfo job = jobs().getPendingJob(121);
        assertEquals(AdsNotificationService.class.getName(), job.getService().getClassName());
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 10 × 60 × 60 × 1000 = 36,000,000 ms, a ten-hour repeat.
        assertEquals(10 * 60 * 60 * 1000L, alarm.interval);
        assertEquals(AVReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void jobPostsOneNotificationPerTimeWindow() throws Exception {
        serveFlags("is_notification", "1");
        launch();
        List<Notification> posted = runJob();
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getString(Notification.EXTRA_TEXT);
        // The actual text is the failure message, so a mismatch shows what was posted.
        assertTrue(text, Arrays.asList("Someone wants to talk to you", "New people are online").contains(text));
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll clears the first notification, a second run in the same window posts
        // nothing.
        assertEquals(0, runJob().size());
    }

    @Test
    public void emptyNotificationTextOrTimesFromTheConfigFallBack() throws Exception {
        // An empty "noti_text" falls back to the notification_default_title string.
        serveFlags("is_notification", "1", "noti_text", "");
        launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_default_title),
                runJob().get(0).extras.getString(Notification.EXTRA_TEXT));
        String slots = AdsManager.getStringPref(RuntimeEnvironment.getApplication(), "TIME_SLOT_KEY", "");
        // An empty "noti_time" must leave the slots saved by the first launch unchanged.
        serveFlags("is_notification", "1", "noti_time", "");
        launch();
        assertEquals(slots, AdsManager.getStringPref(RuntimeEnvironment.getApplication(), "TIME_SLOT_KEY", ""));
    }

    @Test
    public void alarmSchedulesTheJobAgainOnceItIsNoLongerPending() throws Exception {
        serveFlags("is_notification", "1");
        launch();
        ScheduledAlarm alarm = alarms().get(0);
        // With job 121 cancelled, firing the alarm must schedule it again, and the test waits
        // until it is pending.
        jobs().cancel(121);
        shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idleUntil(() -> jobs().getPendingJob(121) != null);
    }

    @Test
    public void notificationsOffStartNothingAndClearTheSlots() throws Exception {
        serveFlags("is_notification", "1");
        launch();
        // The first launch's jobs are cleared, so an absent job below can only come from the
        // second launch.
        jobs().cancelAll();
        serveFlags("is_notification", "0");
        // With the flag off, no service is started, the slots become "[]", and the job posts
        // nothing.
        assertNull(launch());
        assertEquals("[]", AdsManager.getStringPref(RuntimeEnvironment.getApplication(), "TIME_SLOT_KEY", ""));
        assertNull(jobs().getPendingJob(121));
        assertEquals(0, runJob().size());
    }
}
