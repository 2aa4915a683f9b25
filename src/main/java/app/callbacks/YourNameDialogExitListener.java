/*
 * Click handler that dismisses its dialog and then finishes the name screen. Unlike
 * YourNameDialogAcceptListener, it never writes "policy_accept".
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.YourNameActivity;

public class YourNameDialogExitListener implements View.OnClickListener {
    public final YourNameActivity activity;
    public final Dialog dialog;

    public YourNameDialogExitListener(YourNameActivity activity, Dialog policyDialog) {
        this.activity = activity;
        this.dialog = policyDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
