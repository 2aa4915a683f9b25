// Stand-in for the Google Mobile Ads SDK AdError: the error type of the failure callbacks.
// The app only logs that something failed, so the error carries nothing.
package com.google.android.gms.ads;

public class AdError {
}
