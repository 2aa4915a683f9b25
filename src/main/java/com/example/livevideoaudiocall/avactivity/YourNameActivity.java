/*
 * Shows the name entry screen. It requests a native ad, and starts DataFlairJobService when the
 * shared config's isNotification equals "1". It also fills the field with a previously saved name
 * and passes keyboard actions and Next taps to listener classes that receive this activity. While
 * policy_accept is false in preferences, a full-screen dialog with the bundled privacy page covers
 * the screen, and its accept and close buttons go to two more listeners that receive the activity
 * and the dialog.
 */
package com.example.livevideoaudiocall.avactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsManager;
import app.callbacks.YourNameDialogAcceptListener;
import app.callbacks.YourNameDialogExitListener;
import app.callbacks.YourNameEditorActionListener;
import app.callbacks.YourNameNextClickListener;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.av_trendingapp.DataFlairJobService;

import java.util.Objects;

public class YourNameActivity extends BaseActivity {
    public TextView tvSuggestion;
    public EditText etYourName;
    public ImageView ivNext;
    public static YourNameActivity instance;
    public String savedName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_name);
        // The static instance points to the most recently created YourNameActivity.
        instance = YourNameActivity.this;

        AdsManager.showNativeSequenceAd(YourNameActivity.this);

        // The null and length checks cover a config that is missing or has no isNotification
        // value. Only the exact string "1" starts the service; "0" or "" do not.
        if (AdsManager.adConfig != null && AdsManager.adConfig.isNotification != null && AdsManager.adConfig.isNotification.length() > 0 && AdsManager.adConfig.isNotification.equals("1")) {
            startService(new Intent(YourNameActivity.this, DataFlairJobService.class));
        }

        tvSuggestion = findViewById(R.id.tv_suggestion);
        etYourName = findViewById(R.id.et_your_name);
        ivNext = findViewById(R.id.iv_next);

        String welcomeString = colorText("Welcome", "#13111D");
        String exclamationString = colorText("!", "#00D80A");
        tvSuggestion.setText(Html.fromHtml(welcomeString + " " + exclamationString));

        // A null or empty saved name leaves the field blank. Otherwise the text is filled in and
        // the cursor goes to the end, e.g. a four-character name puts it at index 4.
        savedName = prefs.readString(keyName);
        if (savedName != null) {
            if (savedName.length() == 0) {
            } else {
                etYourName.setText(savedName);
                etYourName.setSelection(savedName.length());
            }
        }

        // While EditProfileActivity.instance is non-null, the next button shows the save icon
        // instead.
        if (EditProfileActivity.instance != null) {
            ivNext.setImageResource(R.drawable.ic_save1);
        }

        etYourName.setOnEditorActionListener(new YourNameEditorActionListener(YourNameActivity.this));
        ivNext.setOnClickListener(new YourNameNextClickListener(YourNameActivity.this));

        // The default of false means the policy dialog appears on the first run and keeps
        // appearing until the preference is set to true.
        Boolean isAccept = prefs.preferences.getBoolean("policy_accept", false);
        if (!isAccept) {
                final Dialog dialog = new Dialog(YourNameActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The fullscreen flag plus the MATCH_PARENT layout make the dialog cover the whole
                // screen. With setCancelable(false), the back key cannot close it, leaving the
                // accept and close buttons as the only ways out.
                Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.policy_dialog);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);

                ImageView iv_close_dialog = dialog.findViewById(R.id.iv_close_dialog);
                WebView webView = dialog.findViewById(R.id.webView);
                ImageView iv_accept = dialog.findViewById(R.id.iv_accept);
                TextView tv_suggestion1 = dialog.findViewById(R.id.tv_suggestion);

                String privacyString = colorText("Privacy", "#7280FF");
                String policyString = colorText("Policy", "#ffffff");
                tv_suggestion1.setText(Html.fromHtml(privacyString + " " + policyString));

                // The policy page loads from the app's own assets folder, so it shows without a
                // network connection.
                webView.loadUrl("file:///android_asset/privacy.html");

                iv_accept.setOnClickListener(new YourNameDialogAcceptListener(YourNameActivity.this, dialog));
                iv_close_dialog.setOnClickListener(new YourNameDialogExitListener(YourNameActivity.this, dialog));
                dialog.show();
        }
    }
}
