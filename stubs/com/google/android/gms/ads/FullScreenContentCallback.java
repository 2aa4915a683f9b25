// Stand-in for the Google Mobile Ads SDK FullScreenContentCallback: no-op shown, dismissed and failed-to-show hooks.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
