// Stand-in for AdMob's AdListener (ad service, not rebuilt): the events that the stand-in ads send.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }

    public void onAdOpened() { }
}
