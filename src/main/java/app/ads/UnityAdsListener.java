/*
 * Reacts to Unity Ads callbacks through static AdsManager state that it shares with
 * AdLoadCountDownTimer. unityReady and unityRequested pick one of two modes, unityLoading marks an
 * ad still awaited, and adTimedOut marks that the wait has ended. A ready event stops the timer
 * and shows the ad unless the wait is over, a finish event resumes pendingIntent, and an error in
 * the requested mode falls back to another network picked by adConfig.unityFailNetwork.
 */
package app.ads;

import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.core.misc.Utilities;

public final class UnityAdsListener implements IUnityAdsExtendedListener {

    @Override
    public void onUnityAdsReady(final String placementId) {
        Log.e("AdsManageClass", "onUnityAdsReady: " + placementId);
        // These steps run on the UI thread because they dismiss a dialog and show an ad over
        // currentActivity.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "video" serves the requested-but-not-ready mode, the other three placements
                // serve the ready-but-not-requested mode, and any other placement is ignored.
                switch (placementId) {
                    case "video":
                        if (!AdsManager.unityReady && AdsManager.unityRequested && AdsManager.unityLoading) {
                            AdsManager.loadTimer.cancel();
                            AdsManager.dismissLoadingDialog();
                            // Clearing unityLoading before the show makes the guard fail for any
                            // later ready event, so one request shows at most one ad.
                            AdsManager.unityLoading = false;
                            // After a timeout or an error, the timer and dialog are still cleared
                            // but no ad is shown, since that path has already moved on.
                            if (!AdsManager.adTimedOut)
                                UnityAds.show(AdsManager.currentActivity, placementId);
                        }
                        break;
                    case "defaultZone":
                    case "defaultVideoAndPictureZone":
                    case "rewardedVideo":
                        // These are the same steps as the "video" case, under the opposite pair of
                        // flags.
                        if (AdsManager.unityReady && !AdsManager.unityRequested && AdsManager.unityLoading) {
                            AdsManager.loadTimer.cancel();
                            AdsManager.dismissLoadingDialog();
                            AdsManager.unityLoading = false;
                            if (!AdsManager.adTimedOut)
                                UnityAds.show(AdsManager.currentActivity, placementId);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onUnityAdsStart(final String placementId) {
        Log.e("AdsManageClass", "onUnityAdsStart: ");
    }

    @Override
    public void onUnityAdsClick(final String placementId) {
        Log.e("AdsManageClass", "onUnityAdsClick: ");
    }

    @Override
    public void onUnityAdsPlacementStateChanged(final String placementId, final UnityAds.PlacementState oldState, final UnityAds.PlacementState newState) {
        Log.e("AdsManageClass", "onUnityAdsPlacementStateChanged: " + placementId);
    }

    @Override
    public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState finishState) {
        Log.e("AdsManageClass", "onUnityAdsFinish: ");
        // In the requested-but-not-ready mode "video" always continues; other placements continue
        // only when skipped or completed. The ready-but-not-requested mode continues after
        // "rewardedVideo" only.
        if (AdsManager.unityRequested && !AdsManager.unityReady) {
            if (placementId.equals("video") || finishState.name().equals("SKIPPED") || finishState.name().equals("COMPLETED")) {
                AdsManager.proceedWithIntent(AdsManager.currentActivity, AdsManager.pendingIntent);
            }
        } else if (AdsManager.unityReady && !AdsManager.unityRequested) {
            if (placementId.equals("rewardedVideo")) {
                // No reward is granted, so every outcome goes on with the held navigation.
                if (finishState.name().equals("COMPLETED")) {
                    AdsManager.proceedWithIntent(AdsManager.currentActivity, AdsManager.pendingIntent);
                } else if (finishState.name().equals("SKIPPED")) {
                    AdsManager.proceedWithIntent(AdsManager.currentActivity, AdsManager.pendingIntent);
                } else {
                    AdsManager.proceedWithIntent(AdsManager.currentActivity, AdsManager.pendingIntent);
                }
            }
        }
    }

    @Override
    public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String message) {
        Log.e("AdsManageClass", "onUnityAdsError: " + message);
        // The dialog closes on any error; the rest applies only in the requested-but-not-ready
        // mode.
        AdsManager.dismissLoadingDialog();
        // Runs at most once per request: clearing unityRequested and setting adTimedOut makes this
        // guard fail next time and also stops a late "video" ready event from showing.
        if (AdsManager.unityRequested && !AdsManager.adTimedOut && !AdsManager.unityReady) {
            AdsManager.unityRequested = false;
            AdsManager.adTimedOut = true;
            // Fall back to the configured ad network, else continue without an ad
            if (AdsManager.isNetworkConnected(AdsManager.currentActivity) && (AdsManager.adConfig != null && AdsManager.adConfig.unityFailNetwork != null && AdsManager.adConfig.unityFailNetwork.trim().equals("g"))) {
                AdsManager.loadGoogleInterstitial(AdsManager.currentActivity, AdsManager.pendingIntent, AdsManager.getAdmobInterstitialId(AdsManager.currentActivity, "g"));
            } else if (AdsManager.isNetworkConnected(AdsManager.currentActivity) && (AdsManager.adConfig != null && AdsManager.adConfig.unityFailNetwork != null && AdsManager.adConfig.unityFailNetwork.trim().equals("f"))) {
                AdsManager.loadFacebookInterstitial(AdsManager.currentActivity, AdsManager.pendingIntent, AdsManager.getFacebookInterstitialId(AdsManager.currentActivity, "f"));
            } else if (AdsManager.isNetworkConnected(AdsManager.currentActivity) && (AdsManager.adConfig != null && AdsManager.adConfig.unityFailNetwork != null && AdsManager.adConfig.unityFailNetwork.trim().equals("gs"))) {
                AdsManager.loadGoogleInterstitial(AdsManager.currentActivity, AdsManager.pendingIntent, AdsManager.getAdmobInterstitialId(AdsManager.currentActivity, "gs"));
            } else if (AdsManager.isNetworkConnected(AdsManager.currentActivity) && (AdsManager.adConfig != null && AdsManager.adConfig.unityFailNetwork != null && AdsManager.adConfig.unityFailNetwork.trim().equals("fs"))) {
                AdsManager.loadFacebookInterstitial(AdsManager.currentActivity, AdsManager.pendingIntent, AdsManager.getFacebookInterstitialId(AdsManager.currentActivity, "fs"));
            } else {
                AdsManager.proceedWithIntent(AdsManager.currentActivity, AdsManager.pendingIntent);
            }
        }
    }
}
