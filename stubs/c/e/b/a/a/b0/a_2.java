// Stand-in for the Google Mobile Ads SDK interstitial ad: a(...) loads by ad unit id, d(activity) reports shown then dismissed.
package c.e.b.a.a.b0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.e.b.a.a.f;
import c.e.b.a.a.m;

import com.google.android.gms.ads.FullScreenContentCallback;

public class a_2 {
    private FullScreenContentCallback callback;

    public static void a(Context context, final String adUnitId, f request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    loadCallback.b(new a_2());
                } else {
                    loadCallback.a(new m());
                }
            }
        });
    }

    public void b(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        final FullScreenContentCallback cb = callback;
        if (cb == null) return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onAdShowedFullScreenContent();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }
}
