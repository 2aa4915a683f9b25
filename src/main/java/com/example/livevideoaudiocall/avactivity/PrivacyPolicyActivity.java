package com.example.livevideoaudiocall.avactivity;

import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import app.callbacks.PrivacyBackClickListener;

import com.dev.emicalculator.R;

/*
 * This is the Activity for the Privacy Policy
 * That shows the privacy policy of the application
 */
public class PrivacyPolicyActivity extends BaseActivity {

    public TextView tvSuggestion;
    public WebView webView;

    /**
     * Shows the bundled privacy page with a two-colored title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        tvSuggestion = findViewById(R.id.tv_suggestion);
        webView = findViewById(R.id.webView);

        //set the color for title words.
        String strPrivacy = colorText("Privacy", "#7280FF");
        String strPolicy = colorText("Policy", "#ffffff");
        tvSuggestion.setText(Html.fromHtml(strPrivacy + " " + strPolicy));

        // This is the same asset page the policy dialog on the home screen loads, so both show
        // identical text.
        webView.loadUrl("file:///android_asset/privacy.html");

        // for back button.
        findViewById(R.id.iv_back).setOnClickListener(new PrivacyBackClickListener(PrivacyPolicyActivity.this));
    }
}
