/*
 * Logs Facebook banner ad events and takes no other action; errors also log the AdError code and
 * message.
 */
package com.obnevel.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.obnevel.util.LogUtils;

public class NDBFacebookBannerListener implements AdListener{

	@Override
	public void onAdClicked(Ad ad) {
		LogUtils.info("NDBFacebookBannerListener onAdClicked");
	}

	@Override
	public void onAdLoaded(Ad ad) {
		LogUtils.info("NDBFacebookBannerListener onAdLoaded");
	}

	@Override
	public void onError(Ad ad, AdError error) {
		LogUtils.info("NDBFacebookBannerListener onError");
		LogUtils.info("Error Code -> "+error.getErrorCode());
		LogUtils.info("Error Message -> "+error.getErrorMessage());
	}
}
