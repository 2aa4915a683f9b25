// Stand-in for the Google Mobile Ads SDK ad loader builder: keeps the last listener set and builds a loader that reports to it on the main thread.
package c.e.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

import c.e.b.a.a.m;

public class io_2 {
    private final String adUnitId;
    private km listener;

    public io_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void l1(km listener) {
        this.listener = listener;
    }

    public void o3(e50 nativeAdLoadedListener) {
    }

    public void z3(au options) {
    }

    public pq b() {
        return new pq(new qq() {
            @Override
            public void a(cq request) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        km current = listener;
                        if (current == null || current.a == null) return;
                        if (adUnitId != null && !adUnitId.isEmpty()) {
                            current.a.e();
                        } else {
                            current.a.c(new m());
                        }
                    }
                });
            }
        });
    }
}
