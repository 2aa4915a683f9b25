/*
 * Handles the rate-app button. It stores 1 under "RATE_APP" through AdsManager.saveInt, passes
 * this app's own package name to AdsManager.openPlayStore, then closes the dialog.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RateAppClickListener(final Activity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        AdsManager.saveInt(activity, "RATE_APP", 1);
        AdsManager.openPlayStore(activity, activity.getPackageName());
        dialog.dismiss();
    }
}
