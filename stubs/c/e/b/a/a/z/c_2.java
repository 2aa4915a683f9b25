// Stand-in for the Google Mobile Ads SDK initialization-complete listener.
package c.e.b.a.a.z;

public interface c_2 {
    void a(b_2 status);
}
