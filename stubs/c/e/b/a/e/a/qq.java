// Stand-in for the Google Mobile Ads SDK empty ad loader: a(request) does nothing.
package c.e.b.a.e.a;

public class qq {
    public void a(cq request) {
    }
}
