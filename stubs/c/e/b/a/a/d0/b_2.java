// Stand-in for the Google Mobile Ads SDK native ad, here only holding its nested loaded-listener type c_2.
package c.e.b.a.a.d0;

public abstract class b_2 {
    public interface c_2 {
    }
}
