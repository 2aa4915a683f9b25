package app.callbacks;

import android.os.CountDownTimer;
import android.widget.TextView;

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
        // remoteUid counts ticks within the minute and carries into retryCount at 60. For example,
        // 125 ticks display as 02:05.
        this.activity.remoteUid++;
        TextView callDuration = this.activity.callDuration;
        if (this.activity.remoteUid == 60) {
            this.activity.retryCount++;
            this.activity.remoteUid = 0;
        }
        // retryCount carries into lastErrorCode at 60. That counter is not displayed, so the clock
        // wraps to 00:00.
        if (this.activity.retryCount == 60) {
            this.activity.lastErrorCode++;
            this.activity.retryCount = 0;
        }
        callDuration.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(this.activity.retryCount), Integer.valueOf(this.activity.remoteUid)}));
    }

    @Override
    public void onFinish() {
    }
}
