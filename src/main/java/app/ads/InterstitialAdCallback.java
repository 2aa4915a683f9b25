/*
 * Full-screen callback for a Google interstitial. When the ad is dismissed, it closes the loading
 * dialog and calls AdsManager.proceedWithIntent with the activity and intent held by its load
 * callback, so the navigation that waited for the ad resumes. A successful show only logs, because
 * moving on waits until the ad closes.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAdCallback extends FullScreenContentCallback {
    /**
     * Supplies the activity and intent to resume; they are read only when a callback fires.
     */
    public final AdsManager.InterstitialLoadCallback loadCallback;

    public InterstitialAdCallback(final AdsManager.InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("AdsManageClass", "onAdDismissedFullScreenContent: Google InterstitialAd");
        AdsManager.dismissLoadingDialog();
        AdsManager.proceedWithIntent(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        // With no ad on screen, the loading dialog goes and the stored intent starts as on dismiss.
        Log.e("AdsManageClass", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        AdsManager.dismissLoadingDialog();
        AdsManager.proceedWithIntent(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("AdsManageClass", "onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
