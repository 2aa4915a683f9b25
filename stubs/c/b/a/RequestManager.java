// Stand-in for an outside image-loading library's request manager: starts requests (class h).
package c.b.a;

import android.content.Context;
import android.graphics.Bitmap;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A request whose source is set later with h.y(...) or h.k(...). */
    public h i() {
        return new h(context);
    }

    /** A request for an already decoded bitmap. */
    public h k(Bitmap bitmap) {
        return i().k(bitmap);
    }
}
