// Stand-in for Audience Network's Ad (ad service, not rebuilt).
package com.facebook.ads;

/**
 * The real Ad interface also declares getPlacementId.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
