// Stand-in for the Audience Network SDK InterstitialAdListener: adds displayed and dismissed callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
