// Stand-in for Audience Network's AdListener (ad service, not rebuilt).
package com.facebook.ads;

/**
 * The real AdListener also declares onLoggingImpression.
 */
public interface AdListener {
    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
