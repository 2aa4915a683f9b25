// Stand-in for the Google Mobile Ads SDK video options, built from its nested builder a_2.
package c.e.b.a.a;

public class u {
    public final boolean a;

    public u(a_2 builder) {
        a = builder.a;
    }

    public static class a_2 {
        public boolean a;
    }
}
