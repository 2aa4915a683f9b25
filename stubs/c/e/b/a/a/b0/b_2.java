// Stand-in for the Google Mobile Ads SDK interstitial load callback: no-op a(m) (failed) and b(Object) (loaded a_2).
package c.e.b.a.a.b0;

import c.e.b.a.a.m;

public abstract class b_2 {
    public void a(m error) {
    }

    public void b(Object ad) {
    }
}
