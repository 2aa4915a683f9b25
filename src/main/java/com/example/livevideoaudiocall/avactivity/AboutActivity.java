/*
 * Shows the About screen: a native ad, the "About" title, the app's version name read from the
 * package manager, and a back arrow that closes the screen.
 */
package com.example.livevideoaudiocall.avactivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsManager;

import com.dev.emicalculator.R;

public class AboutActivity extends BaseActivity {

    public ImageView ivBack;
    public TextView tvTitle,tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The ad is requested right after the layout is set, so its containers in activity_about
        // already exist.
        AdsManager.showNativeSequenceAd(this);

        ivBack=findViewById(R.id.iv_back);
        tvTitle=findViewById(R.id.tv_title);
        tvVersion=findViewById(R.id.tv_version_name);

        tvTitle.setText("About");

        PackageInfo pInfo = null;
        try {
            // Flags 0 asks for basic package data only, which is enough for versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        // versionName is null when the manifest sets none; the text view then keeps its layout
        // default.
        if (version!=null){
            tvVersion.setText(version);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back button.
                onBackPressed();
            }
        });

    }
}
