/*
 * Click handler that dismisses the dialog it was built with and does nothing else, so the activity
 * underneath stays open.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.BaseActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(BaseActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
