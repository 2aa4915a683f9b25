// Stand-in for an outside logging helper: the app calls it to report caught exceptions.
package b.u;

import android.util.Log;

public class a_2 {

    private static final String TAG = "Ads";

    /** Logs an error with its cause. */
    public void D1(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    /** Logs a warning with its cause. */
    public void w1(String message, Throwable t) {
        Log.w(TAG, message, t);
    }
}
