// Stand-in for AdMob's interstitial (ad service, not rebuilt): a load fills at once and tells the
// listener; show() tells it that the ad opened.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Reports loaded at once; AdMob loads asynchronously.
        if (adListener != null) adListener.onAdLoaded();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdOpened();
    }
}
