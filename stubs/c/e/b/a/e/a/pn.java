// Stand-in for the Google Mobile Ads SDK client factory: an empty marker object.
package c.e.b.a.e.a;

public class pn {
}
