/*
 * Base screen that every activity here extends. Its onCreate keeps the screen on, creates the
 * PreferenceStore, and picks full screen or a no-action-bar theme, so subclasses must call
 * super.onCreate before using prefs. It also holds the preference keys the profile screens share
 * and small string helpers, plus a counter that cycles through a stored interval.
 */
package com.example.livevideoaudiocall.avactivity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;

import app.prefs.PreferenceStore;
import app.ads.AdsManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dev.emicalculator.R;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends AppCompatActivity {


    /**
     * Created in onCreate, so it is null until super.onCreate has run.
     */
    public PreferenceStore prefs;

    /**
     * Preference keys used by every subclass; keyProfile holds the Base64 JPEG profile photo.
     */
    public String keyProfile = "USERPROFILE";
    public String keyName = "USERNAME";
    public String keyInterested = "INTERESTED_TYPE";
    /**
     * Stored values for the interest preference.
     */
    public String valueBoy = "Boy";
    public String valueGirl = "Girl";
    public String keyAge = "USERAGE";
    public String keyCountry = "USERCOUNTRY";
    public String keyCountryIndex = "COUNTRYINDEX";


    /**
     * Only the charset error is caught; in that case the result is an empty string.
     */
    public String decodeBase64(String coded) {
        byte[] valueDecoded = Base64.decode(coded, Base64.DEFAULT);
        String decoded = "";
        try {
            decoded = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return decoded;
    }

    public String colorText(String text, String color) {
        // Text and colour go in as they are, with no escaping or quoting, so markup in text is
        // parsed by Html.fromHtml.
        return "<font color=" + color + ">" + text + "</font>";
    }

    // Advances the shared counter, wrapping at the stored interval; -1 when no interval is set.
    public int nextCallEndedIndex() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("my_pref_av", MODE_PRIVATE);
        int adsOrder = sharedPreferences.getInt("show_callend_activity", -1);
        // An interval of 0 or -1 (not stored) returns -1 and leaves the counter alone. Example
        // with interval 3: successive calls return 1, 2, 0, 1.
        if (adsOrder == -1 || adsOrder == 0) {
            return -1;
        } else {
            // The counter is a static in AdsManager, so every activity advances the same sequence.
            AdsManager.callEndedCounter++;
            if (AdsManager.callEndedCounter >= adsOrder) {
                AdsManager.callEndedCounter = 0;
            }
            return AdsManager.callEndedCounter;
        }
    }

    // Keeps only the characters at odd positions.
    public String oddChars(String str) {
        // Example: "abcdef" keeps indexes 1, 3 and 5 and gives "bdf". An empty or one-character
        // string gives "".
        String value = "";
        for (int i = 0; i < str.length(); i++) {
            if (i % 2 != 0) {
                value += str.charAt(i);
            }
        }
        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        prefs = new PreferenceStore(this);

        // If the platform has no status_bar_height resource, the id is 0 and the height stays 0,
        // which leads to the full-screen branch.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }

        // Converts 24 dp to pixels with the system density. Example: densityDpi 480 gives 24 × 3 =
        // 72 px.
        int height = Math.round(24 * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));

        //For FUll Screen
        if (statusBarHeight > height) {

            setTheme(R.style.Theme_LiveAVCall_NoActionBar);

        } else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

    }
}
