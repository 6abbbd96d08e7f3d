package com.obnevel.domain;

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
        
    }

    @Override
    public String toString() {
        return "NInterstitial [mType=" + mType + ", mId=" + mId + "]";        
    }
}
