/*
 * Click handler for a back control on the age screen. It routes the click through onBackPressed,
 * so the activity's own back handling applies.
 */
package app.callbacks;

import android.view.View;

import com.example.livevideoaudiocall.avactivity.SelectAgeActivity;

public class SelectAgeBackClickListener implements View.OnClickListener {
    public final SelectAgeActivity activity;

    public SelectAgeBackClickListener(SelectAgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
