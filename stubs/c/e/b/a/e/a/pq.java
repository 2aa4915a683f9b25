// Stand-in for the Google Mobile Ads SDK ad loader: T(request) hands the request to its qq.
package c.e.b.a.e.a;

public class pq {
    private final qq delegate;

    public pq(qq delegate) {
        this.delegate = delegate;
    }

    public void T(cq request) {
        delegate.a(request);
    }
}
