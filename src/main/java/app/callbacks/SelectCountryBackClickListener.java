/*
 * Click handler for a back control on the country screen. It routes the click through
 * onBackPressed, so the activity's own back handling applies.
 */
package app.callbacks;

import android.view.View;

import com.example.livevideoaudiocall.avactivity.SelectCountryActivity;

public class SelectCountryBackClickListener implements View.OnClickListener {

    public final SelectCountryActivity activity;

    public SelectCountryBackClickListener(SelectCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
