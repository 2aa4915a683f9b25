package app.callbacks;

import android.os.CountDownTimer;

import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;

/**
 * Drives the mm:ss call clock. The counters live on the activity, so they keep their values across
 * timer instances.
 */
public class AudioCallTimer extends CountDownTimer {

    public final LiveAudioCallActivity activity;

    public AudioCallTimer(LiveAudioCallActivity activity,  long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // durationSeconds counts ticks within the minute and carries into durationMinutes at 60.
        // For example, 61 ticks display as 01:01.
        this.activity.durationSeconds++;

        if (this.activity.durationSeconds == 60) {
            this.activity.durationMinutes++;
            this.activity.durationSeconds = 0;
        }
        // durationMinutes carries into durationHours at 60. durationHours is never shown, so the
        // display wraps back to 00:00.
        if (this.activity.durationMinutes == 60) {
            this.activity.durationHours++;
            this.activity.durationMinutes = 0;
        }
        this.activity.tv_call_duration.setText(String.format("%02d:%02d", this.activity.durationMinutes, this.activity.durationSeconds));
    }


    @Override
    public void onFinish() {
    }
}
