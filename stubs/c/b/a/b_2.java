// Stand-in for an outside image-loading library's entry point. b(context).h.b(context) and
// d(context) both hand out a RequestManager, from which a request (class h) is started.
package c.b.a;

import android.content.Context;

public class b_2 {

    private static volatile b_2 instance;

    /** Hands out request managers. */
    public final Retriever h = new Retriever();

    private b_2() {
    }

    /** The shared loader. */
    public static b_2 b(Context context) {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2();
                }
            }
        }
        return instance;
    }

    /** Shortcut for b(context).h.b(context). */
    public static RequestManager d(Context context) {
        return b(context).h.b(context);
    }

    /** Makes request managers bound to a context. */
    public static final class Retriever {
        Retriever() {
        }

        public RequestManager b(Context context) {
            return new RequestManager(context);
        }
    }
}
