/*
 * Click handler for a dialog button whose target is ApiConfig.btnUrl, the URL that the join
 * handlers store when a join is refused.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.prefs.ApiConfig;
import com.example.livevideoaudiocall.avactivity.BaseActivity;

public class OpenLinkClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final Dialog dialog;
    public OpenLinkClickListener(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When a URL is set, the button opens it with an ACTION_VIEW intent and leaves the dialog
        // showing. When the URL is null or empty, the button only dismisses the dialog.
        if (ApiConfig.btnUrl != null && !ApiConfig.btnUrl.equals("")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ApiConfig.btnUrl));
            activity.startActivity(intent);
        } else {
            dialog.dismiss();
        }
    }
}
