/*
 * Tracks whether an app-open ad is on screen through the static AppOpenAdsManage.isShowingAd flag,
 * which is set when the ad shows and cleared when it is dismissed.
 */
package app.ads;

import com.example.livevideoaudiocall.av_trendingapp.AppOpenAdsManage;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenAdsManage manager;

    public AppOpenAdCallback(final AppOpenAdsManage manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The shown ad is dropped before loadAd() runs, so the manager no longer holds the spent
        // ad while another one loads.
        manager.appOpenAd = null;
        AppOpenAdsManage.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenAdsManage.isShowingAd = true;
    }
}
