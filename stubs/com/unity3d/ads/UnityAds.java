// Stand-in for the Unity Ads SDK UnityAds: initialize makes placement "video" ready, show reports start then completed, all on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
    /** The stand-in's placement never changes state, so no state is ever reported. */
    public enum PlacementState { }

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    /** Static state: set once an initialize with a game id has announced "video" as ready. */
    static boolean ready;
    static final List<IUnityAdsListener> listeners = new ArrayList<>();

    private UnityAds() {
    }

    public static boolean isReady(String placementId) {
        return ready && "video".equals(placementId);
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void initialize(Context context, final String gameId, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId != null && !gameId.isEmpty()) {
                    ready = true;
                    for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsReady("video");
                } else {
                    for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                        l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads SDK failed to initialize: empty game id");
                    }
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsStart(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
