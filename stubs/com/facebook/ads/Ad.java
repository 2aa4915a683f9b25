// Stand-in for the Audience Network SDK Ad interface: the common type of the ads passed to listeners.
package com.facebook.ads;

public interface Ad {
}
