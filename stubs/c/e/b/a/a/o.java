// Stand-in for the Google Mobile Ads SDK entry class: a null check and start-up that calls its listener back on the main thread.
package c.e.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class o {
    public static <T> T e(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }

    public static void i(Context context, final c.e.b.a.a.z.c_2 listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new c.e.b.a.a.z.b_2());
            }
        });
    }
}
