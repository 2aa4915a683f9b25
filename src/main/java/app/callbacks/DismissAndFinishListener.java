package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.example.livevideoaudiocall.avactivity.BaseActivity;

/**
 * Closes the dialog and then finishes the activityToFinish argument, not the first constructor
 * argument.
 */
public class DismissAndFinishListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Activity activity;

    public DismissAndFinishListener(BaseActivity activity, Dialog dialog, Activity activityToFinish) {
        this.dialog = dialog;
        this.activity = activityToFinish;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
