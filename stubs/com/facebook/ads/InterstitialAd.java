// Stand-in for Audience Network's interstitial (ad service, not rebuilt): a load fills at once and
// tells the listener; show() tells it that the ad was displayed; destroy() ends the ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        if (destroyed) return;
        loaded = true;
        // Reports loaded at once on the calling thread; the real ad loads asynchronously.
        if (adListener != null) adListener.onAdLoaded(this);
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        if (adListener != null) adListener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
