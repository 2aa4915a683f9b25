// Stand-in for the Google Mobile Ads SDK video options, built from its nested builder a_2.
// The stand-in loader plays no video, so the options are not kept.
package c.e.b.a.a;

public class u {
    public u(a_2 builder) {
    }

    public static class a_2 {
        /** Start muted. */
        public boolean a;
    }
}
