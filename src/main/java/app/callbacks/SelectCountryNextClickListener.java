/*
 * Saves the picked country, then either finishes this screen or closes the earlier screens and
 * opens MainActivity. When prefs is set, the picker value is stored as an int under
 * keyCountryIndex and the matching name under keyCountry. A non-null EditProfileActivity.instance
 * means only this screen finishes. Otherwise the name, interest and age screens are finished
 * through their static instances, and MainActivity is launched through AdsManager.showFullscreenAd
 * with FINISH_SCREEN set to true.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ads.AdsManager;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;
import com.example.livevideoaudiocall.avactivity.SelectAgeActivity;
import com.example.livevideoaudiocall.avactivity.SelectCountryActivity;
import com.example.livevideoaudiocall.avactivity.SelectInterestedActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;

public class SelectCountryNextClickListener implements View.OnClickListener {
    public final SelectCountryActivity activity;

    public SelectCountryNextClickListener(SelectCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.prefs != null) {
            this.activity.prefs.preferences.edit().putInt(this.activity.keyCountryIndex, this.activity.countryPicker.getValue()).apply();
            // The picker value starts at 1 while countries starts at 0, so a picker value of 1
            // stores countries[0] and a value of 5 stores countries[4].
            this.activity.prefs.writeString(this.activity.keyCountry, this.activity.countries[this.activity.countryPicker.getValue() - 1]);
        }
        if(EditProfileActivity.instance != null){
            this.activity.finish();
        } else {
            // Each static instance is checked for null before finish is called, so screens that
            // are not present are skipped.
            Activity yourNameActivity = YourNameActivity.instance;
            if (yourNameActivity != null) {
                yourNameActivity.finish();
            }
            Activity interestedActivity = SelectInterestedActivity.instance;
            if (interestedActivity != null) {
                interestedActivity.finish();
            }
            Activity selectAgeActivity = SelectAgeActivity.instance;
            if (selectAgeActivity != null) {
                selectAgeActivity.finish();
            }

            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.putExtra("FINISH_SCREEN", true);
            AdsManager.showFullscreenAd(this.activity, intent);
        }
    }
}
