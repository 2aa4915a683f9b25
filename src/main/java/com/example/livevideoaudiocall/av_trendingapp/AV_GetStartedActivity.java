package com.example.livevideoaudiocall.av_trendingapp;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.TrendingAppAdapter;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.BaseActivity;

/**
 * Opened by the splash when get_started is "1": the config's Trending_Apps in their fuller rows,
 * and a button that goes on to the name or main screen.
 */
public class AV_GetStartedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_activity_get_started);

        RecyclerView rvTrendingApps = findViewById(R.id.rv_trending_apps);
        rvTrendingApps.setLayoutManager(new LinearLayoutManager(this));
        TrendingAppAdapter adapter = new TrendingAppAdapter(this, "splash");
        if (AdsManager.adConfig != null) {
            adapter.apps = AdsManager.adConfig.trendingApps;
        }
        rvTrendingApps.setAdapter(adapter);

        findViewById(R.id.tv_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.openNameOrMainScreen(AV_GetStartedActivity.this);
            }
        });
    }
}
