/*
 * Handles the keyboard Done action on the name field with the same logic as
 * YourNameNextClickListener. A non-empty name is saved to prefs under keyName. The screen then
 * finishes if EditProfileActivity.instance is set, or else a full-screen ad leads to
 * SelectInterestedActivity. An empty name shows the enter_your_name toast instead.
 */
package app.callbacks;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdsManager;
import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.SelectInterestedActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;

public class YourNameEditorActionListener implements TextView.OnEditorActionListener {
    public final YourNameActivity activity;

    public YourNameEditorActionListener(YourNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions than IME_ACTION_DONE do nothing, yet they are still consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.savedName = activity.etYourName.getText().toString();
            // Only a zero-length name is rejected. A name of two spaces has length 2, so it passes
            // this check and is saved.
            if (activity.savedName.length() != 0) {
                activity.prefs.writeString(activity.keyName, activity.etYourName.getText().toString());
                if(EditProfileActivity.instance != null){
                    activity.finish();
                } else {
                    AdsManager.showFullscreenAd(activity, new Intent(activity, SelectInterestedActivity.class));
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.enter_your_name), Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }
}
