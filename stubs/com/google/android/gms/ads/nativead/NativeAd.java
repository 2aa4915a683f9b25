// Stand-in for the Google Mobile Ads SDK native ad, here only holding its loaded-listener type.
// The stand-in loader reports loads through the AdListener only, so this listener is never called.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
