/*
 * Click handler for a back control on the call-ended screen. It routes the click through
 * onBackPressed, so the activity's own back handling applies.
 */
package app.callbacks;

import android.view.View;

import com.example.livevideoaudiocall.avactivity.CallEndedActivity;

public class CallEndedBackListener implements View.OnClickListener {
    public final CallEndedActivity activity;

    public CallEndedBackListener(CallEndedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
