/*
 * Puts a limit on the wait for a Unity ad. Each tick logs the whole seconds left. When time runs
 * out, the loading dialog closes, and if an ad is still awaited the held intent goes ahead without
 * it.
 */
package app.ads;

import android.os.CountDownTimer;
import android.util.Log;

public final class AdLoadCountDownTimer extends CountDownTimer {

    public AdLoadCountDownTimer(final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        AdsManager.dismissLoadingDialog();
        AdsManager.loadTimer.cancel();
        if (!AdsManager.unityReady && AdsManager.unityRequested && AdsManager.unityLoading) {
            // Setting the timeout flag keeps UnityAdsListener from showing an ad that becomes
            // ready later.
            AdsManager.adTimedOut = true;
            AdsManager.proceedWithIntent(AdsManager.currentActivity, AdsManager.pendingIntent);
        }
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        Log.e("AdsManageClass", "loadUnityAd onTick: " + millisUntilFinished / 1000);
    }
}
