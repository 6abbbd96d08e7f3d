/*
 * Holds an interstitial ad's type code and id. show() passes only the type code to
 * NDBInterstitialHelper, and toString() prints both fields.
 */
package com.obnevel.domain;

import com.obnevel.helper.NDBInterstitialHelper;

/**
 * Simple interstitial 
 *
 */
public class NInterstitial {
    private int mType;
    private String mId;
    
    public NInterstitial(int type, String adId) {
        mType = type;
        mId = adId;
    }
    
    public void show() {
        NDBInterstitialHelper.show(mType);
    }

    @Override
    public String toString() {
        return "NInterstitial [mType=" + mType + ", mId=" + mId + "]";        
    }
}
