// Stand-in for the Google Mobile Ads SDK request builder data: d is the list of test device ids.
package c.e.b.a.e.a;

import java.util.ArrayList;
import java.util.List;

public class bq {
    public final List<String> d = new ArrayList<>();
}
