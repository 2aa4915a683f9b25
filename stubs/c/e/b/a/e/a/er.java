// Stand-in for the Google Mobile Ads SDK video options parcel wrapping a u; only carried along.
package c.e.b.a.e.a;

import c.e.b.a.a.u;

public class er {
    public er(u options) {
    }
}
