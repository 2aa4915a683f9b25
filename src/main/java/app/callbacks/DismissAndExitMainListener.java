/*
 * Click handler that dismisses its dialog and then finishes the activity held in
 * MainActivity.instance, not the activity passed in.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.BaseActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;

public class DismissAndExitMainListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissAndExitMainListener(BaseActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // MainActivity.instance must be set before a click, or this call throws a
        // NullPointerException.
        MainActivity.instance.finish();

    }
}
