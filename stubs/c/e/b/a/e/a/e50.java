// Stand-in for the Google Mobile Ads SDK native-ad-loaded listener wrapper.
package c.e.b.a.e.a;

public class e50 {
    public final c.e.b.a.a.d0.b_2.c_2 a;

    public e50(c.e.b.a.a.d0.b_2.c_2 listener) {
        a = listener;
    }
}
