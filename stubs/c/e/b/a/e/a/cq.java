// Stand-in for the Google Mobile Ads SDK request data, made from a bq builder. The stand-in
// loader does not look at it (test device ids play no part), so nothing is copied.
package c.e.b.a.e.a;

public class cq {
    public cq(bq builder) {
    }
}
