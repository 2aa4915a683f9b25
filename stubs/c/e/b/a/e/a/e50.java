// Stand-in for the Google Mobile Ads SDK native-ad-loaded listener wrapper. The stand-in loader
// reports loads through the ad listener (km) only, so this listener is not kept.
package c.e.b.a.e.a;

public class e50 {
    public e50(c.e.b.a.a.d0.b_2.c_2 listener) {
    }
}
