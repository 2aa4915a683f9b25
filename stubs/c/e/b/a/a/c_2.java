// Stand-in for the Google Mobile Ads SDK ad listener: no-op e() (loaded) and c(m) (failed to load).
package c.e.b.a.a;

public abstract class c_2 {
    public void e() {
    }

    public void c(m error) {
    }
}
