// Stand-in for Google Play services' Channel (play-services-wearable), written for this project:
// no registry serves Play services. The app only takes it as a parameter.
package com.google.android.gms.wearable;

/**
 * A stream channel opened between two nodes.
 */
public interface Channel {
}
