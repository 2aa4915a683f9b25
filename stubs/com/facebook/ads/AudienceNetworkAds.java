// Stand-in for the Audience Network SDK AudienceNetworkAds: initialize(context) marks that app's SDK as started.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    private static Context initializedContext;

    public static void initialize(Context context) {
        initializedContext = context.getApplicationContext();
    }

    public static boolean isInitialized(Context context) {
        return initializedContext != null && initializedContext == context.getApplicationContext();
    }
}
