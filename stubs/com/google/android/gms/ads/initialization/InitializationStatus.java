// Stand-in for the Google Mobile Ads SDK initialization status: an empty value.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
