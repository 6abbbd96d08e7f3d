// Stand-in for Audience Network's AdSize (ad service, not rebuilt): the banner size that Guider uses.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() { }
}
