package app.callbacks;

import android.os.CountDownTimer;

import com.example.livevideoaudiocall.avactivity.LiveVideoCallActivity;

/**
 * Drives the mm:ss video call clock, using counters kept on the activity so they survive timer
 * restarts.
 */
public class VideoCallTimer extends CountDownTimer {

    public final LiveVideoCallActivity activity;

    public VideoCallTimer(LiveVideoCallActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // durationSeconds counts ticks within the minute and carries into durationMinutes at 60.
        // For example, 125 ticks display as 02:05.
        this.activity.durationSeconds++;
        if (this.activity.durationSeconds == 60) {
            this.activity.durationMinutes++;
            this.activity.durationSeconds = 0;
        }
        // durationMinutes carries into durationHours at 60. That counter is not displayed, so the
        // clock wraps to 00:00.
        if (this.activity.durationMinutes == 60) {
            this.activity.durationHours++;
            this.activity.durationMinutes = 0;
        }
        this.activity.callDuration.setText(String.format("%02d:%02d", this.activity.durationMinutes, this.activity.durationSeconds));
    }

    @Override
    public void onFinish() {
    }
}
