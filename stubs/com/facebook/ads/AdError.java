// Stand-in for the Audience Network SDK AdError: the error given to onError when a load fails.
// The app only logs that the load failed, so the error carries nothing.
package com.facebook.ads;

public class AdError {
}
