/*
 * Click handler for the name screen's next button. It copies the field text into
 * activity.savedName. If the text is non-empty, it is written to prefs under keyName, and then the
 * screen finishes when EditProfileActivity.instance is set, or else a full-screen ad leads to
 * SelectInterestedActivity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ads.AdsManager;
import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.SelectInterestedActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;

public class YourNameNextClickListener implements View.OnClickListener {
    public final YourNameActivity activity;

    public YourNameNextClickListener(YourNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.savedName = activity.etYourName.getText().toString();
        if (activity.savedName.length() != 0) {
            activity.prefs.writeString(activity.keyName, activity.etYourName.getText().toString());
            if(EditProfileActivity.instance != null){
                activity.finish();
            } else {
                AdsManager.showFullscreenAd(activity, new Intent(activity, SelectInterestedActivity.class));
            }
        } else {
            // An empty field saves nothing and keeps the screen open, showing the enter_your_name
            // string as a toast.
            Toast.makeText(activity, activity.getResources().getString(R.string.enter_your_name), Toast.LENGTH_LONG).show();
        }
    }
}
