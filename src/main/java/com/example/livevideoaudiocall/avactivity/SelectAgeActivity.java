package com.example.livevideoaudiocall.avactivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsManager;
import app.callbacks.SelectAgeBackClickListener;
import app.callbacks.SelectAgeNextClickListener;

import com.dev.emicalculator.R;
import com.shawnlin.numberpicker.NumberPicker;

/*
 * This Activity is used to select the age
 */
public class SelectAgeActivity extends BaseActivity {

    // for updating from another class.
    public static SelectAgeActivity instance;
    public TextView tvSuggestion;
    public NumberPicker npSelectAge;
    public ImageView ivNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_age);

        // Static handle to the latest instance; it stays set after this screen finishes until
        // another onCreate replaces it.
        instance = this;

        // The native ad is requested before any views are looked up.
        AdsManager.showNativeSequenceAd(SelectAgeActivity.this);

        tvSuggestion = findViewById(R.id.tv_suggestion);
        npSelectAge = findViewById(R.id.np_select_age);
        ivNext = findViewById(R.id.iv_next);

        //set the color for title words.
        String strSelect = colorText("Select", "#13111D");
        String strAge = colorText("Age", "#00D80A");
        tvSuggestion.setText(Html.fromHtml(strSelect + " " + strAge));

        //set font for numberPicker
        npSelectAge.setSelectedTypeface(Typeface.createFromAsset(getAssets(), "font/roboto_bold.ttf"));
        // Both typefaces are loaded from assets again on every onCreate.
        npSelectAge.setTypeface(Typeface.createFromAsset(getAssets(), "font/roboto_medium.ttf"));

        // read the age from shared preference and set.
        if (prefs != null) {
            // -1 marks that no age is stored, and the picker then keeps its own default value.
            int selectedAge = prefs.readInt(keyAge);
            if (selectedAge != -1) {
                npSelectAge.setValue(selectedAge);
            }
        }

        // setting the image for next button according to the updation.
        if (EditProfileActivity.instance != null) {
            ivNext.setImageResource(R.drawable.ic_save1);
        }

        ivNext.setOnClickListener(new SelectAgeNextClickListener(SelectAgeActivity.this));

        // for back button.
        findViewById(R.id.iv_back).setOnClickListener(new SelectAgeBackClickListener(SelectAgeActivity.this));
    }


}
