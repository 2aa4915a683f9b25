/*
 * Records acceptance under the "policy_accept" preference, dismisses the policy dialog and then
 * opens the kind of call held in callType.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.MainActivity;

public class PolicyAcceptClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public PolicyAcceptClickListener(MainActivity activity, Dialog policyDialog) {
        this.activity = activity;
        this.dialog = policyDialog;
    }

    @Override
    public void onClick(View v) {
       this.activity.prefs.preferences.edit().putBoolean("policy_accept", true).apply();
        this.dialog.dismiss();
        // Only the exact value "audio" opens the audio call, and any other value opens the video
        // call. callType must be non-null here.
        if (this.activity.callType.equals("audio")) {
            this.activity.openAudioCall();
        } else {
            this.activity.openVideoCall();
        }

    }
}
