/*
 * Facebook counterpart of the Admob interstitial listener: it keeps the ad passed in, logs each
 * callback, and shows that ad once it loads, so a loadAd call from NDBInterstitialHelper ends in
 * display. Errors log the AdError code and message, and no retry is made.
 */
package com.obnevel.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obnevel.util.LogUtils;

public class NDBFacebookInterstitialListener implements InterstitialAdListener{

	private InterstitialAd mInterstitialAd;
	public NDBFacebookInterstitialListener(InterstitialAd interstitialAd){
		mInterstitialAd = interstitialAd;
	}
	
	public void onAdClicked(Ad ad){
		LogUtils.info("NDBFacebookInterstitialListener onAdClicked");
	}
	
	// Shows the ad as soon as it has loaded
	public void onAdLoaded(Ad ad){
		LogUtils.info("NDBFacebookInterstitialListener onAdLoaded");
		mInterstitialAd.show();
	}
	
	public void onError(Ad ad, AdError error){
		LogUtils.info("NDBFacebookInterstitialListener onError");
		LogUtils.info("Error Code -> "+error.getErrorCode());
		LogUtils.info("Error Message -> "+error.getErrorMessage());
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		LogUtils.info("NDBFacebookInterstitialListener onInterstitialDismissed");
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		LogUtils.info("NDBFacebookInterstitialListener onInterstitialDisplayed");
	}
}
