package com.example.livevideoaudiocall.avactivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsManager;
import app.callbacks.SelectCountryBackClickListener;
import app.callbacks.SelectCountryNextClickListener;

import com.dev.emicalculator.R;
import com.shawnlin.numberpicker.NumberPicker;

/*
 * This Activity is used to select the country
 */
public class SelectCountryActivity extends BaseActivity {

    public static int requestCode;
    public TextView tvSuggestion;
    public NumberPicker countryPicker;
    public ImageView ivNext;
    public String[] countries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_country);

        AdsManager.showNativeSequenceAd(SelectCountryActivity.this);

        tvSuggestion = findViewById(R.id.tv_suggestion);
        countryPicker = findViewById(R.id.np_select_country);
        ivNext = findViewById(R.id.iv_next);

        //set the color for title words.
        String strSelect = colorText("Select", "#13111D");
        String strCountry = colorText("Country", "#00D80A");
        tvSuggestion.setText(Html.fromHtml(strSelect + " " + strCountry));

        // Picker values run from 1 to the number of countries; value 1 shows countries[0].
        countries = getResources().getStringArray(R.array.countries);
        countryPicker.setMinValue(1);
        countryPicker.setMaxValue(countries.length);
        countryPicker.setDisplayedValues(countries);
        countryPicker.setSelectedTypeface(Typeface.createFromAsset(getAssets(), "font/roboto_bold.ttf"));
        countryPicker.setTypeface(Typeface.createFromAsset(getAssets(), "font/roboto_medium.ttf"));

        // -1 marks that no country is stored, and the picker then keeps its first value.
        int selectedIndex = prefs.readInt(keyCountryIndex);
        if (selectedIndex != -1) {
            countryPicker.setValue(selectedIndex);
        }

        // setting the image for next button according to the updation.
        if (EditProfileActivity.instance != null) {
            ivNext.setImageResource(R.drawable.ic_save1);
        }

        ivNext.setOnClickListener(new SelectCountryNextClickListener(SelectCountryActivity.this));

        // for back button.
        findViewById(R.id.iv_back).setOnClickListener(new SelectCountryBackClickListener(SelectCountryActivity.this));
    }
}
