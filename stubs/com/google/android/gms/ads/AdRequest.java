// Stand-in for the Google Mobile Ads SDK AdRequest: an empty request made by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
