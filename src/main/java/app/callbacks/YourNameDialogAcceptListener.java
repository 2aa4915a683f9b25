/*
 * Click handler for the name screen's policy dialog. It sets the "policy_accept" preference to
 * true, the same key PolicyAcceptClickListener writes, then dismisses the dialog without opening
 * anything else.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.YourNameActivity;

public class YourNameDialogAcceptListener implements View.OnClickListener {
    public final YourNameActivity activity;
    public final Dialog dialog;

    public YourNameDialogAcceptListener(YourNameActivity activity, Dialog policyDialog) {
        this.activity = activity;
        this.dialog = policyDialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.prefs.preferences.edit().putBoolean("policy_accept", true).apply();
        this.dialog.dismiss();
    }
}
