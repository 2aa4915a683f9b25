// Stand-in for the Google Mobile Ads SDK request converter: a(context, request) passes the request through.
package c.e.b.a.e.a;

import android.content.Context;

public class rm {
    public static final rm a = new rm();

    public cq a(Context context, cq request) {
        return request;
    }
}
