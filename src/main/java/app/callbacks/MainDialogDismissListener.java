/*
 * Click handler for a dialog shown from MainActivity. A click dismisses the dialog and leaves the
 * activity running.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.MainActivity;

public class MainDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public MainDialogDismissListener(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
