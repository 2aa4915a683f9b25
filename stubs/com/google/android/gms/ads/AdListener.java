// Stand-in for the Google Mobile Ads SDK AdListener: no-op loaded and failed-to-load hooks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
