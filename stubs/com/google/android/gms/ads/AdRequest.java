// Stand-in for the Google Mobile Ads SDK AdRequest: an empty request made by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Test device ids play no part in the stand-in, so the id is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
