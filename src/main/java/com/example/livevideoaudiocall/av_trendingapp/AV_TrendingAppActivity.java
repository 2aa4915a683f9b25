/*
 * Lists the fetched config's trending apps and offers an exit button. Exit finishes the main
 * screen through its static instance and then finishes this screen, so the app closes instead of
 * going back to the main screen.
 */
package com.example.livevideoaudiocall.av_trendingapp;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.TrendingAppAdapter;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.BaseActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;

/**
 * Opened by back on the main screen when the config has Trending_Apps. Exit closes the app; back
 * returns to the main screen.
 */
public class AV_TrendingAppActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_activity_trending_app);

        RecyclerView rvTrendingApps = findViewById(R.id.rv_trending_apps);
        rvTrendingApps.setLayoutManager(new LinearLayoutManager(this));
        // The "trending" mode passed here differs from the "splash" mode the get-started screen
        // gives the same adapter.
        TrendingAppAdapter adapter = new TrendingAppAdapter(this, "trending");
        // With no config fetched, the adapter keeps whatever apps value it starts with.
        if (AdsManager.adConfig != null) {
            adapter.apps = AdsManager.adConfig.trendingApps;
        }
        rvTrendingApps.setAdapter(adapter);

        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a main screen that was never made or has been cleared;
                // this screen still closes.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                finish();
            }
        });
    }
}
