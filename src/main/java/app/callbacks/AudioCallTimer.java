package app.callbacks;

import android.os.CountDownTimer;
import android.widget.TextView;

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

        // callState counts ticks within the minute and carries into pendingCount at 60. For
        // example, 61 ticks display as 01:01.
        this.activity.callState++;
        TextView callDurationText = this.activity.tv_call_duration;

        if (this.activity.callState == 60) {
            this.activity.pendingCount++;
            this.activity.callState = 0;
        }
        // pendingCount carries into pendingFlag at 60. pendingFlag is never shown, so the display
        // wraps back to 00:00.
        if (this.activity.pendingCount == 60) {
            this.activity.pendingFlag++;
            this.activity.pendingCount = 0;
        }
        callDurationText.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(this.activity.pendingCount), Integer.valueOf(this.activity.callState)}));
    }


    @Override
    public void onFinish() {
    }
}
