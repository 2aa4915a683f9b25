/*
 * Click handler that first dismisses its dialog and then passes the activity and its package name
 * to AdsManager.openPlayStore.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import app.ads.AdsManager;
import com.example.livevideoaudiocall.avactivity.BaseActivity;

public class RateAppClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final Dialog dialog;

    public RateAppClickListener(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        AdsManager.openPlayStore(this.activity, this.activity.getPackageName());
    }
}
