/*
 * Logs each Admob banner lifecycle event through LogUtils and takes no other action; the error
 * code passed to onAdFailedToLoad is not logged.
 */
package com.obnevel.listener;

import com.google.android.gms.ads.AdListener;
import com.obnevel.util.LogUtils;

public class NDBAdmobBannerListener extends AdListener{
	public void onAdClosed(){
		LogUtils.info("NDBAdmobBannerListener onAdClosed");
	}
	
	public void onAdFailedToLoad(int errorCode){
		LogUtils.info("NDBAdmobBannerListener onAdFailedToLoad");
	}
	
	public void onAdLeftApplication(){
		LogUtils.info("NDBAdmobBannerListener onAdLeftApplication");
	}
	
	public void onAdLoaded(){
		LogUtils.info("NDBAdmobBannerListener onAdLoaded");
	}
	
	public void onAdOpened(){
		LogUtils.info("NDBAdmobBannerListener onAdOpened");
	}
}
