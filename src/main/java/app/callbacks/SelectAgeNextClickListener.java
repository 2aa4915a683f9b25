/*
 * Saves the picked age and moves on from the age screen. When prefs is set, the picker value is
 * stored as an int under the activity's keyAge. If EditProfileActivity.instance is non-null, the
 * screen only finishes. Otherwise AdsManager shows a full-screen ad with an intent for
 * SelectCountryActivity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.ads.AdsManager;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.SelectAgeActivity;
import com.example.livevideoaudiocall.avactivity.SelectCountryActivity;

public class SelectAgeNextClickListener implements View.OnClickListener {
    public final SelectAgeActivity activity;

    public SelectAgeNextClickListener(SelectAgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.prefs != null) {
            this.activity.prefs.preferences.edit().putInt(this.activity.keyAge, this.activity.npSelectAge.getValue()).apply();
        }
        if (EditProfileActivity.instance != null) {
            this.activity.finish();
        } else {
            AdsManager.showFullscreenAd(this.activity, new Intent(this.activity, SelectCountryActivity.class));
        }
    }
}
