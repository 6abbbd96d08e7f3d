/*
 * Admob interstitial listener tied to one ad at construction. It logs each event and shows that ad
 * when loading finishes, which is how a load started by NDBInterstitialHelper ends on screen.
 */
package com.obnevel.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obnevel.util.LogUtils;

public class NDBAdmobInterstitialListener extends AdListener{
	
	private InterstitialAd mInterstitialAd;
	public NDBAdmobInterstitialListener(InterstitialAd interstitialAd){
		mInterstitialAd = interstitialAd;
	}
	
	public void onAdClosed(){
		LogUtils.info("NDBAdmobInterstitialListener onAdClosed");
	}
	
	public void onAdFailedToLoad(int errorCode){
		LogUtils.info("NDBAdmobInterstitialListener onAdFailedToLoad");
	}
	
	public void onAdLeftApplication(){
		LogUtils.info("NDBAdmobInterstitialListener onAdLeftApplication");
	}
	
	// Shows the ad as soon as it has loaded
	public void onAdLoaded(){
		LogUtils.info("NDBAdmobInterstitialListener onAdLoaded");
		// Acts on the ad given to the constructor; a failed load only logs, so nothing is shown.
		mInterstitialAd.show();
	}
	
	public void onAdOpened(){
		LogUtils.info("NDBAdmobInterstitialListener onAdOpened");
	}
}
