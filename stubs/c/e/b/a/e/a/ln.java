// Stand-in for the Google Mobile Ads SDK ad loader builder factory: d(...) gives an io_2 for the ad unit id.
package c.e.b.a.e.a;

import android.content.Context;

public class ln {
    private final String adUnitId;

    public ln(pn clientFactory, Context context, String adUnitId, b20 adapterCreator) {
        this.adUnitId = adUnitId;
    }

    public io_2 d(Context context, boolean flag) {
        return new io_2(adUnitId);
    }
}
