/*
 * Shows the settings menu and a profile summary. onCreate routes clicks from seven views through
 * one onClick switch that opens profile editing, the policy and about screens through fullscreen
 * ads, the store page, or a share chooser. onResume rereads name, age, country and the stored
 * profile image on every return, so changes made in EditProfileActivity appear without recreating
 * the screen.
 */
package com.example.livevideoaudiocall.avactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdsManager;

import com.bumptech.glide.Glide;
import com.dev.emicalculator.R;

import de.hdodenhof.circleimageview.CircleImageView;

/*
 * This is the Activity for the Settings of the application.
 * Here are various option can be found like Share, Rate app, About app etc.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public TextView tvSetting, tvUserName, tvUserAge, tvUserCountry;
    public CircleImageView ivProfile;

    public String imgProfile = "";
    public String userName = "";
    /**
     * Overwritten in onResume by prefs.readInt(keyAge); the initial 18 is only seen before the
     * first resume.
     */
    public Integer userAge = 18;
    public String userCountry = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        AdsManager.showNativeSequenceAd(SettingsActivity.this);

        ImageView ivBack = findViewById(R.id.iv_back);
        tvSetting = findViewById(R.id.tv_title);
        LinearLayout lyEditProfile = findViewById(R.id.ly_edit_profile);
        ivProfile = findViewById(R.id.iv_profile);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserAge = findViewById(R.id.tv_user_age);
        tvUserCountry = findViewById(R.id.tv_user_country);
        LinearLayout lyRates = findViewById(R.id.ly_rate_app);
        LinearLayout lyPolicy = findViewById(R.id.ly_policy);
        LinearLayout lyMoreApp = findViewById(R.id.ly_more_app);
        LinearLayout lyShareApp = findViewById(R.id.ly_share_app);
        LinearLayout lyAbout = findViewById(R.id.ly_about);
        // Every listed view shares this activity as its listener, so onClick must have a case for
        // each id.
        for (View view : new View[]{ivBack, lyEditProfile, lyRates, lyPolicy, lyMoreApp, lyShareApp, lyAbout}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ly_edit_profile:
                AdsManager.showFullscreenAd(SettingsActivity.this, new Intent(SettingsActivity.this, EditProfileActivity.class));
                break;
            case R.id.ly_rate_app:
                // Opens the store page for this app's own package name through AdsManager.
                AdsManager.openPlayStore(this, getPackageName());
                break;
            case R.id.ly_policy:
                AdsManager.showFullscreenAd(SettingsActivity.this, new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                break;
            case R.id.ly_more_app:
                // No list of other apps exists here; the option only shows a toast.
                Toast.makeText(this, "Oops! No More App Found", Toast.LENGTH_LONG).show();
                break;
            case R.id.ly_share_app:
                try {
                    Intent ishare = new Intent();
                    // NEW_TASK lets the chooser start cleanly from this context; any failure while
                    // building or starting the share is caught and only printed.
                    ishare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ishare.setAction(Intent.ACTION_SEND);
                    /* local data build here*/
                    String ShareSub = getResources().getString(R.string.share_text) + " \n";
                    // The shared text is the share_text resource, a newline, then the Play Store
                    // details link built from this app's package name.
                    String ShareBody = ShareSub + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    ishare.putExtra(Intent.EXTRA_TEXT, ShareBody);
                    ishare.setType("text/plain");
                    startActivity(Intent.createChooser(ishare, "Share this via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ly_about:
                AdsManager.showFullscreenAd(SettingsActivity.this, new Intent(SettingsActivity.this, AboutActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume rather than once in onCreate.
        tvSetting.setText("Settings");

        imgProfile = prefs.readString(keyProfile);
        userName = prefs.readString(keyName);
        userAge = prefs.readInt(keyAge);
        userCountry = prefs.readString(keyCountry);

        // If a profile image is stored, convert the base-64 image string to a bitmap and show it.
        if (!imgProfile.equalsIgnoreCase("")) {
            try {
                // DEFAULT flags decode standard base-64; malformed input throws
                // IllegalArgumentException, which the catch below prints, leaving the old image.
                byte[] imageAsBytes = android.util.Base64.decode(imgProfile, android.util.Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not a decodable image, and Glide
                // is then given that null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                Glide.with(SettingsActivity.this)
                        .load(bitmap)
                        .dontAnimate()
                        .into(ivProfile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userName != null) {
            tvUserName.setText(userName);
        }

        if (userAge != null) {
            tvUserAge.setText(String.valueOf(userAge));
        }

        if (userCountry != null) {
            tvUserCountry.setText(userCountry);
        }
    }
}
