// Stand-in for the Google Mobile Ads SDK native ad options parcel; the stand-in loader ignores it.
package c.e.b.a.e.a;

public class au {
    public au(int version, boolean a, int b, boolean c, int d, er video, boolean e, int f) {
    }
}
