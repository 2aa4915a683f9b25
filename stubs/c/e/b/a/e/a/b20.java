// Stand-in for the Google Mobile Ads SDK mediation adapter creator: an empty marker object.
package c.e.b.a.e.a;

public class b20 {
}
