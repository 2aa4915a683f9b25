/*
 * Lets the user choose which gender they are interested in, stores the choice under keyInterested
 * in the inherited prefs, and mirrors it in the two selectable images. onCreate restores a saved
 * choice, and onClick updates it immediately on each tap. Next either just finishes, when an
 * EditProfileActivity instance exists, or continues to SelectAgeActivity through a fullscreen ad.
 */
package com.example.livevideoaudiocall.avactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsManager;

import com.dev.emicalculator.R;

/*
 * This is the Activity to select the SelectInterest whether Male or Female
 */
public class SelectInterestedActivity extends BaseActivity implements View.OnClickListener {

    // for updating from another class.
    public static SelectInterestedActivity instance;
    public TextView tvSuggestion;
    public ImageView ivBoy, ivGirl, ivNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_interested);

        // Assigned so other classes can reach the running screen.
        instance = this;

        AdsManager.showNativeSequenceAd(SelectInterestedActivity.this);

        ImageView ivBack = findViewById(R.id.iv_back);
        tvSuggestion = findViewById(R.id.tv_suggestion);
        ivBoy = findViewById(R.id.iv_boy);
        ivGirl = findViewById(R.id.iv_girl);
        ivNext = findViewById(R.id.iv_next);
        ivBack.setOnClickListener(this);
        ivBoy.setOnClickListener(this);
        ivGirl.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        //set the color for title words.
        String strIm = colorText("\"I'm", "#13111D");
        String strInterested = colorText("Interested", "#00D80A");
        String strIn = colorText("in\"", "#13111D");
        tvSuggestion.setText(Html.fromHtml(strIm + " " + strInterested + " " + strIn));

        // A stored value that matches neither valueBoy nor valueGirl, or a missing one, leaves
        // both images as laid out.
        if (prefs != null) {
            String selectedInterest = prefs.readString(keyInterested);
            if (selectedInterest != null) {
                if (selectedInterest.equals(valueBoy)) {
                    ivBoy.setImageResource(R.drawable.boy_selected);
                    ivGirl.setImageResource(R.drawable.girl_deselect);
                } else if (selectedInterest.equals(valueGirl)) {
                    ivBoy.setImageResource(R.drawable.boy_deselect);
                    ivGirl.setImageResource(R.drawable.girl_selected);
                }
            }
        }


        // setting the image for next button according to the updation.
        if (EditProfileActivity.instance != null) {
            // In edit mode Next is shown as a save icon, matching the finish-only behaviour in
            // onClick.
            ivNext.setImageResource(R.drawable.ic_save1);
        }
    }

    // After the click this will write in shared_preference and starts new Activity
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_boy:
                // Selecting writes the preference at once, so leaving by back still keeps the
                // choice.
                prefs.writeString(keyInterested, valueBoy);
                ivBoy.setImageResource(R.drawable.boy_selected);
                ivGirl.setImageResource(R.drawable.girl_deselect);
                break;
            case R.id.iv_girl:
                prefs.writeString(keyInterested, valueGirl);
                ivBoy.setImageResource(R.drawable.boy_deselect);
                ivGirl.setImageResource(R.drawable.girl_selected);
                break;
            case R.id.iv_next:
                String selectedInterest = prefs.readString(keyInterested);
                // An empty stored choice is replaced with valueGirl before moving on; a null value
                // is left untouched.
                if (selectedInterest != null && selectedInterest.equals(""))
                    prefs.writeString(keyInterested, valueGirl);

                // EditProfileActivity.instance being non-null means this screen was opened to edit
                // the profile, so it returns instead of continuing the setup flow.
                if (EditProfileActivity.instance != null) {
                    finish();
                } else {
                    AdsManager.showFullscreenAd(SelectInterestedActivity.this, new Intent(SelectInterestedActivity.this, SelectAgeActivity.class));
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
