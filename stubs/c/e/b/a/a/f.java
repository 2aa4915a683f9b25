// Stand-in for the Google Mobile Ads SDK ad request, built from its nested builder a_2.
package c.e.b.a.a;

public class f {
    public f(a_2 builder) {
    }

    public static class a_2 {
    }
}
