package app.callbacks;

import android.view.View;

import app.ads.AdsManager;

import com.example.livevideoaudiocall.avactivity.CallEndedActivity;

/**
 * Click handler on the call-ended screen that passes the activity and its package name to
 * AdsManager.openPlayStore.
 */
public class CallEndedRateListener implements View.OnClickListener {

    public final CallEndedActivity activity;

    public CallEndedRateListener(CallEndedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
       AdsManager.openPlayStore(this.activity, this.activity.getPackageName());
    }
}
