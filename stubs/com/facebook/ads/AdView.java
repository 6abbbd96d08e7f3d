// Stand-in for Audience Network's banner view (ad service, not rebuilt): a plain View in a solid
// placeholder colour; a load fills at once and tells the listener, destroy() ends the ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(0xFF2E7D32);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Reports loaded at once on the calling thread; the real ad loads asynchronously.
        if (!destroyed && adListener != null) adListener.onAdLoaded(this);
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
