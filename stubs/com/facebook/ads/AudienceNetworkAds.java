// Stand-in for the Audience Network SDK AudienceNetworkAds: initialize(context) marks that app's SDK as started.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    private static Context initialized;

    public static void initialize(Context context) {
        initialized = context.getApplicationContext();
    }

    public static boolean isInitialized(Context context) {
        return initialized != null && initialized == context.getApplicationContext();
    }
}
