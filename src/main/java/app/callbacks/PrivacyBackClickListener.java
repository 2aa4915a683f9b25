/*
 * Click handler for a back control on the privacy policy screen. It routes the click through
 * onBackPressed, so the activity's own back handling applies.
 */
package app.callbacks;

import android.view.View;

import com.example.livevideoaudiocall.avactivity.PrivacyPolicyActivity;

public class PrivacyBackClickListener implements View.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyBackClickListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
