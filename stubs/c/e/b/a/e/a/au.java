// Stand-in for the Google Mobile Ads SDK native ad options parcel: only holds what it is given.
package c.e.b.a.e.a;

public class au {
    public final er video;

    public au(int version, boolean a, int b, boolean c, int d, er video, boolean e, int f) {
        this.video = video;
    }
}
