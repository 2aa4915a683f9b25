// Stand-in for the Google Mobile Ads SDK ad loader: holds the context, the loader object and the request converter.
package c.e.b.a.a;

import android.content.Context;

import c.e.b.a.e.a.pq;
import c.e.b.a.e.a.rm;

public class e_2 {
    public final Context b_4;
    public final pq c_4;
    public final rm a;

    public e_2(Context context, pq loader, rm converter) {
        b_4 = context;
        c_4 = loader;
        a = converter;
    }
}
