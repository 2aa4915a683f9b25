/*
 * Handles a click on an app entry in a dialog by closing the dialog and then passing the entry's
 * "app_id" to AdsManager.openPlayStore. optString gives an empty string when the key is missing.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

public final class AppDialogClickListener implements View.OnClickListener {
    public final Activity activity;
    public final JSONObject app;
    public final Dialog dialog;

    public AppDialogClickListener(final Dialog dialog, final Activity activity, final JSONObject app) {
        this.dialog = dialog;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        AdsManager.openPlayStore(activity, app.optString("app_id"));
    }
}
