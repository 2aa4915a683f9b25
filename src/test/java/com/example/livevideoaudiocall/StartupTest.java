package com.example.livevideoaudiocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.ads.AdsManager;
import app.prefs.ApiConfig;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.SplashActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartupTest extends AppTestBase {

    @Test
    public void splashFetchesConfigAndOpensTheNameScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        YourNameActivity name = next(splash, YourNameActivity.class);
        assertEquals("g,f,u", AdsManager.adConfig.name);
        assertEquals(servers.getBaseUrl(), AdsManager.getStringPref(splash, "BASE_URL", ""));
        assertTrue(ApiConfig.videoAgoraUrl.endsWith("video/api.php"));
        assertTrue(splash.isFinishing());
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull(policy.findViewById(R.id.iv_accept));
        List<String> shown = new ArrayList<>();
        texts(policy.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Privacy Policy"));
    }
}
