// Stand-in for the Audience Network SDK InterstitialAd: loads by placement id and show() reports displayed then dismissed, on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loads with no network request whenever the placement id is non-empty, unlike the
                // real SDK, whose loads can also fail for lack of an ad.
                if (placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    if (listener != null) listener.onAdLoaded(InterstitialAd.this);
                } else if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) return false;
        final InterstitialAdListener l = listener;
        if (l != null) {
            // Posts displayed and then dismissed at once, with nothing on screen, unlike the real
            // SDK, where dismissal waits for the user to close the ad.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onInterstitialDisplayed(InterstitialAd.this);
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            });
        }
        return true;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
