// Stand-in for the support library's activity helper: only the runtime-permission request is used.
package b.i.b;

import android.app.Activity;
import android.os.Build;

public class a_2 {

    /**
     * Asks the activity to request the given permissions; the answer arrives in the activity's
     * onRequestPermissionsResult. The app only calls this on API 23+, where runtime permissions
     * exist; below that nothing is requested.
     */
    public static void d(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
