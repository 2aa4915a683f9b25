// Stand-in for the Google Mobile Ads SDK request data, copied from a bq builder.
package c.e.b.a.e.a;

import java.util.ArrayList;
import java.util.List;

public class cq {
    public final List<String> d;

    public cq(bq builder) {
        d = new ArrayList<>(builder.d);
    }
}
