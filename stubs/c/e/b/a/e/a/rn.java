// Stand-in for the Google Mobile Ads SDK client registry: rn.f.b is the shared client factory.
package c.e.b.a.e.a;

public class rn {
    public static final rn f = new rn();

    public final pn b = new pn();
}
